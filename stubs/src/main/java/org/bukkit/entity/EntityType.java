// Stand-in for the Paper API: the entity kinds this stand-in can spawn.
package org.bukkit.entity;

public enum EntityType { PLAYER, BLOCK_DISPLAY, TEXT_DISPLAY, INTERACTION, WANDERING_TRADER }
