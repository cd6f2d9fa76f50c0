/*
 * Describes a roulette table as data and passes it to the shared model manager base class. The
 * data is four colour styles, each a chat colour and three materials, plus a list of parts tagged
 * with palette roles 0 to 2. The class adds a glow toggle and a summary record for listing tables.
 */
package me.pelroLia.visuals;

import java.util.ArrayList;
import java.util.List;

import me.pelroLia.Main;

import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.entity.Player;

/** Roulette tables: a felt table with a wheel at one end. Palette roles: wood, felt, details. */
public final class RouletteTableManager extends PhysicalModelManager<RouletteTableManager.TableSummary> {
    private static final List<Style> STYLES = List.of(
        new Style("classic", NamedTextColor.GOLD, Material.DARK_OAK_PLANKS, Material.GREEN_CONCRETE, Material.GOLD_BLOCK),
        new Style("royal", NamedTextColor.LIGHT_PURPLE, Material.PURPLE_CONCRETE, Material.BLUE_CONCRETE, Material.GILDED_BLACKSTONE),
        new Style("modern", NamedTextColor.AQUA, Material.QUARTZ_BLOCK, Material.CYAN_CONCRETE, Material.IRON_BLOCK),
        new Style("nether", NamedTextColor.RED, Material.CRIMSON_PLANKS, Material.RED_NETHER_BRICKS, Material.POLISHED_BLACKSTONE));
    /**
     * The wheel part and the small block above it sit off-centre at x = -0.9, over the felt. The
     * list stays mutable so the static block can add four legs in the wood role, one at each
     * corner of x = ±1.4 and z = ±0.9.
     */
    private static final List<Part> SHAPE = new ArrayList<>(List.of(
        new Part(0, 0, .86, 0, 3.2, .1, 2.2),
        new Part(1, 0, .94, 0, 2.9, .06, 1.9),
        new Part(2, -.9, 1.02, 0, .9, .12, .9),
        new Part(0, -.9, 1.12, 0, .2, .12, .2)));
    static { for (double x : new double[]{-1.4, 1.4}) for (double z : new double[]{-.9, .9}) SHAPE.add(new Part(0, x, .41, z, .18, .82, .18)); }

    public RouletteTableManager(Main plugin) { super(plugin, "physicalGames.roulette.tables", "Roulette table", STYLES, SHAPE, 1.8, List.of(), true); }

    /**
     * Passes null for the argument the base create takes between style and name.
     */
    public void create(Player p, String style, String name) { create(p, style, null, name); }
    /**
     * Returns the result of the base edit, which applies the model's toggledGlow.
     */
    public boolean toggleGlow(Player p, String id) { return edit(p, id, Model::toggledGlow); }

    /**
     * Model fields are copied as they are; the location parts come from the caller.
     */
    @Override protected TableSummary summarize(Model m, String world, int x, int y, int z) { return new TableSummary(m.id(), m.name(), m.style().id(), m.glowing(), world, x, y, z); }

    public record TableSummary(String id, String name, String style, boolean glowing, String world, int x, int y, int z) { public String locationText() { return world + " · " + x + ", " + y + ", " + z; } }
}
