// Stand-in for the Paper API: a fixed number of slots holding item stacks, with stacking add and remove.
package org.bukkit.inventory;

import java.util.*;
import java.util.function.Predicate;

import net.kyori.adventure.text.Component;

import org.bukkit.*;
import org.bukkit.entity.HumanEntity;

public class Inventory {
    private final ItemStack[] items;
    private final InventoryHolder holder;
    private final Component title;

    public Inventory(InventoryHolder holder, int size, Component title) {
        this.holder = holder; this.items = new ItemStack[size]; this.title = title == null ? Component.text("Chest") : title;
    }

    public int getSize() { return items.length; }
    public InventoryHolder getHolder() { return holder; }
    public Component title() { return title; }
    public List<HumanEntity> getViewers() {
        return Bukkit.getOnlinePlayers().stream().filter(p -> p.getOpenInventory().getTopInventory() == this
                || p.getOpenInventory().getBottomInventory() == this).map(HumanEntity.class::cast).toList();
    }

    public ItemStack getItem(int slot) { return items[slot]; }
    /** Stores a copy; null or air empties the slot. */
    public void setItem(int slot, ItemStack item) { items[slot] = item == null || item.isEmpty() ? null : item.clone(); }
    public ItemStack[] getContents() { return items.clone(); }
    public void setContents(ItemStack[] contents) {
        if (contents.length > items.length) throw new IllegalArgumentException("Too many items: " + contents.length + " > " + items.length);
        for (int i = 0; i < items.length; i++) setItem(i, i < contents.length ? contents[i] : null);
    }
    public void clear() { Arrays.fill(items, null); }
    public void clear(int slot) { items[slot] = null; }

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

    public boolean contains(Material type) { return first(type) >= 0; }
    public boolean contains(Material type, int amount) { return count(i -> i.getType() == type) >= amount; }
    public boolean containsAtLeast(ItemStack item, int amount) { return item != null && count(item::isSimilar) >= amount; }
    private int count(Predicate<ItemStack> match) {
        return Arrays.stream(items).filter(i -> i != null && match.test(i)).mapToInt(ItemStack::getAmount).sum();
    }
    public HashMap<Integer, ItemStack> all(Material type) {
        HashMap<Integer, ItemStack> found = new HashMap<>();
        for (int i = 0; i < items.length; i++) if (items[i] != null && items[i].getType() == type) found.put(i, items[i]);
        return found;
    }
    public int first(Material type) {
        for (int i = 0; i < items.length; i++) if (items[i] != null && items[i].getType() == type) return i;
        return -1;
    }
    public int firstEmpty() {
        for (int i = 0; i < items.length; i++) if (items[i] == null) return i;
        return -1;
    }
}
