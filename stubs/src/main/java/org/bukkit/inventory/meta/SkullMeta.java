// Stand-in for the Paper API: the meta of a player head, with its owner.
package org.bukkit.inventory.meta;

import java.util.Objects;

import org.bukkit.OfflinePlayer;

/**
 * A class here, unlike Bukkit, where SkullMeta is an interface.
 */
public class SkullMeta extends ItemMeta {
    private OfflinePlayer owner;

    public boolean setOwningPlayer(OfflinePlayer owner) { this.owner = owner; return true; }
    @Override public boolean isEmpty() { return super.isEmpty() && owner == null; }
    @Override public SkullMeta clone() { return (SkullMeta) super.clone(); }
    @Override public boolean equals(Object o) {
        return super.equals(o) && Objects.equals(owner == null ? null : owner.getUniqueId(), ((SkullMeta) o).owner == null ? null : ((SkullMeta) o).owner.getUniqueId());
    }
    @Override public int hashCode() { return super.hashCode() * 31 + (owner == null ? 0 : owner.getUniqueId().hashCode()); }
}
