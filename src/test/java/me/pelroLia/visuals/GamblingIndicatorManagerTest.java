/*
 * Checks how the plugin shows web gambling in game: a floating text label while a web game is
 * active, and a title, action bar line and sound when a gambleResult arrives. Web messages go in
 * as JSON through h.receive, and status and result build them for the Mines game. The
 * gamblingVisuals settings switch each effect off, limit the label to its own player, or drop
 * particles under reduced motion. The last test covers a result held back while a physical Mines
 * board is open.
 */
package me.pelroLia.visuals;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import me.pelroLia.PluginHarness;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.entity.TextDisplay;
import org.bukkit.event.inventory.ClickType;
import org.junit.jupiter.api.Test;

class GamblingIndicatorManagerTest {
    static String status(Player p, boolean active) { return "{\"type\":\"webGamblingStatus\",\"playerUUID\":\"" + p.getUniqueId() + "\",\"active\":" + active + ",\"game\":\"mines\"}"; }
    static String result(Player p) { return "{\"type\":\"gambleResult\",\"playerUUID\":\"" + p.getUniqueId() + "\",\"game\":\"mines\",\"won\":true,\"amount\":12.5,\"multiplier\":2.0}"; }
    /**
     * Copies the world's text displays into a list so they can be indexed.
     */
    static List<TextDisplay> labels(Player p) { return List.copyOf(p.getWorld().getEntitiesByClass(TextDisplay.class)); }

    @Test void webStatusShowsLabelCountsOnStatsAndResultShowsTitleActionBarSound() {
        try (PluginHarness h = PluginHarness.start(Map.of("gamblingVisuals.reducedMotion", false))) {
            Player owner = h.admin("Owner"), alex = h.join("Alex");
            h.receive(status(alex, true));
            // A few ticks let the label appear after the status message.
            h.tick(5);
            assertEquals(1, labels(alex).size());
            assertTrue(Server.plain(labels(alex).get(0).text()).contains("Playing Mines"));
            assertTrue(owner.canSee(labels(alex).get(0)));
            h.tick(20);
            // With reducedMotion off, the gambling player receives enchant particles by the time
            // 25 ticks have passed.
            assertTrue(alex.seen().contains("particle: ENCHANT x6"));
            h.server.command(owner, "/pelrolia");
            h.server.click(owner, 22, ClickType.LEFT);
            // The stats page counts Alex as actively gambling.
            assertTrue(owner.seen().contains("  [21] Actively gambling — 1 | Players with a focused PelroLia game page"));
            h.receive(result(alex));
            // The amount 12.5 and multiplier 2.0 are formatted with two decimals, as 12.50 and
            // 2.00x.
            assertTrue(alex.seen().containsAll(List.of("title: You won! / Mines · 12.50 · 2.00x", "actionbar: Won: Mines · 12.50 · 2.00x", "sound: ENTITY_PLAYER_LEVELUP")));
            h.receive(status(alex, false));
            // An inactive status removes the label at once, with no tick in between, and the
            // active count drops to 0.
            assertTrue(labels(alex).isEmpty());
            assertEquals(0, h.plugin.gamblingIndicatorManager.getActiveWebPlayerCount());
        }
    }

    @Test void settingsOffShowNothingAndNearbyOffShowsOnlyTheGambler() {
        try (PluginHarness h = PluginHarness.start(Map.of("gamblingVisuals.enabled", false, "gamblingVisuals.sounds", false,
                "gamblingVisuals.screenTitles", false, "gamblingVisuals.actionBar", false))) {
            Player alex = h.join("Alex");
            h.receive(status(alex, true));
            h.receive(result(alex));
            h.tick(40);
            assertTrue(labels(alex).isEmpty());
            // With every visual setting off, the join message is the only line Alex sees.
            assertEquals(List.of("Alex joined the game"), alex.seen());
        }
        try (PluginHarness h = PluginHarness.start(Map.of("gamblingVisuals.visibleToNearbyPlayers", false, "gamblingVisuals.reducedMotion", true))) {
            Player alex = h.join("Alex"), bob = h.join("Bob");
            h.receive(status(alex, true));
            h.tick(40);
            TextDisplay label = labels(alex).get(0);
            assertTrue(alex.canSee(label));
            assertFalse(bob.canSee(label));
            // Reduced motion keeps the label text but sends no particles at all.
            assertEquals("🎲 Playing Mines on PelroLia", Server.plain(label.text()));
            assertFalse(h.saw("particle:"));
            h.server.quit(alex);
            // Quitting removes the player's label.
            assertTrue(labels(bob).isEmpty());
        }
    }

    @Test void physicalMinesRevealDelaysTheResultUntilCancelled() {
        try (PluginHarness h = PluginHarness.start()) {
            Player alex = h.join("Alex");
            // While the physical board is open, the result is held back for 12 ticks.
            h.plugin.minesController.openPhysical(alex, "field");
            h.receive(result(alex));
            assertFalse(h.saw("title: You won!"));
            h.tick(12);
            assertTrue(h.saw("title: You won!"));
            // Closing the inventory cancels the hold, so the next result is shown as soon as it
            // arrives.
            alex.closeInventory();
            h.tick(1);
            alex.clearSeen();
            h.receive(result(alex));
            assertTrue(alex.seen().contains("title: You won! / Mines · 12.50 · 2.00x"));
        }
    }
}
