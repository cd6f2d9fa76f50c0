// Stand-in for the Paper API: equipment slots, here only the hand that clicked.
package org.bukkit.inventory;

public enum EquipmentSlot { HAND }
