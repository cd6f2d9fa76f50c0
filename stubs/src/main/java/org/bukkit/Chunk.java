// Stand-in for the Paper API: a 16x16 column of a world, used for loading and structure lookups.
package org.bukkit;

import java.util.Collection;

import org.bukkit.generator.structure.GeneratedStructure;

public class Chunk {
    private final World world;
    private final int x, z;

    public Chunk(World world, int x, int z) { this.world = world; this.x = x; this.z = z; }

    public boolean load() { return true; }
    public Collection<GeneratedStructure> getStructures() { return world.getStructures(x, z); }
}
