// Stand-in for the Paper API: the item and block types the plug-in uses, with stack sizes.
package org.bukkit;

import java.util.Locale;

import org.bukkit.block.data.BlockData;

public enum Material {
    AIR, STONE, GRASS_BLOCK,
    AMETHYST_BLOCK, AMETHYST_SHARD, ARMOR_STAND(16), ARROW, BARRIER, BELL, BLACK_CONCRETE, BLACK_STAINED_GLASS_PANE,
    BLUE_CONCRETE, BOOK, CHEST, CLOCK, COMPARATOR, COMPASS, COPPER_BLOCK, COPPER_INGOT, CRAFTING_TABLE, CRIMSON_PLANKS, CYAN_CONCRETE,
    DARK_OAK_LOG, DARK_OAK_PLANKS, DEEPSLATE_TILES, DIAMOND, DIAMOND_BLOCK, DIAMOND_SWORD(1), DROPPER, EMERALD,
    EMERALD_BLOCK, ENCHANTED_BOOK(1), ENDER_CHEST, ENDER_EYE, ENDER_PEARL(16), FIREWORK_STAR, GILDED_BLACKSTONE,
    GOLD_BLOCK, GOLD_INGOT, GOLD_NUGGET, GRAY_CONCRETE, GRAY_DYE, GRAY_STAINED_GLASS_PANE, GREEN_CONCRETE, HOPPER,
    IRON_BLOCK, IRON_INGOT, LAVA_BUCKET(1), LIGHT_GRAY_CONCRETE, LIME_DYE, NAME_TAG, NETHER_STAR, ORANGE_DYE, PAINTING,
    PAPER, PLAYER_HEAD, POLISHED_BASALT, POLISHED_BLACKSTONE, PURPLE_CONCRETE, QUARTZ_BLOCK, QUARTZ_PILLAR,
    RECOVERY_COMPASS, REDSTONE_TORCH, RED_DYE, RED_NETHER_BRICKS, SLIME_BALL, SMOOTH_QUARTZ, SPRUCE_PLANKS,
    SPYGLASS(1), TARGET, TNT, TRIPWIRE_HOOK, WHITE_CONCRETE, WRITABLE_BOOK(1);

    private final int maxStack;

    Material() { this(64); }
    Material(int maxStack) { this.maxStack = maxStack; }

    public int getMaxStackSize() { return maxStack; }
    public boolean isAir() { return this == AIR; }
    /**
     * Every type but AIR counts as solid here, while Paper answers false for non-block items such
     * as DIAMOND or PAPER.
     */
    public boolean isSolid() { return this != AIR; }
    public BlockData createBlockData() { return new BlockData(this); }

    /** Accepts "diamond", "DIAMOND", "minecraft:diamond" or "gold ingot"; null when unknown. */
    public static Material matchMaterial(String name) {
        if (name == null) return null;
        String n = name.trim().toUpperCase(Locale.ROOT);
        if (n.startsWith("MINECRAFT:")) n = n.substring(10);
        n = n.replaceAll("[\\s-]+", "_");
        try { return valueOf(n); } catch (IllegalArgumentException e) { return null; }
    }
}
