// Stand-in for the Paper API: an axis-aligned box (min corner inclusive, max corner exclusive).
package org.bukkit.util;

/**
 * Immutable here, while Bukkit's BoundingBox can be changed in place, as by expand or shift.
 */
public class BoundingBox {
    private final double minX, minY, minZ, maxX, maxY, maxZ;

    public BoundingBox(double x1, double y1, double z1, double x2, double y2, double z2) {
        minX = Math.min(x1, x2); minY = Math.min(y1, y2); minZ = Math.min(z1, z2);
        maxX = Math.max(x1, x2); maxY = Math.max(y1, y2); maxZ = Math.max(z1, z2);
    }

    public boolean contains(double x, double y, double z) { return x >= minX && x < maxX && y >= minY && y < maxY && z >= minZ && z < maxZ; }
    public boolean contains(Vector v) { return contains(v.getX(), v.getY(), v.getZ()); }
    public boolean overlaps(BoundingBox o) { return minX < o.maxX && maxX > o.minX && minY < o.maxY && maxY > o.minY && minZ < o.maxZ && maxZ > o.minZ; }
    @Override public String toString() { return "box " + minX + "," + minY + "," + minZ + " to " + maxX + "," + maxY + "," + maxZ; }
}
