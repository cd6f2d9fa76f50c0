// Stand-in for the Paper API: an entity with a position, flags and persistent data.
package org.bukkit.entity;

import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;

import net.kyori.adventure.text.Component;

import org.bukkit.*;
import org.bukkit.persistence.PersistentDataContainer;

public abstract class Entity {
    private static final AtomicInteger IDS = new AtomicInteger();
    private final int id = IDS.incrementAndGet();
    private final UUID uuid;
    private final EntityType type;
    private final PersistentDataContainer pdc = new PersistentDataContainer();
    private Location location;
    private Component customName;
    private boolean dead, glowing, invulnerable, visibleByDefault = true;

    protected Entity(EntityType type, Location location) { this(type, location, UUID.randomUUID()); }
    protected Entity(EntityType type, Location location, UUID uuid) { this.type = type; this.location = location.clone(); this.uuid = uuid; }

    public int getEntityId() { return id; }
    public UUID getUniqueId() { return uuid; }
    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }

    public boolean teleport(Location to) {
        if (dead) return false;
        World from = getWorld();
        location = to.clone();
        if (from != to.getWorld()) { if (from != null) from.track(this, false); if (to.getWorld() != null) to.getWorld().track(this, true); }
        return true;
    }
    /**
     * Yaw and pitch are stored exactly as given; Paper normalizes the yaw and clamps the pitch to
     * -90..90.
     */
    public void setRotation(float yaw, float pitch) { location.setYaw(yaw); location.setPitch(pitch); }

    public void remove() {
        dead = true;
        if (getWorld() != null) getWorld().track(this, false);
    }
    public boolean isDead() { return dead; }
    /**
     * Only removal makes an entity invalid here; Paper also reports false when the entity is not
     * in a loaded chunk of a world.
     */
    public boolean isValid() { return !dead; }

    public PersistentDataContainer getPersistentDataContainer() { return pdc; }
    public void setPersistent(boolean persistent) {} // nothing is saved
    public Component customName() { return customName; }
    public void customName(Component name) { customName = name; }
    public void setCustomNameVisible(boolean visible) {} // nothing is rendered
    public boolean isGlowing() { return glowing; }
    public void setGlowing(boolean glowing) { this.glowing = glowing; }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean isVisibleByDefault() { return visibleByDefault; }
    public void setVisibleByDefault(boolean visible) { visibleByDefault = visible; }

    /** Stand-in: one line describing the entity for the host's entity list. */
    public String describe() {
        StringBuilder b = new StringBuilder("#" + id + " " + type + " " + String.format(Locale.ROOT, "%s %.2f,%.2f,%.2f",
                getWorld() == null ? "?" : getWorld().getName(), location.getX(), location.getY(), location.getZ()));
        if (customName != null) b.append(" name=\"").append(Server.plain(customName)).append('"');
        String details = details();
        if (!details.isEmpty()) b.append(' ').append(details);
        if (glowing) b.append(" glowing");
        if (!pdc.isEmpty()) b.append(" pdc").append(pdc);
        return b.toString();
    }
    /** What a subclass adds to describe(). */
    protected String details() { return ""; }

    @Override public boolean equals(Object o) { return o instanceof Entity e && e.id == id; }
    @Override public int hashCode() { return id; }
    @Override public String toString() { return getClass().getSimpleName() + "#" + id; }
}
