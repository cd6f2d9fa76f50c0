// Stand-in for the Paper API: an ARGB colour (checked, not kept: nothing here renders colours).
package org.bukkit;

public final class Color {
    private Color() {}

    public static Color fromARGB(int a, int r, int g, int b) {
        for (int c : new int[]{a, r, g, b}) if (c < 0 || c > 255) throw new IllegalArgumentException("Colour part out of range: " + c);
        return new Color();
    }
}
