// Stand-in for the Paper API: a human with an inventory, an ender chest and an open view.
package org.bukkit.entity;

import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.*;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.*;

public abstract class HumanEntity extends LivingEntity implements InventoryHolder {
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory(this);
    private final Inventory enderChest = new Inventory(this, 27, Component.text("Ender Chest"));
    private final Inventory crafting = new Inventory(this, 5, Component.text("Crafting")) {
        @Override public InventoryType getType() { return InventoryType.CRAFTING; }
    };
    private InventoryView menu;

    protected HumanEntity(EntityType type, Location location, UUID uuid, String name) { super(type, location, uuid); this.name = name; }

    public String getName() { return name; }
    @Override public PlayerInventory getInventory() { return inventory; }
    public Inventory getEnderChest() { return enderChest; }

    /** The open menu, or (with none open) the own view: the 2x2 crafting grid over the own inventory. */
    public InventoryView getOpenInventory() { return menu != null ? menu : new InventoryView(this, crafting, inventory); }

    public InventoryView openInventory(Inventory top) {
        if (menu != null) closeInventory();
        if (top == inventory) return getOpenInventory();
        menu = new InventoryView(this, top, inventory);
        show("inventory: " + Server.plain(top.title()) + " (" + top.getSize() + " slots)");
        for (int slot = 0; slot < top.getSize(); slot++) {
            ItemStack item = top.getItem(slot);
            if (item != null && !item.getType().name().endsWith("GLASS_PANE")) show("  [" + slot + "] " + describe(item));
        }
        return menu;
    }

    /** Fires the close event for an open menu; afterwards the own view is open. */
    public void closeInventory() {
        InventoryView closing = menu;
        if (closing == null) return;
        menu = null;
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(closing));
        if (menu == null) show("inventory: closed");
    }

    /** Stand-in: shows a line to this human (players record and print it). */
    public abstract void show(String line);

    private static String describe(ItemStack item) {
        var meta = item.getItemMeta();
        String name = meta != null && meta.hasDisplayName() ? meta.getDisplayName() : item.getType().name();
        StringBuilder b = new StringBuilder(name);
        if (item.getAmount() != 1) b.append(" x").append(item.getAmount());
        if (item.getType() != Material.AIR && meta != null && meta.hasLore()) b.append(" — ").append(String.join(" | ", meta.getLore()));
        return b.toString();
    }
}
