// Stand-in for the Paper API: a kind of generated structure (only villages here).
package org.bukkit.generator.structure;

import org.bukkit.*;

public class Structure {
    public static final Structure VILLAGE_PLAINS = new Structure("village_plains");
    public static final Structure VILLAGE_DESERT = new Structure("village_desert");
    private final NamespacedKey key;

    protected Structure(String key) { this.key = NamespacedKey.minecraft(key); }

    public NamespacedKey getKey() { return key; }
}
