// Stand-in for the Paper API: a wandering trader.
package org.bukkit.entity;

import org.bukkit.Location;

public class WanderingTrader extends LivingEntity {
    public WanderingTrader(Location location) { super(EntityType.WANDERING_TRADER, location); }
}
