// Stand-in for the Paper API: a kind of generated structure (only villages here).
package org.bukkit.generator.structure;

import org.bukkit.*;

public class Structure implements Keyed {
    public static final Structure VILLAGE_PLAINS = new Structure("village_plains");
    public static final Structure VILLAGE_DESERT = new Structure("village_desert");
    public static final Structure VILLAGE_SAVANNA = new Structure("village_savanna");
    public static final Structure VILLAGE_SNOWY = new Structure("village_snowy");
    public static final Structure VILLAGE_TAIGA = new Structure("village_taiga");
    private final NamespacedKey key;

    protected Structure(String key) { this.key = NamespacedKey.minecraft(key); }

    @Override public NamespacedKey getKey() { return key; }
    @Override public String toString() { return key.toString(); }
}
