// Stand-in for the Paper API: a wandering trader (its despawn delay is stored, not counted down).
package org.bukkit.entity;

import org.bukkit.Location;

public class WanderingTrader extends LivingEntity {
    private int despawnDelay;

    public WanderingTrader(Location location) { super(EntityType.WANDERING_TRADER, location); }

    public int getDespawnDelay() { return despawnDelay; }
    public void setDespawnDelay(int ticks) { despawnDelay = ticks; }
}
