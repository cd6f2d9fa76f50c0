// Stand-in for the Paper API: equipment slots, here mostly which hand clicked.
package org.bukkit.inventory;

public enum EquipmentSlot { HAND, OFF_HAND, FEET, LEGS, CHEST, HEAD }
