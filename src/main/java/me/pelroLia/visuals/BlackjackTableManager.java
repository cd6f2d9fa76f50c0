/*
 * Defines blackjack tables as physical models: a list of styles and a shape of block parts go to
 * PhysicalModelManager, which places, saves and respawns them. A table also carries a play mode,
 * either gui or world, and can glow. Creating a table and changing its mode both check the mode
 * here before anything is built.
 */
package me.pelroLia.visuals;

import java.util.ArrayList;
import java.util.List;

import me.pelroLia.Main;

import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.entity.Player;

/**
 * Blackjack tables: a felt top on four legs. The play mode is stored and shown in the summary
 * only. Palette roles: rim, felt, legs.
 */
public final class BlackjackTableManager extends PhysicalModelManager<BlackjackTableManager.TableSummary> {
    /**
     * The palette index in each Part picks from these materials in order: rim, felt, legs.
     */
    private static final List<Style> STYLES = List.of(
        new Style("classic", NamedTextColor.GOLD, Material.DARK_OAK_PLANKS, Material.GREEN_CONCRETE, Material.DARK_OAK_LOG),
        new Style("saloon", NamedTextColor.YELLOW, Material.SPRUCE_PLANKS, Material.GREEN_CONCRETE, Material.SPRUCE_PLANKS),
        new Style("royal", NamedTextColor.LIGHT_PURPLE, Material.PURPLE_CONCRETE, Material.BLUE_CONCRETE, Material.GILDED_BLACKSTONE),
        new Style("modern", NamedTextColor.AQUA, Material.QUARTZ_BLOCK, Material.CYAN_CONCRETE, Material.QUARTZ_PILLAR));
    /**
     * A mutable list, so the static block below can add the legs. The rim slab is 2.8 by 1.8 and
     * is centred 0.86 up. The felt sits slightly higher at 2.5 by 1.5, and a small rim strip lies
     * 0.6 toward the back. Each leg is 0.82 tall and centred at 0.41, so it spans 0 to 0.82, just
     * below the rim's underside at 0.81.
     */
    private static final List<Part> SHAPE = new ArrayList<>(List.of(
        new Part(0, 0, .86, 0, 2.8, .1, 1.8),
        new Part(1, 0, .94, 0, 2.5, .06, 1.5),
        new Part(0, 0, .99, -.6, .8, .05, .22)));
    static { for (double x : new double[]{-1.2, 1.2}) for (double z : new double[]{-.7, .7}) SHAPE.add(new Part(2, x, .41, z, .16, .82, .16)); }

    /**
     * The label floats 1.7 above the base. Saved rows without a valid mode load as gui, the first
     * mode.
     */
    public BlackjackTableManager(Main plugin) { super(plugin, "physicalGames.blackjack.tables", "Blackjack table", STYLES, SHAPE, 1.7, List.of("gui", "world"), true); }

    @Override public void create(Player p, String style, String mode, String name) {
        // mode returns the listed spelling, so "WORLD" is stored as "world".
        String playMode = mode(mode);
        if (playMode == null) { p.sendMessage("§cChoose gui or world."); return; }
        super.create(p, style, playMode, name);
    }

    public boolean changeMode(Player p, String id, String value) {
        // The mode is looked up first, but an unknown id is reported before an unknown mode.
        String mode = mode(value); if (summary(id) == null) return missing(p, id);
        if (mode == null) { p.sendMessage("§cChoose gui or world."); return false; }
        // Rebuilds the model with only the mode replaced, then respawns and saves it.
        return edit(p, id, m -> new Model(m.id(), m.location(), m.style(), m.name(), mode, m.glowing()));
    }

    public boolean toggleGlow(Player p, String id) { return edit(p, id, Model::toggledGlow); }

    @Override protected TableSummary summarize(Model m, String world, int x, int y, int z) { return new TableSummary(m.id(), m.name(), m.style().id(), m.mode(), m.glowing(), world, x, y, z); }

    public record TableSummary(String id, String name, String style, String playMode, boolean glowing, String world, int x, int y, int z) { public String locationText() { return world + " · " + x + ", " + y + ", " + z; } }
}
