/*
 * Decides which model skins a player may use, based on the global Main.premiumEnabled flag.
 */
package me.pelroLia.visuals;

import java.util.LinkedHashSet;
import java.util.Set;

import me.pelroLia.Main;

import org.bukkit.entity.Player;

public final class PremiumModels {
    private PremiumModels() {}

    public static boolean allowed(Player player, String style) {
        // "casino" passes here without premium, even though styles() does not list it.
        if (Main.premiumEnabled || "classic".equalsIgnoreCase(style) || "casino".equalsIgnoreCase(style)) return true;
        player.sendMessage("§6PelroLia Plus is required for premium model skins. §fClassic §6is available for free.");
        return false;
    }

    /**
     * Falls back to the classic value whenever premium is disabled.
     */
    public static <T> T loaded(T requested, T classic) { return Main.premiumEnabled ? requested : classic; }

    public static Set<String> styles(String... premiumStyles) {
        // The insertion-ordered set keeps "classic" first and drops duplicates, so
        // styles("classic","neon") with premium enabled gives [classic, neon].
        LinkedHashSet<String> result = new LinkedHashSet<>();
        result.add("classic");
        if (Main.premiumEnabled) for (String style : premiumStyles) result.add(style);
        return result;
    }
}
