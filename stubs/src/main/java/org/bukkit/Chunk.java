// Stand-in for the Paper API: a 16x16 column of a world, used for loading and structure lookups.
package org.bukkit;

import java.util.Collection;

import org.bukkit.generator.structure.GeneratedStructure;

public class Chunk {
    private final World world;
    private final int x, z;
    private boolean loaded;

    public Chunk(World world, int x, int z) { this.world = world; this.x = x; this.z = z; }

    public World getWorld() { return world; }
    public int getX() { return x; }
    public int getZ() { return z; }
    public boolean isLoaded() { return loaded; }
    public boolean load() { loaded = true; return true; }
    public Collection<GeneratedStructure> getStructures() { return world.getStructures(x, z); }
    @Override public String toString() { return "Chunk " + world.getName() + " " + x + "," + z; }
}
