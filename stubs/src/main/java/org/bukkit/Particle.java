// Stand-in for the Paper API: the particles the plug-in spawns (only their names are shown).
package org.bukkit;

public enum Particle { ENCHANT, TOTEM_OF_UNDYING }
