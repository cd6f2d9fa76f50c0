// Stand-in for the Paper API: settings common to block, text and item displays (accepted, not rendered).
package org.bukkit.entity;

import org.bukkit.*;
import org.bukkit.util.Transformation;

public abstract class Display extends Entity {
    public enum Billboard { FIXED, CENTER }

    protected Display(EntityType type, Location location) { super(type, location); }

    public void setBillboard(Billboard billboard) {}
    public void setTransformation(Transformation transformation) {}
    public void setTeleportDuration(int ticks) {}
}
