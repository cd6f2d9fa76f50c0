// Stand-in for the Paper API: an invisible clickable hitbox.
package org.bukkit.entity;

import java.util.Locale;

import org.bukkit.Location;

public class Interaction extends Entity {
    private float width = 1, height = 1;

    public Interaction(Location location) { super(EntityType.INTERACTION, location); }

    public void setInteractionWidth(float width) { this.width = width; }
    public void setInteractionHeight(float height) { this.height = height; }
    /**
     * The flag is dropped, unlike Paper, which keeps it for isResponsive.
     */
    public void setResponsive(boolean responsive) {}
    @Override protected String details() { return String.format(Locale.ROOT, "size=%.2fx%.2f", width, height); }
}
