// Stand-in for the Paper API: an invisible clickable hitbox.
package org.bukkit.entity;

import java.util.Locale;

import org.bukkit.Location;

public class Interaction extends Entity {
    private float width = 1, height = 1;
    private boolean responsive;

    public Interaction(Location location) { super(EntityType.INTERACTION, location); }

    public float getInteractionWidth() { return width; }
    public void setInteractionWidth(float width) { this.width = width; }
    public float getInteractionHeight() { return height; }
    public void setInteractionHeight(float height) { this.height = height; }
    public boolean isResponsive() { return responsive; }
    public void setResponsive(boolean responsive) { this.responsive = responsive; }
    @Override protected String details() { return String.format(Locale.ROOT, "size=%.2fx%.2f", width, height); }
}
