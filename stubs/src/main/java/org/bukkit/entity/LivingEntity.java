// Stand-in for the Paper API: an entity with eyes, AI flags and a look ray through the block map.
package org.bukkit.entity;

import org.bukkit.*;
import org.bukkit.block.Block;
import org.bukkit.util.Vector;

public abstract class LivingEntity extends Entity {
    private boolean ai = true;

    protected LivingEntity(EntityType type, Location location) { super(type, location); }
    protected LivingEntity(EntityType type, Location location, java.util.UUID uuid) { super(type, location, uuid); }

    public double getEyeHeight() { return 1.62; }
    public Location getEyeLocation() { return getLocation().add(0, getEyeHeight(), 0); }

    /** First solid block along the look direction within the distance, or null (there are no fluids here). */
    public Block getTargetBlockExact(int maxDistance, FluidCollisionMode mode) {
        Location eye = getEyeLocation();
        Vector step = eye.getDirection().multiply(.05);
        for (double d = 0; d <= maxDistance; d += .05) {
            Block block = eye.getBlock();
            if (block.isSolid()) return block;
            eye.add(step);
        }
        return null;
    }

    public boolean hasAI() { return ai; }
    public void setAI(boolean ai) { this.ai = ai; }
}
