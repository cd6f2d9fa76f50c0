/*
 * Defines coinflip boards as physical models with four styles and a fixed four-part shape. Boards
 * have no play mode and never glow, so PhysicalModelManager saves only id, place, yaw, style and
 * name for them.
 */
package me.pelroLia.visuals;

import java.util.List;

import me.pelroLia.Main;

import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.entity.Player;

/** Coinflip boards: a pedestal with a standing coin. Palette roles: frame, top, coin. */
public final class CoinflipBoardManager extends PhysicalModelManager<CoinflipBoardManager.BoardSummary> {
    /**
     * Each palette is ordered frame, top, coin.
     */
    private static final List<Style> STYLES = List.of(
        new Style("classic", NamedTextColor.GOLD, Material.DARK_OAK_PLANKS, Material.DARK_OAK_LOG, Material.GOLD_BLOCK),
        new Style("street", NamedTextColor.WHITE, Material.POLISHED_BLACKSTONE, Material.GRAY_CONCRETE, Material.IRON_BLOCK),
        new Style("royal", NamedTextColor.LIGHT_PURPLE, Material.PURPLE_CONCRETE, Material.GILDED_BLACKSTONE, Material.GOLD_BLOCK),
        new Style("copper", NamedTextColor.GOLD, Material.COPPER_BLOCK, Material.SPRUCE_PLANKS, Material.GOLD_BLOCK));
    /**
     * The parts are stacked from the bottom up. The base spans 0 to 0.2, the post 0.2 to 1.2 and
     * the top slab 1.2 to 1.32. The coin spans 1.4 to 2.3 and is only 0.1 deep along the forward
     * axis, so it stands upright facing forward.
     */
    private static final List<Part> SHAPE = List.of(
        new Part(0, 0, .1, 0, 1.6, .2, 1.6),
        new Part(0, 0, .7, 0, .45, 1, .45),
        new Part(1, 0, 1.26, 0, 1.5, .12, 1.5),
        new Part(2, 0, 1.85, 0, .9, .9, .1));

    /**
     * The empty mode list and false glow flag mean load forces glowing off and rows get no
     * playMode.
     */
    public CoinflipBoardManager(Main plugin) { super(plugin, "physicalGames.coinflip.boards", "Coinflip board", STYLES, SHAPE, 2.6, List.of(), false); }

    /**
     * The null mode leaves the saved row without a playMode key.
     */
    public void create(Player p, String style, String name) { create(p, style, null, name); }

    @Override protected BoardSummary summarize(Model m, String world, int x, int y, int z) { return new BoardSummary(m.id(), m.name(), m.style().id(), world, x, y, z); }

    public record BoardSummary(String id, String name, String style, String world, int x, int y, int z) { public String locationText() { return world + " · " + x + ", " + y + ", " + z; } }
}
