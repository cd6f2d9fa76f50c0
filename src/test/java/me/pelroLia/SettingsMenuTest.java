/*
 * Drives the server settings pages through chest-menu clicks as an op. It checks that changes
 * reach config.yml on disk, the static settings and the next serverStatus message, and it also
 * covers the test-mode switch and the stats and health pages. The settings helper always reopens
 * the control center and Server settings, so each call starts from the same page.
 */
package me.pelroLia;

import static org.bukkit.event.inventory.ClickType.LEFT;
import static org.bukkit.event.inventory.ClickType.RIGHT;
import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.stream.Stream;

import me.pelroLia.connections.CobbleSocketClient;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class SettingsMenuTest {
    /** /pelrolia, Server settings, then left clicks on the given slots. */
    private static void settings(PluginHarness h, Player p, int... slots) {
        h.server.command(p, "/pelrolia");
        h.server.click(p, 20, LEFT);
        for (int slot : slots) h.server.click(p, slot, LEFT);
    }

    @Test void settingsPagesSaveReloadAndSendEachChange() {
        try (PluginHarness h = PluginHarness.start()) {
            Player o = h.admin("Owner");
            settings(h, o, 19, 19);           // games: Mines off,
            h.server.click(o, 20, RIGHT);      // Blackjack edge +0.5
            settings(h, o, 21, 20, 31);       // appearance: pink theme, maintenance on
            settings(h, o, 23, 22);           // economy: items,
            h.server.click(o, 24, RIGHT);      // cap -100,000
            settings(h, o, 25, 22);           // permissions: the first click only arms
            // After only the arming click, the admin permission is still required.
            assertTrue(Main.isPermissionRequired("admin"));
            // A second click on the same slot confirms and turns it off.
            h.server.click(o, 22, LEFT);
            settings(h, o, 29, 19);           // visuals: animation off
            settings(h, o, 31, 20, 24);       // broadcasts: big wins off, reminder on
            settings(h, o, 38, 22, 22);       // events: Mysterious Gambler chance +0.5,
            h.server.click(o, 24, RIGHT);      // cooldown -5
            o.closeInventory();
            h.tick(1);                         // back in the own view, clicks there are free again
            // A click returns its event; a click on slot 10 of the player's own view must not be
            // cancelled once the menu is closed.
            assertFalse(h.server.click(o, 10, LEFT).isCancelled());
            // Reading the file from disk rather than the in-memory config shows each change was
            // saved.
            YamlConfiguration saved = YamlConfiguration.loadConfiguration(new File(h.plugin.getDataFolder(), "config.yml"));
            // Values line up with the keys below; the cap is the 1,000,000 top of the wallet range
            // less one 100,000 step.
            assertEquals(List.of(false, 0.5, "pink", true, "item", 900000.0, false, false, false, false, true, 3.0, 25), Stream.of(
                    "websiteCustomization.enabledGames.mines", "websiteCustomization.gameRules.blackjack.percent", "websiteCustomization.theme",
                    "websiteCustomization.maintenance.enabled", "economyType", "maximumBalance", "permissions.admin", "gamblingVisuals.enabled",
                    "broadcastingEnabled", "broadcastEvents.bigWin", "broadcastEvents.gambleReminder", "events.wanderingGambler.chancePercent",
                    "events.wanderingGambler.cooldownMinutes").map(saved::get).toList());
            // The static copies are updated as well as the file.
            assertEquals("item", Main.economyType);
            assertEquals(900000, Main.maximumBalance);
            JsonObject status = h.lastSent("serverStatus"), website = status.getAsJsonObject("websiteSettings");
            assertEquals("item", status.get("economyType").getAsString());
            assertFalse(status.getAsJsonObject("permissions").get("admin").getAsBoolean());
            assertTrue(status.get("gambleReminder").getAsBoolean() && !status.get("broadcastingEnabled").getAsBoolean());
            assertTrue(website.getAsJsonObject("maintenance").get("enabled").getAsBoolean());
            assertFalse(website.getAsJsonObject("enabledGames").get("mines").getAsBoolean());
            assertEquals(0.5, website.getAsJsonObject("gameRules").getAsJsonObject("blackjack").get("percent").getAsDouble());
        }
    }

    @Test void devTestModeSwitchSavesAndReconnects() {
        try (PluginHarness h = PluginHarness.start()) {
            Player o = h.admin("Owner");
            // Test mode is turned off only in memory; the clicks on 42 and 22 turn it on again.
            h.plugin.getConfig().set("debug.testMode", false);
            CobbleSocketClient recorder = h.plugin.cobbleSocketClient;
            settings(h, o, 42, 22);
            // The switch saves to disk and replaces the recorder with a new socket client aimed at
            // the same backend address.
            assertTrue(Main.testMode);
            assertTrue(YamlConfiguration.loadConfiguration(new File(h.plugin.getDataFolder(), "config.yml")).getBoolean("debug.testMode"));
            assertNotSame(recorder, h.plugin.cobbleSocketClient);
            assertEquals("ws://localhost:8908", h.plugin.cobbleSocketClient.getURI().toString());
        }
    }

    @Test void statsAndHealthShowLiveFigures() {
        try (PluginHarness h = PluginHarness.start()) {
            Player o = h.admin("Owner"), alex = h.join("Alex");
            // Wallets of 100 and 250.5 give the 350.5 total across 2 wallets; no one has a game
            // page open, so none are counted as gambling.
            h.plugin.getEconomyManager().setBalance(o, 100);
            h.plugin.getEconomyManager().setBalance(alex, 250.5);
            h.server.command(o, "/pelrolia stats");
            assertTrue(o.seen().containsAll(List.of("  [19] Players online — 2", "  [21] Actively gambling — 0 | Players with a focused PelroLia game page",
                    "  [23] Wallet value — 350.5 | Across 2 saved wallets", "  [25] Server uptime — 0d 00h 00m")));
            // Sending a status first sets the timestamp that the health page prints as a Date.
            h.plugin.sendServerStatus();
            h.server.command(o, "/pelrolia health");
            assertTrue(o.seen().containsAll(List.of("  [19] PelroLia connection — Connected", "  [23] Economy adapter — vault · Coins",
                    "  [25] Automatic updates — Enabled", "  [31] Last status sent — " + new Date(h.plugin.getLastStatusAt()))));
        }
    }
}
