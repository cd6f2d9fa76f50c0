/*
 * Builds each of the five physical game models through the admin menus and checks both the rows
 * saved in the data store and the display entities placed in the world. Parallel arrays indexed by
 * game number give each game's menu slot, classic create slot, data path and second style, and
 * create, rows, id and parts build on them. Entities belong to a model through a "game:id" string
 * in their persistent data, which lets the tests count, find and check removal of a model's parts.
 * The tests cover creating, moving and rotating, styles, glow and play modes, renaming, rebuilding
 * removed entities, premium fallback, playing Mines on a field, and rejected input.
 */
package me.pelroLia.visuals;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import me.pelroLia.Main;
import me.pelroLia.PluginHarness;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.TextDisplay;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;

class PhysicalModelsTest {
    // Per game: its slot on the physical games page, its classic create slot, its data path.
    static final String[] GAMES = {"coinflip", "mines", "blackjack", "plinko", "roulette"};
    /**
     * These arrays must stay in GAMES order, since every helper uses one index for all of them.
     */
    static final int[] MENU = {19, 21, 23, 25, 31}, CLASSIC = {21, 19, 10, 19, 19};
    static final String[] PATHS = {"physicalGames.coinflip.boards", "physicalGames.mines.fields", "physicalGames.blackjack.tables", "physicalGames.plinko.boards", "physicalGames.roulette.tables"};
    static final String[] SECOND_STYLE = {"street", "industrial", "saloon", "arcade", "royal"};

    static void click(PluginHarness h, Player p, int... slots) { for (int slot : slots) h.server.click(p, slot, ClickType.LEFT); }
    /**
     * Opens the games page, picks the game, then presses slot 24 and the classic create slot,
     * after which slot 10 lists the new model.
     */
    static void create(PluginHarness h, Player p, int game) { h.server.command(p, "/pelrolia games"); click(h, p, MENU[game], 24, CLASSIC[game]); }
    static List<Map<?, ?>> rows(PluginHarness h, int game) { return h.plugin.getDataStore().getMapList(PATHS[game]); }
    /**
     * Uses the first saved row, so it expects one model of that game to exist.
     */
    static String id(PluginHarness h, int game) { return String.valueOf(rows(h, game).get(0).get("id")); }
    static World world() { return Bukkit.getWorlds().get(0); }
    /** Entities marked as parts of the given model ("game:id"), or of any model for null. */
    static List<Entity> parts(PluginHarness h, String model) {
        NamespacedKey key = new NamespacedKey(h.plugin, "physical_model");
        // Reads the physical_model tag of every world entity; a null model matches any tagged
        // entity.
        return world().getEntities().stream().filter(e -> { String v = e.getPersistentDataContainer().get(key, PersistentDataType.STRING); return v != null && (model == null || v.equals(model)); }).toList();
    }

    @Test void createsTheFreeStyleOfEachGameThroughTheMenu() {
        try (PluginHarness h = PluginHarness.start()) {
            Player owner = h.admin("Owner");
            for (int n = 0; n < 5; n++) {
                create(h, owner, n);
                assertEquals("classic", rows(h, n).get(0).get("style"), GAMES[n]);
                String id = id(h, n), label = "[10] " + GAMES[n].toUpperCase() + "  [" + id + "]";
                // IDs are six lowercase hex characters.
                assertTrue(id.matches("[0-9a-f]{6}"));
                assertTrue(owner.seen().stream().anyMatch(l -> l.contains(label)), GAMES[n]);
                assertTrue(parts(h, GAMES[n] + ":" + id).size() > 3, GAMES[n]);
            }
            assertFalse(h.saw("SEVERE"));
        }
    }

    @Test void managesEachModelFromItsPage() {
        try (PluginHarness h = PluginHarness.start()) {
            Player owner = h.admin("Owner");
            Main.premiumEnabled = true;
            // The stone block at 6, 71, 9 gives the move-there button a block to aim at.
            world().setType(6, 71, 9, Material.STONE);
            for (int n = 0; n < 5; n++) {
                create(h, owner, n);
                click(h, owner, 10);
                owner.teleport(new Location(world(), 10.5, 70, 10.5, 100, 0));
                // Moving here stores the player's position with y raised by 0.03 and snaps the yaw
                // of 100 to 90, a multiple of 22.5.
                click(h, owner, 19);
                Map<?, ?> row = rows(h, n).get(0);
                assertEquals(List.of(10.5, 70.03, 10.5, 90f), List.of(row.get("x"), row.get("y"), row.get("z"), row.get("yaw")), GAMES[n]);
                // Each rotate step is 22.5 degrees: 90 + 22.5 = 112.5, then two steps back give
                // 67.5.
                click(h, owner, 21);
                assertEquals(112.5f, rows(h, n).get(0).get("yaw"));
                click(h, owner, 20, 20);
                assertEquals(67.5f, rows(h, n).get(0).get("yaw"));
                // Moving there stores the centre of the stone block's top, 6.5, 72.03, 9.5, with
                // yaw −67.5.
                click(h, owner, 22);
                row = rows(h, n).get(0);
                assertEquals(List.of(6.5, 72.03, 9.5, -67.5f), List.of(row.get("x"), row.get("y"), row.get("z"), row.get("yaw")), GAMES[n]);
                // Slot 39 switches to the game's entry in SECOND_STYLE, which needs premium, set
                // above.
                click(h, owner, 39);
                assertEquals(SECOND_STYLE[n], rows(h, n).get(0).get("style"));
                String id = id(h, n);
                // Deletion takes two clicks: the first only asks for confirmation and keeps the
                // row.
                click(h, owner, 25);
                assertEquals(1, rows(h, n).size());
                assertTrue(owner.seen().get(owner.seen().size() - 1).contains("again to confirm"));
                click(h, owner, 25);
                assertTrue(rows(h, n).isEmpty());
                assertTrue(parts(h, GAMES[n] + ":" + id).isEmpty());
            }
            assertFalse(h.saw("SEVERE"));
        }
    }

    @Test void changesModesLayoutsAndGlow() {
        try (PluginHarness h = PluginHarness.start()) {
            Player owner = h.admin("Owner");
            create(h, owner, 1);
            // For Mines, slots 30 and 34 set the layout to vertical and the play mode to world.
            click(h, owner, 10, 30, 34);
            assertEquals(List.of("vertical", "world"), List.of(rows(h, 1).get(0).get("layout"), rows(h, 1).get(0).get("playMode")));
            for (int n = 2; n < 5; n++) {
                create(h, owner, n);
                click(h, owner, 10);
                // Only blackjack gets slot 30 here, which sets its play mode to world, as checked
                // after the loop.
                if (n == 2) click(h, owner, 30);
                click(h, owner, 32);
                assertEquals(true, rows(h, n).get(0).get("glowing"), GAMES[n]);
                // Glow reaches every part entity, not only the saved row.
                assertTrue(parts(h, GAMES[n] + ":" + id(h, n)).stream().allMatch(Entity::isGlowing), GAMES[n]);
            }
            assertEquals("world", rows(h, 2).get(0).get("playMode"));
            assertTrue(h.plugin.blackjackTableManager.summary(id(h, 2)).glowing());
            // The roulette page is still open from the last pass of the loop, so slot 32 toggles
            // its glow back off.
            click(h, owner, 32);
            assertEquals(false, rows(h, 4).get(0).get("glowing"));
            assertTrue(parts(h, "roulette:" + id(h, 4)).stream().noneMatch(Entity::isGlowing));
        }
    }

    @Test void renamesThroughTheCommand() {
        try (PluginHarness h = PluginHarness.start()) {
            Player owner = h.admin("Owner");
            create(h, owner, 2);
            String id = id(h, 2);
            // The ID is given in upper case and still found, while the saved name and the text
            // display both take the new name.
            h.server.command(owner, "/pelrolia game blackjack " + id.toUpperCase() + " rename High Rollers");
            assertTrue(h.saw("Renamed " + id.toUpperCase() + " to High Rollers."));
            assertEquals("High Rollers", rows(h, 2).get(0).get("name"));
            assertTrue(parts(h, "blackjack:" + id).stream().anyMatch(e -> e instanceof TextDisplay && e.describe().contains("text=\"High Rollers\"")));
            // An unknown ID reports an error and renames nothing.
            h.server.command(owner, "/pelrolia game roulette nope rename X");
            assertTrue(h.saw("No Roulette table exists with ID nope."));
            assertFalse(h.saw("Renamed nope"));
        }
    }

    @Test void rebuildsSavedModelsAfterKillallAndPlusChanges() {
        try (PluginHarness h = PluginHarness.start()) {
            Player owner = h.admin("Owner");
            for (int n = 0; n < 5; n++) create(h, owner, n);
            int count = parts(h, null).size();
            // Registers a killall command that removes every non-player entity in the world, model
            // parts included.
            h.server.registerServerCommand("killall", (sender, command, label, args) -> { world().getEntities().stream().filter(e -> !(e instanceof Player)).forEach(Entity::remove); return true; });
            h.server.command(Bukkit.getConsoleSender(), "killall");
            // The parts stay gone for 39 ticks and are rebuilt on the 40th to the same count, with
            // no saved row doubled.
            h.tick(39);
            assertEquals(0, parts(h, null).size());
            h.tick(1);
            assertEquals(count, parts(h, null).size());
            for (int n = 0; n < 5; n++) assertEquals(1, rows(h, n).size());
            // Premium styles fall back to classic without Plus and return with it; nothing doubles.
            Main.premiumEnabled = true;
            String id = id(h, 4);
            // Setting nether needs premium; with premium off a reload shows the model as classic
            // with the same part count, and turning it back on restores nether and its crimson
            // planks.
            h.plugin.rouletteTableManager.changeStyle(owner, id, "nether");
            Main.premiumEnabled = false;
            h.plugin.reloadPhysicalModels();
            assertEquals(count, parts(h, null).size());
            assertEquals("classic", h.plugin.rouletteTableManager.summary(id).style());
            Main.premiumEnabled = true;
            h.plugin.reloadPhysicalModels();
            assertEquals(count, parts(h, null).size());
            assertEquals("nether", h.plugin.rouletteTableManager.summary(id).style());
            assertTrue(parts(h, "roulette:" + id).stream().anyMatch(e -> e.describe().contains("block=CRIMSON_PLANKS")));
        }
    }

    @Test void playsMinesOnAPhysicalField() {
        try (PluginHarness h = PluginHarness.start()) {
            Player owner = h.admin("Owner"), alex = h.join("Alex");
            create(h, owner, 1);
            String id = id(h, 1);
            owner.closeInventory();
            // Right-clicking the field's open hitbox brings up the Mines setup menu.
            h.server.interact(owner, hitbox(h, "open:" + id));
            assertEquals("Mines setup 💣", owner.getOpenInventory().getTitle());
            owner.closeInventory();
            // In world play mode, clicking tile 7 starts a game by sending an open action, and the
            // field is then locked to the owner.
            h.plugin.minesFieldManager.changeMode(owner, id, "world");
            h.server.interact(owner, hitbox(h, "tile:" + id + ":7"));
            assertEquals("open", h.lastSent("minesAction").get("action").getAsString());
            h.server.interact(alex, hitbox(h, "tile:" + id + ":7"));
            assertTrue(alex.seen().contains("This Mines field is already in use."));
            // A game-state update from the web marks tile 7 revealed: an emerald block display
            // appears at that tile's hitbox and the label shows the 1.2 multiplier as 1.20×.
            h.receive("{\"type\":\"minesEvent\",\"playerUUID\":\"" + owner.getUniqueId() + "\",\"event\":\"game-state-update\",\"data\":{\"revealedTiles\":[7],\"multiplier\":1.2}}");
            Location at = hitbox(h, "tile:" + id + ":7").getLocation();
            assertTrue(parts(h, "mines:" + id).stream().anyMatch(e -> e instanceof BlockDisplay b && b.getLocation().distanceSquared(at) < 1e-6 && b.getBlock().getMaterial() == Material.EMERALD_BLOCK));
            assertTrue(parts(h, "mines:" + id).stream().anyMatch(e -> e.describe().contains("RIGHT CLICK TO REVEAL A TILE  •  1.20×")));
            // Once a game is open, further tiles are sent as tile actions carrying the tile
            // number.
            h.server.interact(owner, hitbox(h, "tile:" + id + ":8"));
            assertEquals(List.of("tile", 8), List.of(h.lastSent("minesAction").get("action").getAsString(), h.lastSent("minesAction").get("tile").getAsInt()));
        }
    }

    static Entity hitbox(PluginHarness h, String tag) {
        NamespacedKey key = new NamespacedKey(h.plugin, "mines_field");
        // Returns the first entity whose mines_field tag equals tag, throwing if there is none,
        // which fails the test.
        return world().getEntities().stream().filter(e -> tag.equals(e.getPersistentDataContainer().get(key, PersistentDataType.STRING))).findFirst().orElseThrow();
    }

    @Test void refusesUnknownIdsStylesAndPremiumAndSnapsTheYaw() {
        try (PluginHarness h = PluginHarness.start()) {
            Player owner = h.admin("Owner");
            CoinflipBoardManager boards = h.plugin.coinflipBoardManager;
            // An unknown ID fails and reports the missing board.
            assertFalse(boards.moveHere(owner, "nope"));
            assertTrue(h.saw("No Coinflip board exists with ID nope."));
            // Without premium, the street style is refused and styles lists only classic.
            boards.create(owner, "street", "X");
            assertTrue(h.saw("PelroLia Plus is required for premium model skins."));
            assertEquals(List.of("classic"), List.copyOf(boards.styles()));
            owner.teleport(new Location(world(), .5, 64, .5, 100, 0));
            // A blank name falls back to COINFLIP, and the yaw of 100 is snapped to 90.
            boards.create(owner, "classic", " ");
            String id = boards.summaries().get(0).id();
            assertEquals(List.of(1, "COINFLIP", 90f), List.of(boards.summaries().size(), boards.summary(id).name(), rows(h, 0).get(0).get("yaw")));
            // royal is refused while premium is off, and neon is no known style.
            assertFalse(boards.changeStyle(owner, id, "royal"));
            assertFalse(boards.changeStyle(owner, id, "neon"));
            assertTrue(h.saw("Unknown style."));
            assertEquals("classic", boards.summary(id).style());
            // Move there fails when no block is in sight within 30 blocks.
            assertFalse(boards.moveThere(owner, id));
            assertTrue(h.saw("Look at a block within 30 blocks."));
            // "table" is no play mode; only gui or world is accepted, so nothing is created.
            h.plugin.blackjackTableManager.create(owner, "classic", "table", "X");
            assertTrue(h.saw("Choose gui or world.") && h.plugin.blackjackTableManager.summaries().isEmpty());
            // Rotating 90 by 30 gives 120, snapped to the nearest 22.5 step, 112.5.
            assertTrue(boards.rotateByDegrees(owner, id, 30));
            assertEquals(112.5f, rows(h, 0).get(0).get("yaw"));
            Main.premiumEnabled = true;
            // With premium on, the board offers three more styles after classic.
            assertEquals(List.of("classic", "street", "royal", "copper"), List.copyOf(boards.styles()));
        }
    }
}
