// Stand-in for the Paper API: something identified by a namespaced key.
package org.bukkit;

public interface Keyed {
    NamespacedKey getKey();
}
