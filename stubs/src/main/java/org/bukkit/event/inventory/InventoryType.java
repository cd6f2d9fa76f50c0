// Stand-in for the Paper API: the kind of an inventory (a menu chest, or a player's 2x2 crafting grid).
package org.bukkit.event.inventory;

public enum InventoryType { CHEST, CRAFTING }
