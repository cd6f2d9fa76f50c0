/*
 * End-to-end checks of the plug-in through the test harness. Each test starts a fresh server and
 * drives it with joins, chat, commands, menu clicks and ticks. It then asserts on what players
 * saw, what was logged, the saved data and the JSON messages the harness records in place of
 * backend traffic. Each harness is closed by try-with-resources, which clears the plug-in's static
 * state between tests.
 */
package me.pelroLia;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.junit.jupiter.api.Test;

class MainTest {
    /**
     * Matches by prefix, so usage lines with a varying tail still count, and a message repeated by
     * several commands is counted once per sending.
     */
    private static long count(List<String> lines, String start) { return lines.stream().filter(l -> l.startsWith(start)).count(); }

    @Test void enableRegistersCommandsAndPlaceholdersAndSendsTheStatusHeartbeat() {
        try (PluginHarness h = PluginHarness.start()) {
            // Registration is read from the combined output, which holds log lines as well as
            // player chat.
            assertTrue(h.saw("Registered PlaceholderAPI expansion: %pelrolia_*%."));
            Player owner = h.admin("Owner");
            h.server.command(owner, "/cobble");
            // Without dialog support, a chest menu shows up in what a player has seen as its title
            // and slot count.
            assertTrue(owner.seen().contains("inventory: PelroLia v1.0.0  •  Control center (54 slots)"));
            // Counting first means only heartbeats caused by the 1200 ticks below, a minute at the
            // usual 20 ticks per second, can make the size grow.
            int before = h.sent("serverStatus").size();
            h.tick(1200);
            assertTrue(h.sent("serverStatus").size() > before);
            JsonObject status = h.lastSent("serverStatus");
            // Only the op has joined, so the status counts one player; economy type and theme are
            // the config.yml defaults.
            assertEquals(1, status.get("onlinePlayers").getAsInt());
            assertEquals("vault", status.get("economyType").getAsString());
            assertEquals("classic", status.getAsJsonObject("websiteSettings").get("theme").getAsString());
        }
    }

    @Test void commandsOpenPagesRenameModelsSetWalletsAndAskForLoginLinks() {
        try (PluginHarness h = PluginHarness.start()) {
            Player owner = h.admin("Owner"), alex = h.join("Alex");
            // Each pair is a subcommand and the title of the page it must open.
            for (String[] c : new String[][]{{"stats", "Server stats"}, {"health", "Integration health"}, {"games", "Games"}, {"game roulette", "Roulette"}}) {
                h.server.command(owner, "/pelrolia " + c[0]);
                assertTrue(owner.seen().contains("inventory: PelroLia  •  " + c[1] + " (54 slots)"), c[0]);
            }
            h.plugin.minesFieldManager.create(owner, "classic", "horizontal", "gui", "MINES");
            // The field just created is the only one, so the first summary holds its id.
            String id = h.plugin.minesFieldManager.summaries().get(0).id();
            h.server.command(owner, "/pelrolia game mines " + id + " rename Lucky Field");
            assertEquals("Lucky Field", h.plugin.minesFieldManager.summary(id).name());
            h.server.command(alex, "/wallet");
            assertTrue(alex.seen().contains("inventory: PelroLia  •  Your wallet (45 slots)"));
            h.server.command(owner, "/wallet set Alex 250");
            assertEquals(250, h.plugin.getEconomyManager().getBalance(alex));
            h.server.command(alex, "/gamble");
            // /gamble makes the plug-in ask the backend for a login token in the player's name.
            assertEquals("Alex", h.lastSent("requestToken").get("playerName").getAsString());
        }
    }

    @Test void commandsNeedTheirPermissionOnlyWhileItIsRequired() {
        try (PluginHarness h = PluginHarness.start(Map.of("permissions.gamble", true))) {
            Player alex = h.join("Alex");
            // The player is not op and is denied the gamble node, which the settings map has made
            // required.
            alex.setPermission("pelrolia.gamble", false);
            for (String c : List.of("/pelrolia", "/wallet set Alex 5", "/gamble")) h.server.command(alex, c);
            // All three commands are refused: /pelrolia and /wallet set need the admin permission,
            // and /gamble needs the gamble one.
            assertEquals(3, count(alex.seen(), "You do not have permission to use this command."));
            // A refused /gamble must not reach the backend.
            assertNull(h.lastSent("requestToken"));
            // Changing the config at run time is enough, so the admin requirement is read when
            // each command runs.
            h.plugin.getConfig().set("permissions.admin", false);
            h.server.command(alex, "/pelrolia");
            assertTrue(alex.seen().contains("inventory: PelroLia v1.0.0  •  Control center (54 slots)"));
        }
    }

    @Test void wrongArgumentsGetUsageLines() {
        try (PluginHarness h = PluginHarness.start()) {
            Player owner = h.admin("Owner");
            // Seven bad commands. The first three get the /pelrolia usage line and the next two
            // the /wallet one. The negative amount gets the range message, and the unknown name
            // gets the missing-wallet message.
            for (String c : List.of("/pelrolia bogus", "/pelrolia game dice", "/pelrolia game mines x rename", "/wallet set Owner", "/wallet pay Owner 5", "/wallet set Owner -1", "/wallet set Nobody 5"))
                h.server.command(owner, c);
            List<String> seen = owner.seen();
            assertEquals(3, count(seen, "Usage: /pelrolia [panel|stats|health|games|game <"));
            assertEquals(2, count(seen, "Usage: /wallet [set <player> <amount>]"));
            assertTrue(seen.containsAll(List.of("Use an amount from 0 to 1000000.0.", "No wallet is known for Nobody.")));
        }
    }

    @Test void minesIsRefusedDuringMaintenanceAndWhileDisabled() {
        try (PluginHarness h = PluginHarness.start(Map.of("websiteCustomization.maintenance.enabled", true))) {
            Player alex = h.join("Alex");
            // Earlier lines are cleared so the first three seen are the results of the three opens
            // below.
            alex.clearSeen();
            h.plugin.minesController.open(alex);
            h.plugin.getConfig().set("websiteCustomization.maintenance.enabled", false);
            h.plugin.getConfig().set("websiteCustomization.enabledGames.mines", false);
            h.plugin.minesController.open(alex);
            h.plugin.getConfig().set("websiteCustomization.enabledGames.mines", true);
            h.plugin.minesController.open(alex);
            // Maintenance is reported first; with it off, the per-game switch is the reason given;
            // with both clear, the Mines setup menu opens.
            assertEquals(List.of("PelroLia is in maintenance. New games are paused.", "Mines is disabled on this server.",
                    "inventory: Mines setup 💣 (45 slots)"), alex.seen().subList(0, 3));
        }
    }

    @Test void aNewerReleaseIsDownloadedWhileAutomaticUpdatesAreOnAndOnlyReportedWhenOff() throws Exception {
        byte[] jar = "new jar".getBytes();
        // Port 0 lets the system choose a free port; the handler answers that path with the fake
        // jar bytes.
        HttpServer web = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        web.createContext("/PelroLia.jar", x -> { x.sendResponseHeaders(200, jar.length); x.getResponseBody().write(jar); x.close(); });
        web.start();
        try (PluginHarness h = PluginHarness.start()) {
            // Announcing a version above the running 1.0.0, with automatic updates on, starts a
            // download.
            h.plugin.setPluginRelease("9.9.9", "http://localhost:" + web.getAddress().getPort() + "/PelroLia.jar");
            // Polls up to 100 times at 50 ms, about five seconds, because the download finishes
            // without any server ticks.
            for (int i = 0; i < 100 && !h.plugin.getPluginUpdateStatus().startsWith("Downloaded"); i++) Thread.sleep(50);
            assertArrayEquals(jar, Files.readAllBytes(new File(Bukkit.getUpdateFolderFile(), "PelroLia.jar").toPath()));
            Player owner = h.admin("Owner");
            h.server.command(owner, "/pelrolia");
            // Server settings, then two more clicks that switch automatic updates off, as the next
            // two asserts show; the release status then only reports the new version.
            for (int slot : new int[]{20, 33, 22}) h.server.click(owner, slot, ClickType.LEFT);
            assertTrue(owner.seen().contains("  [24] Release status — Update available: v9.9.9 (automatic updates disabled) | Latest published version: 9.9.9"));
            assertFalse(h.lastSent("serverStatus").get("autoUpdate").getAsBoolean());
            // Slot 31 asks the backend for the latest release, sending the running version.
            h.server.click(owner, 31, ClickType.LEFT);
            assertEquals("1.0.0", h.lastSent("requestPluginRelease").get("pluginVersion").getAsString());
            h.tick(20);
            assertTrue(owner.seen().contains("  [24] Release status — Checking for updates… | Latest published version: 9.9.9"));
        } finally { web.stop(0); }
    }

    @Test void aPlayerLoginTeachesTheJoinAddressThatIsKeptAndReported() {
        try (PluginHarness h = PluginHarness.start()) {
            // A join with no join address leaves nothing stored.
            h.join("Alex");
            h.tick(1);
            assertEquals("", h.plugin.getDataStore().getString("network.detectedJoinAddress", ""));
            // A join that names a host and port is stored as the detected address and reported
            // with its source.
            h.server.join("Bea", "play.example.com:25570");
            h.tick(1);
            assertEquals("play.example.com:25570", h.plugin.getDataStore().getString("network.detectedJoinAddress", ""));
            assertEquals("player-handshake", h.lastSent("serverStatus").get("publicJoinAddressSource").getAsString());
            // Clearing the static value and reloading config brings the stored address back, so it
            // outlives a reload.
            Main.publicJoinAddress = "";
            Main.loadConfigValues();
            assertEquals("play.example.com:25570", Main.publicJoinAddress);
        }
    }

    @Test void ownerActivityIsSentWhileApprovedWithLoginCommandsRedacted() {
        try (PluginHarness h = PluginHarness.start()) {
            Player alex = h.join("Alex");
            // The chat line and both commands are sent while the server is approved; the login
            // command is lower-cased and its argument replaced.
            h.server.chat(alex, "hello");
            h.server.command(alex, "/Login secret");
            h.server.command(alex, "/spawn now");
            // Once unapproved, neither the next chat line nor the quit is sent, which leaves
            // exactly four activity messages.
            h.plugin.cobbleSocketClient.setApproved(false);
            h.server.chat(alex, "unseen");
            h.server.quit(alex);
            assertEquals(List.of("join:Joined the server", "chat:hello", "command:/login [redacted]", "command:/spawn now"), h.sent("ownerActivity")
                    .stream().map(j -> j.get("kind").getAsString() + ":" + j.get("message").getAsString()).toList());
        }
    }

    @Test void killallFromAPlayerOrTheConsoleRebuildsTheModels() {
        try (PluginHarness h = PluginHarness.start()) {
            Player owner = h.admin("Owner");
            World world = Bukkit.getWorlds().get(0);
            // A killall that removes every entity except players. It is registered as a server
            // command, so both a player and the console can run it.
            h.server.registerServerCommand("killall", (sender, command, label, args) -> {
                world.getEntities().stream().filter(e -> !(e instanceof Player)).forEach(Entity::remove);
                return true;
            });
            h.plugin.minesFieldManager.create(owner, "classic", "horizontal", "gui", "MINES");
            // The count covers the op plus the entities of the new field's model.
            int models = world.getEntities().size();
            h.server.command(owner, "/killall");
            assertEquals(1, world.getEntities().size());
            // Each run is followed by 40 ticks; the log line counted at the end must appear once
            // per run, for the player and for the console alike.
            h.tick(40);
            h.server.command(h.server.getConsoleSender(), "killall");
            h.tick(40);
            // The same entity count as before means the model entities were rebuilt.
            assertEquals(models, world.getEntities().size());
            assertEquals(2, h.output.stream().filter(l -> l.contains("Restored PelroLia 3D models after /killall.")).count());
        }
    }

    @Test void placeholdersResolveWalletsRanksAndTheLeaderboard() {
        try (PluginHarness h = PluginHarness.start()) {
            Player alex = h.join("Alex"), bea = h.join("Bea");
            // With 1234.5 against 5000, this player ranks 2 and the other player is top 1; the
            // currency is the configured name.
            h.plugin.getEconomyManager().setBalance(alex, 1234.5);
            h.plugin.getEconomyManager().setBalance(bea, 5000);
            assertEquals("1234.5 2 Bea Coins", PlaceholderAPI.setPlaceholders(alex,
                    "%pelrolia_balance% %pelrolia_rank% %pelrolia_top_1_name% %pelrolia_currency%"));
        }
    }
}
