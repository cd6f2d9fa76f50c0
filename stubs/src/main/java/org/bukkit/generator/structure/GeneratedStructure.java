// Stand-in for the Paper API: a structure placed in a world, with its bounding box.
package org.bukkit.generator.structure;

import org.bukkit.util.BoundingBox;

public class GeneratedStructure {
    private final Structure structure;
    private final BoundingBox box;

    public GeneratedStructure(Structure structure, BoundingBox box) { this.structure = structure; this.box = box; }

    public Structure getStructure() { return structure; }
    public BoundingBox getBoundingBox() { return box; }
}
