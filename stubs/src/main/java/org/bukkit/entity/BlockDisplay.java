// Stand-in for the Paper API: a display entity showing a block.
package org.bukkit.entity;

import org.bukkit.*;
import org.bukkit.block.data.BlockData;

public class BlockDisplay extends Display {
    private BlockData block = Material.AIR.createBlockData();

    public BlockDisplay(Location location) { super(EntityType.BLOCK_DISPLAY, location); }

    public BlockData getBlock() { return block; }
    public void setBlock(BlockData block) { this.block = block; }
    @Override protected String details() { return "block=" + block.getMaterial(); }
}
