// Stand-in for the Paper API: the sounds the plug-in plays (only their names are shown).
package org.bukkit;

public enum Sound { ENTITY_PLAYER_LEVELUP, ENTITY_GENERIC_EXPLODE, UI_BUTTON_CLICK, ENTITY_WANDERING_TRADER_AMBIENT }
