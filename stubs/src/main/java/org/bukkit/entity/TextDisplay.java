// Stand-in for the Paper API: a display entity showing text.
package org.bukkit.entity;

import net.kyori.adventure.text.Component;

import org.bukkit.*;

public class TextDisplay extends Display {
    public enum TextAlignment { CENTER, LEFT, RIGHT }

    private Component text = Component.empty();
    private TextAlignment alignment = TextAlignment.CENTER;
    private Color background;
    private int lineWidth = 200;
    private boolean shadowed, seeThrough, defaultBackground;

    public TextDisplay(Location location) { super(EntityType.TEXT_DISPLAY, location); }

    public Component text() { return text; }
    public void text(Component text) { this.text = text == null ? Component.empty() : text; }
    public TextAlignment getAlignment() { return alignment; }
    public void setAlignment(TextAlignment alignment) { this.alignment = alignment; }
    public int getLineWidth() { return lineWidth; }
    public void setLineWidth(int width) { lineWidth = width; }
    public Color getBackgroundColor() { return background; }
    public void setBackgroundColor(Color color) { background = color; }
    public boolean isShadowed() { return shadowed; }
    public void setShadowed(boolean shadowed) { this.shadowed = shadowed; }
    public boolean isSeeThrough() { return seeThrough; }
    public void setSeeThrough(boolean seeThrough) { this.seeThrough = seeThrough; }
    public boolean isDefaultBackground() { return defaultBackground; }
    public void setDefaultBackground(boolean defaultBackground) { this.defaultBackground = defaultBackground; }
    @Override protected String details() { return "text=\"" + Server.plain(text).replace("\n", "\\n") + "\""; }
}
