// Stand-in for the Paper API: what a player has open: a top inventory over their own.
package org.bukkit.inventory;

import org.bukkit.Server;
import org.bukkit.entity.HumanEntity;

public class InventoryView {
    private final HumanEntity player;
    private final Inventory top, bottom;

    public InventoryView(HumanEntity player, Inventory top, Inventory bottom) { this.player = player; this.top = top; this.bottom = bottom; }

    public HumanEntity getPlayer() { return player; }
    public Inventory getTopInventory() { return top; }
    public String getTitle() { return Server.plain(top.title()); }
    public int countSlots() { return top.getSize() + bottom.getSize(); }
    public Inventory getInventory(int rawSlot) { return rawSlot < 0 || rawSlot >= countSlots() ? null : rawSlot < top.getSize() ? top : bottom; }
}
