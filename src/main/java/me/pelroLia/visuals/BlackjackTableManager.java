package me.pelroLia.visuals;

import java.util.List;
import java.util.Set;

import me.pelroLia.Main;

import org.bukkit.entity.Player;

// SKELETON (contract): the physical-models helper replaces these bodies.
public final class BlackjackTableManager {
    private final Main plugin;

    public BlackjackTableManager(Main plugin) { this.plugin = plugin; }

    public void load() {}
    public void create(Player p, String style, String mode, String name) {}
    public boolean moveHere(Player p, String id) { return false; }
    public boolean moveThere(Player p, String id) { return false; }
    public boolean rotateByDegrees(Player p, String id, float degrees) { return false; }
    public boolean changeStyle(Player p, String id, String style) { return false; }
    public boolean rename(Player p, String id, String name) { return false; }
    public boolean remove(Player p, String id) { return false; }
    public boolean changeMode(Player p, String id, String mode) { return false; }
    public boolean toggleGlow(Player p, String id) { return false; }
    public List<TableSummary> summaries() { return List.of(); }
    public TableSummary summary(String id) { return null; }
    public Set<String> styles() { return PremiumModels.styles("saloon", "royal", "modern"); }

    public record TableSummary(String id, String name, String style, String playMode, boolean glowing, String world, int x, int y, int z) { public String locationText() { return world + " · " + x + ", " + y + ", " + z; } }
}
