// Stand-in for the Paper API: a player who may or may not be online.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public interface OfflinePlayer {
    UUID getUniqueId();
    /** Null for a player this server has never seen. */
    String getName();
    boolean isOnline();
    /** The online player, or null. */
    Player getPlayer();
    default boolean hasPlayedBefore() { return getName() != null; }
}
