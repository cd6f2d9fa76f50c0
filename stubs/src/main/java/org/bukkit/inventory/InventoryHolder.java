// Stand-in for the Paper API: the owner of an inventory (menus implement it to mark their inventories).
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
