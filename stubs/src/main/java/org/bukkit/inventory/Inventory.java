// Stand-in for the Paper API: a fixed number of slots holding item stacks, with stacking add and remove.
package org.bukkit.inventory;

import java.util.*;

import net.kyori.adventure.text.Component;

import org.bukkit.*;
import org.bukkit.event.inventory.InventoryType;

public class Inventory {
    private final ItemStack[] items;
    private final InventoryHolder holder;
    private final Component title;

    public Inventory(InventoryHolder holder, int size, Component title) {
        this.holder = holder; this.items = new ItemStack[size]; this.title = title == null ? Component.text("Chest") : title;
    }

    public int getSize() { return items.length; }
    /**
     * Every inventory that does not override this reports CHEST whatever its size, where Paper
     * reports the type it was created with.
     */
    public InventoryType getType() { return InventoryType.CHEST; }
    public InventoryHolder getHolder() { return holder; }
    public Component title() { return title; }

    public ItemStack getItem(int slot) { return items[slot]; }
    /** Stores a copy; null or air empties the slot. */
    public void setItem(int slot, ItemStack item) { items[slot] = item == null || item.isEmpty() ? null : item.clone(); }
    public ItemStack[] getContents() { return items.clone(); }

    /** Fills similar stacks first, then empty slots; returns what did not fit, keyed by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int a = 0; a < add.length; a++) {
            ItemStack item = add[a];
            int remaining = item.getAmount(), max = item.getMaxStackSize();
            for (int i = 0; i < items.length && remaining > 0; i++) {
                if (items[i] == null || !items[i].isSimilar(item) || items[i].getAmount() >= max) continue;
                int move = Math.min(remaining, max - items[i].getAmount());
                items[i].setAmount(items[i].getAmount() + move);
                remaining -= move;
            }
            for (int i = 0; i < items.length && remaining > 0; i++) {
                if (items[i] != null) continue;
                items[i] = item.clone();
                items[i].setAmount(Math.min(remaining, max));
                remaining -= items[i].getAmount();
            }
            if (remaining > 0) { ItemStack rest = item.clone(); rest.setAmount(remaining); left.put(a, rest); }
        }
        return left;
    }

    /** Takes from similar stacks; returns what could not be removed, keyed by argument index. */
    public HashMap<Integer, ItemStack> removeItem(ItemStack... remove) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int a = 0; a < remove.length; a++) {
            int remaining = remove[a].getAmount();
            for (int i = 0; i < items.length && remaining > 0; i++) {
                if (items[i] == null || !items[i].isSimilar(remove[a])) continue;
                int take = Math.min(remaining, items[i].getAmount());
                items[i].setAmount(items[i].getAmount() - take);
                if (items[i].getAmount() <= 0) items[i] = null;
                remaining -= take;
            }
            if (remaining > 0) { ItemStack rest = remove[a].clone(); rest.setAmount(remaining); left.put(a, rest); }
        }
        return left;
    }

    public HashMap<Integer, ItemStack> all(Material type) {
        HashMap<Integer, ItemStack> found = new HashMap<>();
        for (int i = 0; i < items.length; i++) if (items[i] != null && items[i].getType() == type) found.put(i, items[i]);
        return found;
    }
}
