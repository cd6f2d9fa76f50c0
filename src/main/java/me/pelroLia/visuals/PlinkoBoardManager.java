/*
 * Describes a plinko board as data and hands it to the shared model manager base class. The data
 * is four colour styles, each a chat colour plus three block materials, and a list of parts whose
 * first number picks the frame, board or peg role. The class itself adds creation without the
 * optional argument, a glow toggle and the summary record built from each stored model.
 */
package me.pelroLia.visuals;

import java.util.ArrayList;
import java.util.List;

import me.pelroLia.Main;

import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.entity.Player;

/** Plinko boards: an upright framed board with rows of pegs. Palette roles: frame, board, pegs. */
public final class PlinkoBoardManager extends PhysicalModelManager<PlinkoBoardManager.BoardSummary> {
    private static final List<Style> STYLES = List.of(
        new Style("classic", NamedTextColor.GOLD, Material.DARK_OAK_PLANKS, Material.BLACK_CONCRETE, Material.GOLD_BLOCK),
        new Style("arcade", NamedTextColor.AQUA, Material.BLUE_CONCRETE, Material.BLACK_CONCRETE, Material.CYAN_CONCRETE),
        new Style("royal", NamedTextColor.LIGHT_PURPLE, Material.GILDED_BLACKSTONE, Material.PURPLE_CONCRETE, Material.GOLD_BLOCK),
        new Style("industrial", NamedTextColor.GRAY, Material.IRON_BLOCK, Material.DEEPSLATE_TILES, Material.POLISHED_BASALT));
    /**
     * The list is mutable so the static block below can append pegs after these five frame and
     * board parts. Pegs centre on zero: row 0 has 3 pegs at x = -0.45, 0 and 0.45 at height 3.4,
     * and row 1 has 4 pegs at ±0.225 and ±0.675 at height 2.9. Five rows give 25 pegs.
     */
    private static final List<Part> SHAPE = new ArrayList<>(List.of(
        new Part(0, 0, .15, 0, 2.8, .3, .9),
        new Part(1, 0, 2.1, 0, 2.6, 3.6, .12),
        new Part(0, -1.38, 2.1, 0, .16, 3.8, .24),
        new Part(0, 1.38, 2.1, 0, .16, 3.8, .24),
        new Part(0, 0, 4, 0, 2.92, .2, .24)));
    // Row r holds r + 3 pegs half a block apart, each row half a block lower.
    static { for (int r = 0; r < 5; r++) for (int n = 0; n < r + 3; n++) SHAPE.add(new Part(2, (n - (r + 2) / 2.0) * .45, 3.4 - r * .5, .1, .1, .1, .1)); }

    public PlinkoBoardManager(Main plugin) { super(plugin, "physicalGames.plinko.boards", "Plinko board", STYLES, SHAPE, 4.5, List.of(), true); }

    /**
     * Passes null for the argument the base create accepts between style and name.
     */
    public void create(Player p, String style, String name) { create(p, style, null, name); }
    /**
     * Returns whatever the base edit reports, using the model's own toggledGlow to flip the flag.
     */
    public boolean toggleGlow(Player p, String id) { return edit(p, id, Model::toggledGlow); }

    /**
     * Id, name, style id and glow come from the model, while the world name and block coordinates
     * come from the caller.
     */
    @Override protected BoardSummary summarize(Model m, String world, int x, int y, int z) { return new BoardSummary(m.id(), m.name(), m.style().id(), m.glowing(), world, x, y, z); }

    /**
     * locationText joins the world, a middle dot, then x, y and z for display.
     */
    public record BoardSummary(String id, String name, String style, boolean glowing, String world, int x, int y, int z) { public String locationText() { return world + " · " + x + ", " + y + ", " + z; } }
}
