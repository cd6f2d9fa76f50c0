// Stand-in for the Paper API: a player's 36 storage slots (hotbar 0-8).
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.HumanEntity;

public class PlayerInventory extends Inventory {
    public PlayerInventory(HumanEntity holder) { super(holder, 36, Component.text("Inventory")); }

    @Override public HumanEntity getHolder() { return (HumanEntity) super.getHolder(); }
}
