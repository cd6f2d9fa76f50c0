// Stand-in for the Paper API: an item's name, lore and flags.
package org.bukkit.inventory.meta;

import java.util.*;

import net.kyori.adventure.text.Component;

import org.bukkit.Server;
import org.bukkit.inventory.ItemFlag;

/**
 * ItemMeta is a class here, while in Bukkit it is an interface whose implementation the server
 * supplies.
 */
public class ItemMeta implements Cloneable {
    private Component displayName;
    private List<Component> lore;
    private EnumSet<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);

    public void displayName(Component name) { displayName = name; }
    public boolean hasDisplayName() { return displayName != null; }
    public String getDisplayName() { return displayName == null ? "" : Server.plain(displayName); }

    public void lore(List<? extends Component> lines) { lore = lines == null || lines.isEmpty() ? null : new ArrayList<>(lines); }
    public boolean hasLore() { return lore != null; }
    public List<String> getLore() { return lore == null ? null : lore.stream().map(Server::plain).toList(); }

    public void addItemFlags(ItemFlag... add) { flags.addAll(List.of(add)); }

    /** Stand-in: true when nothing is set, so the stack counts as having no meta. */
    public boolean isEmpty() { return displayName == null && lore == null && flags.isEmpty(); }

    @Override public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.lore = lore == null ? null : new ArrayList<>(lore);
            copy.flags = EnumSet.copyOf(flags);
            return copy;
        } catch (CloneNotSupportedException e) { throw new AssertionError(e); }
    }
    @Override public boolean equals(Object o) {
        return o instanceof ItemMeta m && m.getClass() == getClass() && Objects.equals(m.displayName, displayName)
                && Objects.equals(m.lore, lore) && m.flags.equals(flags);
    }
    @Override public int hashCode() { return Objects.hash(displayName, lore, flags); }
}
