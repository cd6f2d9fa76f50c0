// Stand-in for the Paper API: a display entity showing text.
package org.bukkit.entity;

import net.kyori.adventure.text.Component;

import org.bukkit.*;

public class TextDisplay extends Display {
    public enum TextAlignment { CENTER }

    private Component text = Component.empty();

    public TextDisplay(Location location) { super(EntityType.TEXT_DISPLAY, location); }

    public Component text() { return text; }
    public void text(Component text) { this.text = text == null ? Component.empty() : text; }
    /**
     * This setter and the three below drop their value, unlike Paper, which stores each for its
     * getter.
     */
    public void setAlignment(TextAlignment alignment) {}
    public void setLineWidth(int width) {}
    public void setBackgroundColor(Color color) {}
    public void setShadowed(boolean shadowed) {}
    @Override protected String details() { return "text=\"" + Server.plain(text).replace("\n", "\\n") + "\""; }
}
