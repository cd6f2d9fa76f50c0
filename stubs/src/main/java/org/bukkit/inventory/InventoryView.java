// Stand-in for the Paper API: what a player has open: a top inventory over their own.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

import org.bukkit.Server;
import org.bukkit.entity.HumanEntity;

public class InventoryView {
    private final HumanEntity player;
    private final Inventory top, bottom;

    public InventoryView(HumanEntity player, Inventory top, Inventory bottom) { this.player = player; this.top = top; this.bottom = bottom; }

    public HumanEntity getPlayer() { return player; }
    public Inventory getTopInventory() { return top; }
    public Inventory getBottomInventory() { return bottom; }
    public Component title() { return top.title(); }
    public String getTitle() { return Server.plain(top.title()); }
    public int countSlots() { return top.getSize() + bottom.getSize(); }
    public Inventory getInventory(int rawSlot) { return rawSlot < 0 || rawSlot >= countSlots() ? null : rawSlot < top.getSize() ? top : bottom; }
    /** Raw slot to the slot index in its inventory: top slots as they are, then the main rows 9-35, then the hotbar 0-8. */
    public int convertSlot(int rawSlot) {
        if (rawSlot < top.getSize()) return rawSlot;
        int i = rawSlot - top.getSize();
        return i < 27 ? i + 9 : i - 27;
    }
    public ItemStack getItem(int rawSlot) { Inventory i = getInventory(rawSlot); return i == null ? null : i.getItem(convertSlot(rawSlot)); }
}
