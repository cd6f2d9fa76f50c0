package me.pelroLia.visuals;

import java.util.List;
import java.util.Set;

import me.pelroLia.Main;

import org.bukkit.entity.Player;

// SKELETON (contract): the physical-models helper replaces these bodies.
public final class PlinkoBoardManager {
    private final Main plugin;

    public PlinkoBoardManager(Main plugin) { this.plugin = plugin; }

    public void load() {}
    public void create(Player p, String style, String name) {}
    public boolean moveHere(Player p, String id) { return false; }
    public boolean moveThere(Player p, String id) { return false; }
    public boolean rotateByDegrees(Player p, String id, float degrees) { return false; }
    public boolean changeStyle(Player p, String id, String style) { return false; }
    public boolean rename(Player p, String id, String name) { return false; }
    public boolean remove(Player p, String id) { return false; }
    public boolean toggleGlow(Player p, String id) { return false; }
    public List<BoardSummary> summaries() { return List.of(); }
    public BoardSummary summary(String id) { return null; }
    public Set<String> styles() { return PremiumModels.styles("arcade", "royal", "industrial"); }

    public record BoardSummary(String id, String name, String style, boolean glowing, String world, int x, int y, int z) { public String locationText() { return world + " · " + x + ", " + y + ", " + z; } }
}
