// Stand-in for the Paper API: a display entity showing an item.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class ItemDisplay extends Display {
    private ItemStack item;

    public ItemDisplay(Location location) { super(EntityType.ITEM_DISPLAY, location); }

    public ItemStack getItemStack() { return item == null ? null : item.clone(); }
    public void setItemStack(ItemStack item) { this.item = item == null ? null : item.clone(); }
    @Override protected String details() { return item == null ? "" : "item=" + item.getType(); }
}
