// Stand-in for the Paper API: a mutable 3D vector.
package org.bukkit.util;

import java.util.Objects;

import org.bukkit.*;

public class Vector implements Cloneable {
    private double x, y, z;

    public Vector() {}
    public Vector(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vector add(Vector v) { x += v.x; y += v.y; z += v.z; return this; }
    public Vector subtract(Vector v) { x -= v.x; y -= v.y; z -= v.z; return this; }
    public Vector multiply(double m) { x *= m; y *= m; z *= m; return this; }
    public double lengthSquared() { return x * x + y * y + z * z; }
    public double length() { return Math.sqrt(lengthSquared()); }
    public Vector normalize() { double l = length(); return l == 0 ? this : multiply(1 / l); }
    public double dot(Vector v) { return x * v.x + y * v.y + z * v.z; }
    public Location toLocation(World world) { return new Location(world, x, y, z); }

    @Override public Vector clone() { return new Vector(x, y, z); }
    @Override public boolean equals(Object o) { return o instanceof Vector v && Math.abs(v.x - x) < 1e-6 && Math.abs(v.y - y) < 1e-6 && Math.abs(v.z - z) < 1e-6; }
    @Override public int hashCode() { return Objects.hash(Math.round(x * 1e6), Math.round(y * 1e6), Math.round(z * 1e6)); }
    @Override public String toString() { return x + "," + y + "," + z; }
}
