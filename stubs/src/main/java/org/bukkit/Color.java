// Stand-in for the Paper API: an ARGB colour.
package org.bukkit;

public final class Color {
    public static final Color WHITE = fromRGB(0xFFFFFF), BLACK = fromRGB(0);
    private final int argb;

    private Color(int argb) { this.argb = argb; }

    public static Color fromRGB(int rgb) {
        if ((rgb >>> 24) != 0) throw new IllegalArgumentException("RGB out of range: " + Integer.toHexString(rgb));
        return new Color(0xFF000000 | rgb);
    }
    public static Color fromRGB(int r, int g, int b) { return fromARGB(255, r, g, b); }
    public static Color fromARGB(int argb) { return new Color(argb); }
    public static Color fromARGB(int a, int r, int g, int b) {
        for (int c : new int[]{a, r, g, b}) if (c < 0 || c > 255) throw new IllegalArgumentException("Colour part out of range: " + c);
        return new Color(a << 24 | r << 16 | g << 8 | b);
    }

    public int getAlpha() { return argb >>> 24; }
    public int getRed() { return argb >> 16 & 0xFF; }
    public int getGreen() { return argb >> 8 & 0xFF; }
    public int getBlue() { return argb & 0xFF; }
    public int asRGB() { return argb & 0xFFFFFF; }
    public int asARGB() { return argb; }
    @Override public boolean equals(Object o) { return o instanceof Color c && c.argb == argb; }
    @Override public int hashCode() { return argb; }
    @Override public String toString() { return String.format("#%08X", argb); }
}
