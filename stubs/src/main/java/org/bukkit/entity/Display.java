// Stand-in for the Paper API: common state of block, text and item displays.
package org.bukkit.entity;

import org.bukkit.*;
import org.bukkit.util.Transformation;
import org.joml.*;

public abstract class Display extends Entity {
    public enum Billboard { FIXED, VERTICAL, HORIZONTAL, CENTER }

    private Billboard billboard = Billboard.FIXED;
    private Transformation transformation = new Transformation(new Vector3f(), new Quaternionf(), new Vector3f(1), new Quaternionf());
    private Color glowColor;
    private int interpolationDuration, interpolationDelay, teleportDuration;
    private float viewRange = 1;

    protected Display(EntityType type, Location location) { super(type, location); }

    public Billboard getBillboard() { return billboard; }
    public void setBillboard(Billboard billboard) { this.billboard = billboard; }
    public Transformation getTransformation() { return transformation; }
    public void setTransformation(Transformation transformation) { this.transformation = transformation; }
    public Color getGlowColorOverride() { return glowColor; }
    public void setGlowColorOverride(Color color) { glowColor = color; }
    public int getInterpolationDuration() { return interpolationDuration; }
    public void setInterpolationDuration(int ticks) { interpolationDuration = ticks; }
    public int getInterpolationDelay() { return interpolationDelay; }
    public void setInterpolationDelay(int ticks) { interpolationDelay = ticks; }
    public int getTeleportDuration() { return teleportDuration; }
    public void setTeleportDuration(int ticks) { teleportDuration = ticks; }
    public float getViewRange() { return viewRange; }
    public void setViewRange(float range) { viewRange = range; }
}
