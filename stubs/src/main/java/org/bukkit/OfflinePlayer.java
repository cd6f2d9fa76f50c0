// Stand-in for the Paper API: a player who may or may not be online.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    UUID getUniqueId();
    /** Null for a player this server has never seen. */
    String getName();
}
