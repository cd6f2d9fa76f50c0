// Stand-in for the Paper API: a player's 36 storage slots (hotbar 0-8) with a held slot.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;

public class PlayerInventory extends Inventory {
    private int held;

    public PlayerInventory(HumanEntity holder) { super(holder, 36, Component.text("Inventory")); }

    @Override public HumanEntity getHolder() { return (HumanEntity) super.getHolder(); }
    public int getHeldItemSlot() { return held; }
    public void setHeldItemSlot(int slot) { if (slot < 0 || slot > 8) throw new IllegalArgumentException("Slot " + slot); held = slot; }
    public ItemStack getItemInMainHand() { ItemStack item = getItem(held); return item == null ? new ItemStack(Material.AIR, 0) : item; }
    public void setItemInMainHand(ItemStack item) { setItem(held, item); }
}
