/*
 * Drives a multi-page owner and wallet menu in two forms. Each page first goes to an optional
 * dialog renderer that is loaded reflectively; if that renderer is absent or declines, the page is
 * drawn as a chest inventory and its slot clicks are routed by page. Dialog pages are described by
 * dialogMenu() as a title, body and buttons, and each button's action string later reaches
 * handleDialogAction(). Both paths change plugin configuration, call the game-display managers or
 * move wallet funds, then reopen a page so it redraws from current state. Per-player maps hold the
 * open chest page, one pending two-click confirmation, and the selected game and display ids.
 */
package me.pelroLia.gui;

import com.google.gson.JsonObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import me.pelroLia.Main;
import me.pelroLia.events.mysteriousGambler.WanderingGamblerService;
import me.pelroLia.players.PlayerWallet;
import me.pelroLia.storage.WebsiteSettingsStore;
import me.pelroLia.visuals.BlackjackTableManager;
import me.pelroLia.visuals.CoinflipBoardManager;
import me.pelroLia.visuals.MinesFieldManager;
import me.pelroLia.visuals.PlinkoBoardManager;
import me.pelroLia.visuals.RouletteTableManager;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Listener that builds the PelroLia owner and wallet menus. It renders each page either as a
 * chest inventory, handled through click(), or as dialog data from dialogMenu() whose button
 * actions come back through handleDialogAction(). All per-player state is kept in the UUID-keyed
 * maps below.
 */
public final class CobbleMenuController implements Listener {
    /**
     * Source of everything the menus read or change: the configuration, the five display managers,
     * the economy manager, the socket client and the scheduler.
     */
    private final Main plugin;
    /**
     * Records which chest page each player is viewing. click() ignores players with no entry here,
     * so a page must be recorded before its clicks do anything. Only the chest path in open()
     * writes it; the close handler removes it once the player is back in their own view.
     */
    private final Map<UUID, Page> openPages = new HashMap<>();
    /**
     * Holds at most one pending two-click key per player, such as "board-remove:<id>" or
     * "permission:gamble". Each removal or permission click takes the old key out with remove()
     * and compares it, so the key only confirms when the very next such click repeats it. Other
     * actions leave it in place.
     */
    private final Map<UUID, String> confirmations = new HashMap<>();
    /**
     * Game shown on the GAME page for each player. Readers fall back to "mines" when no game was
     * chosen, and writers only store names found in GAMES.
     */
    private final Map<UUID, String> selectedGames = new HashMap<>();
    /**
     * Per-player ids of the coinflip board being managed; the four maps below do the same for
     * blackjack tables, mines fields, plinko boards and roulette tables. The open*(id) methods
     * store the id lowercased after checking that the display exists. The move and style actions
     * store the id as they received it. A successful removal clears the entry.
     */
    private final Map<UUID, String> selectedCoinflipBoards = new HashMap<>();
    private final Map<UUID, String> selectedBlackjackTables = new HashMap<>();
    private final Map<UUID, String> selectedMinesFields = new HashMap<>();
    private final Map<UUID, String> selectedPlinkoBoards = new HashMap<>();
    private final Map<UUID, String> selectedRouletteTables = new HashMap<>();
    /**
     * Order matters: entry n is drawn in slot 19 + n by games(), and gameClick() maps a clicked
     * slot back through the same index. Seven names fill slots 19 to 25 exactly. The array is also
     * the allowlist for the game-open, game-toggle and game-edge dialog actions.
     */
    private static final String[] GAMES = {"mines", "blackjack", "roulette", "coinflip", "plinko", "dice", "crash"};
    /**
     * Entry n is drawn in slot 19 + n by appearance() and read back as THEMES[slot - 19] in
     * appearanceClick(). With seven themes that is slots 19 to 25. The theme: dialog action only
     * accepts names in this array.
     */
    private static final String[] THEMES = {"classic", "pink", "cat", "viking", "ember", "harbor", "starlight"};

    /**
     * Keeps only the plugin reference; all menu state lives in the per-player maps above.
     */
    public CobbleMenuController(Main plugin) { this.plugin = plugin; }

    /**
     * Public entry points for pages that need no selection. Each one goes through open(), so a
     * dialog renderer that is present always wins over the chest inventory.
     */
    public void openDashboard(Player p) { open(p, Page.HOME); }
    public void openWallet(Player p) { open(p, Page.WALLET); }
    public void openStats(Player p) { open(p, Page.STATS); }
    public void openHealth(Player p) { open(p, Page.HEALTH); }
    public void openPhysicalGames(Player p) { open(p, Page.PHYSICAL_GAMES); }
    public void openCoinflipBoards(Player p) { open(p, Page.COINFLIP_HOME); }
    /**
     * Checks that the board exists before recording it as the player's selection, so the
     * COINFLIP_BOARD page never opens for an unknown id typed in a command. The id is stored
     * lowercased. For example "Lobby1" is kept as "lobby1", and later summary() calls use that
     * stored form.
     */
    public void openCoinflipBoard(Player p, String id) {
        if (plugin.coinflipBoardManager.summary(id) == null) {
            p.sendMessage("\u00a7cNo Coinflip board exists with ID \u00a7f" + id + "\u00a7c.");
            return;
        }
        selectedCoinflipBoards.put(p.getUniqueId(), id.toLowerCase(Locale.ROOT));
        open(p, Page.COINFLIP_BOARD);
    }
    public void openBlackjackTables(Player p) { open(p, Page.BLACKJACK_HOME); }
    /**
     * Same check-then-select pattern as openCoinflipBoard, applied to blackjack tables; an unknown
     * id only produces a chat message and leaves the current selection untouched.
     */
    public void openBlackjackTable(Player p, String id) {
        if (plugin.blackjackTableManager.summary(id) == null) {
            p.sendMessage("\u00a7cNo Blackjack table exists with ID \u00a7f" + id + "\u00a7c.");
            return;
        }
        selectedBlackjackTables.put(p.getUniqueId(), id.toLowerCase(Locale.ROOT));
        open(p, Page.BLACKJACK_TABLE);
    }
    public void openMinesFields(Player p) { open(p, Page.MINES_HOME); }
    /**
     * Same check-then-select pattern for mines fields: the field must exist in minesFieldManager,
     * and the lowercased id becomes the player's selected field for MINES_FIELD.
     */
    public void openMinesField(Player p, String id) {
        if (plugin.minesFieldManager.summary(id) == null) {
            p.sendMessage("\u00a7cNo Mines field exists with ID \u00a7f" + id + "\u00a7c.");
            return;
        }
        selectedMinesFields.put(p.getUniqueId(), id.toLowerCase(Locale.ROOT));
        open(p, Page.MINES_FIELD);
    }
    public void openPlinkoBoards(Player p) { open(p, Page.PLINKO_HOME); }
    /**
     * Same check-then-select pattern for plinko boards; the lowercased id is what plinkoBoard()
     * and the PLINKO_BOARD dialog later look up.
     */
    public void openPlinkoBoard(Player p, String id) {
        if (plugin.plinkoBoardManager.summary(id) == null) {
            p.sendMessage("\u00a7cNo Plinko board exists with ID \u00a7f" + id + "\u00a7c.");
            return;
        }
        selectedPlinkoBoards.put(p.getUniqueId(), id.toLowerCase(Locale.ROOT));
        open(p, Page.PLINKO_BOARD);
    }
    public void openRouletteTables(Player p) { open(p, Page.ROULETTE_HOME); }
    /**
     * Same check-then-select pattern for roulette tables, feeding rouletteTable() and the
     * ROULETTE_TABLE dialog.
     */
    public void openRouletteTable(Player p, String id) {
        if (plugin.rouletteTableManager.summary(id) == null) {
            p.sendMessage("\u00a7cNo Roulette table exists with ID \u00a7f" + id + "\u00a7c.");
            return;
        }
        selectedRouletteTables.put(p.getUniqueId(), id.toLowerCase(Locale.ROOT));
        open(p, Page.ROULETTE_TABLE);
    }

    /**
     * Every page change goes through here. It first offers the page to the dialog renderer. Only
     * if that declines does it build a fresh inventory, draw the border and the page's items,
     * record the page and show the inventory. Because the inventory is rebuilt each time,
     * reopening a page is how the menus refresh after a change.
     */
    private void open(Player p, Page page) {
        // When the dialog renderer handles the page, no inventory is built and openPages is not
        // updated for this page.
        if (openNativeDialog(p, page)) {
            return;
        }
        // Wallet pages use five rows (45 slots) and every other page uses six (54). This is why
        // their back arrow sits at slot 36 and is handled apart from the slot-45 back logic in
        // click().
        Inventory inv = Bukkit.createInventory(null, page == Page.WALLET || page == Page.WALLET_ACTIONS ? 45 : 54, title(page));
        // Drawn first so the page builders can overwrite border slots, such as slot 4 at the top
        // or the back arrow in slot 45.
        decorate(inv);
        // Both GAMES and GAME draw the same game grid in a chest; only the dialog form has a
        // separate page for one selected game.
        switch (page) {
            case HOME -> home(inv, p); case STATS -> stats(inv, p); case HEALTH -> health(inv);
            case SETTINGS -> settings(inv); case GAMES, GAME -> games(inv); case PHYSICAL_GAMES -> physicalGames(inv);
            case COINFLIP_HOME -> coinflipHome(inv); case COINFLIP_BOARDS -> coinflipBoards(inv);
            case COINFLIP_CREATE -> coinflipCreate(inv); case COINFLIP_BOARD -> coinflipBoard(inv, p);
            case BLACKJACK_HOME -> blackjackHome(inv); case BLACKJACK_TABLES -> blackjackTables(inv);
            case BLACKJACK_CREATE -> blackjackCreate(inv); case BLACKJACK_TABLE -> blackjackTable(inv, p);
            case MINES_HOME -> minesHome(inv); case MINES_FIELDS -> minesFields(inv);
            case MINES_CREATE -> minesCreate(inv); case MINES_FIELD -> minesField(inv, p);
            case PLINKO_HOME -> plinkoHome(inv); case PLINKO_BOARDS -> plinkoBoards(inv);
            case PLINKO_CREATE -> plinkoCreate(inv); case PLINKO_BOARD -> plinkoBoard(inv, p);
            case ROULETTE_HOME -> rouletteHome(inv); case ROULETTE_TABLES -> rouletteTables(inv);
            case ROULETTE_CREATE -> rouletteCreate(inv); case ROULETTE_TABLE -> rouletteTable(inv, p);
            case APPEARANCE -> appearance(inv); case ECONOMY -> economy(inv); case PERMISSIONS -> permissions(inv);
            case VISUALS -> visuals(inv); case ALERTS -> alerts(inv); case EVENTS -> events(inv);
            case MYSTERIOUS_GAMBLER -> mysteriousGambler(inv);
            case UPDATES -> updates(inv); case DEV -> dev(inv); case WALLET -> wallet(inv, p);
            case WALLET_ACTIONS -> walletActions(inv, p);
        }
        // Recorded before the inventory is shown, so the entry is already in place when the new
        // view starts receiving clicks.
        openPages.put(p.getUniqueId(), page);
        p.openInventory(inv);
    }

    /**
     * Returns true only when the dialog renderer exists and reports that it opened the page, which
     * tells open() to skip the chest inventory. The page is passed as its enum name, so the
     * renderer can build it from dialogMenu() and send button actions back through
     * handleDialogAction().
     */
    private boolean openNativeDialog(Player player, Page page) {
        try {
            // Loaded by name through the plugin's own class loader and initialised, so this class
            // does not need a compile-time link to the renderer.
            Class<?> type = Class.forName(
                    "me.pelroLia.gui.NativeDialogMenus", true, plugin.getClass().getClassLoader());
            // The static open(controller, player, pageName) result counts as handled only if it is
            // exactly Boolean.TRUE. A null or false result falls back to the chest.
            return Boolean.TRUE.equals(type.getMethod(
                    "open", CobbleMenuController.class, Player.class, String.class)
                    .invoke(null, this, player, page.name()));
        } catch (ClassNotFoundException | NoClassDefFoundError | UnsupportedClassVersionError ignored) {
            // A missing class or one built for a newer Java runtime falls back to the chest
            // quietly, with nothing logged.
            return false;
        } catch (ReflectiveOperationException | LinkageError error) {
            // Other reflection or linkage failures are logged at FINE before falling back. This
            // includes an exception thrown inside the renderer's open method, which reflection
            // wraps in InvocationTargetException.
            plugin.getLogger().fine("Native dialogs unavailable: " + error.getMessage());
            return false;
        }
    }

    /**
     * Builds the dark-gray chest title from a prefix and a section name. Only HOME adds the plugin
     * version to the prefix. For SETTINGS the result is "PelroLia  •  Settings".
     */
    private Component title(Page page) {
        String prefix = page == Page.HOME ? "PelroLia v" + plugin.getDescription().getVersion() : "PelroLia";
        String section = switch (page) {
            case HOME -> "Control center"; case STATS -> "Server stats"; case HEALTH -> "Integration health";
            case SETTINGS -> "Settings"; case GAMES -> "Game settings"; case GAME -> "Game settings";
            case PHYSICAL_GAMES -> "Games"; case COINFLIP_HOME -> "Coinflip"; case COINFLIP_BOARDS -> "Coinflip boards";
            case COINFLIP_CREATE -> "Create Coinflip board"; case COINFLIP_BOARD -> "Manage Coinflip board";
            case BLACKJACK_HOME -> "Blackjack"; case BLACKJACK_TABLES -> "Blackjack tables";
            case BLACKJACK_CREATE -> "Create Blackjack table"; case BLACKJACK_TABLE -> "Manage Blackjack table";
            case MINES_HOME -> "Mines"; case MINES_FIELDS -> "Mines fields";
            case MINES_CREATE -> "Create Mines field"; case MINES_FIELD -> "Manage Mines field";
            case PLINKO_HOME -> "Plinko"; case PLINKO_BOARDS -> "Plinko boards";
            case PLINKO_CREATE -> "Create Plinko board"; case PLINKO_BOARD -> "Manage Plinko board";
            case ROULETTE_HOME -> "Roulette"; case ROULETTE_TABLES -> "Roulette tables";
            case ROULETTE_CREATE -> "Create Roulette table"; case ROULETTE_TABLE -> "Manage Roulette table";
            case APPEARANCE -> "Appearance"; case ECONOMY -> "Economy"; case PERMISSIONS -> "Permissions";
            case VISUALS -> "Player visuals"; case ALERTS -> "Broadcasts"; case EVENTS -> "Events";
            case MYSTERIOUS_GAMBLER -> "Mysterious Gambler"; case UPDATES -> "Updates"; case DEV -> "DEV";
            case WALLET -> "Your wallet"; case WALLET_ACTIONS -> "Wallet transactions";
        };
        return Component.text(prefix + "  •  " + section, NamedTextColor.DARK_GRAY);
    }

    /**
     * Fills the outer frame with blank glass panes: the top row, the bottom row and the first and
     * last column of every row. In a 54-slot page that is slots 0–8, 45–53 and slots such as 9,
     * 17, 18 and 26. In a 45-slot wallet page the bottom row is 36–44.
     */
    private void decorate(Inventory inv) {
        ItemStack glass = item(Material.GRAY_STAINED_GLASS_PANE, " ");
        for (int i = 0; i < inv.getSize(); i++) if (i < 9 || i >= inv.getSize() - 9 || i % 9 == 0 || i % 9 == 8) inv.setItem(i, glass);
    }

    /**
     * The slots used here (20, 22, 24, 29, 31, 33) are the ones the HOME branch of click() reacts
     * to. Moving an item means changing both places.
     */
    private void home(Inventory i, Player p) {
        i.setItem(4, item(Material.NAME_TAG, "PelroLia v" + plugin.getDescription().getVersion(), "Installed plugin version"));
        i.setItem(13, head(p, "Hello, " + p.getName(), "Your server owner tools"));
        i.setItem(20, item(Material.COMPARATOR, "Server settings", "Availability, appearance, economy, permissions,", "alerts, and player visuals."));
        i.setItem(22, item(Material.WRITABLE_BOOK, "Server statistics", "Wallets, players, and activity."));
        i.setItem(24, item(Material.RECOVERY_COMPASS, "Integration health", "Connection, economy, updater, and heartbeat."));
        i.setItem(29, item(Material.ARMOR_STAND, "Games", "Create and manage physical game boards."));
        i.setItem(31, item(Material.BELL, "Alerts", "Choose important owner warnings."));
        i.setItem(33, item(Material.ENDER_EYE, "Open web owner panel", "Receive your private clickable panel link."));
    }

    /**
     * Snapshot of live server figures, rebuilt each time the page opens.
     */
    private void stats(Inventory i, Player p) {
        // Sums the balance of every wallet held in Main.playerWalletHashMap, whether or not its
        // owner is online.
        double total = Main.playerWalletHashMap.values().stream().mapToDouble(PlayerWallet::getBalance).sum();
        // Reports 0 when the gambling indicator manager is not set up, rather than failing.
        int active = plugin.gamblingIndicatorManager == null ? 0 : plugin.gamblingIndicatorManager.getActiveWebPlayerCount();
        i.setItem(19, item(Material.PLAYER_HEAD, "Players online", String.valueOf(Bukkit.getOnlinePlayers().size())));
        i.setItem(21, item(Material.EMERALD, "Actively gambling", String.valueOf(active), "Players with a focused PelroLia game page"));
        i.setItem(23, item(Material.GOLD_INGOT, "Wallet value", format(total), "Across " + Main.playerWalletHashMap.size() + " saved wallets"));
        // Time since the plugin's recorded start, shown by duration() as days, hours and minutes.
        i.setItem(25, item(Material.CLOCK, "Server uptime", duration(System.currentTimeMillis() - plugin.getStartedAt())));
        back(i);
    }

    /**
     * Shows each integration as a lime dye when it is working and a gray dye when it is not, via
     * state().
     */
    private void health(Inventory i) {
        // Counts as connected only when a socket client exists and reports itself approved;
        // requestPanel() uses the same test.
        boolean connected = plugin.cobbleSocketClient != null && plugin.cobbleSocketClient.isApproved();
        i.setItem(19, state(connected, "PelroLia connection", connected ? "Connected" : "Disconnected"));
        i.setItem(21, item(Material.NAME_TAG, "Plugin version", plugin.getDescription().getVersion()));
        // The dye is lime whenever an economy manager exists. The lore shows the economy type
        // together with the configured item when the type is "item", and the currency name
        // otherwise.
        i.setItem(23, state(plugin.getEconomyManager() != null, "Economy adapter", Main.economyType + " · " + (Main.economyType.equalsIgnoreCase("item") ? Main.economyItem : Main.vaultCurrencyName)));
        i.setItem(25, state(Main.autoUpdateEnabled, "Automatic updates", Main.autoUpdateEnabled ? "Enabled" : "Disabled"));
        // A last-status time of 0 means no status has been sent yet, so "Waiting" is shown instead
        // of the epoch date.
        i.setItem(31, item(Material.CLOCK, "Last status sent", plugin.getLastStatusAt() == 0 ? "Waiting" : new Date(plugin.getLastStatusAt()).toString()));
        back(i);
    }

    /**
     * Submenu icons whose slots must match the SETTINGS branch of click(). Slots 38 and 42 sit in
     * the fifth row, below the three icon rows.
     */
    private void settings(Inventory i) {
        i.setItem(19, item(Material.DIAMOND_SWORD, "Games", "Availability and extra house edge"));
        i.setItem(21, item(Material.PAINTING, "Appearance", "Theme and maintenance mode"));
        i.setItem(23, item(Material.GOLD_INGOT, "Economy", "Currency and wallet cap"));
        i.setItem(25, item(Material.TRIPWIRE_HOOK, "Permissions", "Command permission requirements"));
        i.setItem(29, item(Material.FIREWORK_STAR, "Player visuals", "Animations, sounds, and motion"));
        i.setItem(31, item(Material.BELL, "Broadcasts", "Big wins and /gamble reminders"));
        i.setItem(33, item(Material.HOPPER, "Updates", "Automatic updates and release status"));
        i.setItem(38, item(Material.CLOCK, "Events", "Configure optional server events"));
        i.setItem(42, item(Material.REDSTONE_TORCH, "DEV", "Development connection settings"));
        back(i);
    }

    /**
     * An empty or blank latest version means no release information has arrived yet, so the lore
     * says so instead of showing an empty version.
     */
    private void updates(Inventory i) {
        String latest = plugin.getOfficialPluginVersion();
        i.setItem(20, item(Material.NAME_TAG, "Installed version", plugin.getDescription().getVersion()));
        i.setItem(22, state(Main.autoUpdateEnabled, "Automatic updates", Main.autoUpdateEnabled ? "Enabled" : "Disabled", "Click to toggle"));
        i.setItem(24, item(Material.BOOK, "Release status", plugin.getPluginUpdateStatus(),
                latest.isBlank() ? "Latest version not received yet" : "Latest published version: " + latest));
        i.setItem(31, item(Material.CLOCK, "Check now", "Refresh release information and retry an update"));
        back(i);
    }

    /**
     * Reads each game's availability (default true) and extra edge percent (default 0.0) straight
     * from the config every time the page opens. The seven slots line up with GAMES by index.
     */
    private void games(Inventory i) {
        FileConfiguration c = plugin.getConfig(); int[] slots = {19,20,21,22,23,24,25};
        for (int n = 0; n < GAMES.length; n++) {
            String game = GAMES[n];
            boolean on = c.getBoolean("websiteCustomization.enabledGames." + game, true);
            double edge = c.getDouble("websiteCustomization.gameRules." + game + ".percent", 0.0);
            // The lore states the click rules that gameClick() applies: left toggles, right adds
            // 0.5 and shift-right subtracts 0.5, with the edge kept between 0 and 50.
            i.setItem(slots[n], state(on, pretty(game), (on ? "Available" : "Disabled") + " · Extra edge " + edge + "%", "Left click: toggle", "Right click: +0.5% · Shift-right: -0.5%"));
        }
        back(i);
    }

    /**
     * Counts come from each manager's summaries() list at the moment the page opens. Slots 19, 21,
     * 23, 25 and 31 must match the PHYSICAL_GAMES branch of click().
     */
    private void physicalGames(Inventory i) {
        int coinflips = plugin.coinflipBoardManager.summaries().size();
        int mines = plugin.minesFieldManager.summaries().size();
        int blackjack = plugin.blackjackTableManager.summaries().size();
        int plinko = plugin.plinkoBoardManager.summaries().size();
        int roulette = plugin.rouletteTableManager.summaries().size();
        // The noun is singular only for a count of exactly 1: 0 gives "0 physical boards" and 1
        // gives "1 physical board".
        i.setItem(19, item(Material.GOLD_NUGGET, "Coinflip", coinflips + " physical board" + (coinflips == 1 ? "" : "s"),
                "Open Coinflip management."));
        i.setItem(21, item(Material.TNT, "Mines", mines + " physical field" + (mines == 1 ? "" : "s"),
                "Open Mines management."));
        i.setItem(23, item(Material.PAPER, "Blackjack", blackjack + " physical table" + (blackjack == 1 ? "" : "s"),
                "Open Blackjack management."));
        i.setItem(25, item(Material.SLIME_BALL, "Plinko", plinko + " world board" + (plinko == 1 ? "" : "s"),
                "Open Plinko management."));
        i.setItem(31, item(Material.COMPASS, "Roulette", roulette + " physical table" + (roulette == 1 ? "" : "s"),
                "Open Roulette management."));
        back(i);
    }

    private void coinflipHome(Inventory i) {
        i.setItem(20, item(Material.ARMOR_STAND, "Manage boards", "Browse and edit existing Coinflip boards."));
        i.setItem(24, item(Material.LIME_DYE, "Create board", "Choose a model style for a new board."));
        back(i);
    }

    /**
     * The 21 slots are the three inner rows (10–16, 19–25, 28–34) inside the glass border.
     * coinflipBoardsClick() uses the same list to map a clicked slot back to a board by index.
     */
    private void coinflipBoards(Inventory i) {
        int[] slots = {10,11,12,13,14,15,16,19,20,21,22,23,24,25,28,29,30,31,32,33,34};
        List<CoinflipBoardManager.BoardSummary> boards = plugin.coinflipBoardManager.summaries();
        // Stops at 21 entries, so boards past the twenty-first in summaries() order are not shown
        // in the chest. The dialog list has no such cap.
        for (int n = 0; n < boards.size() && n < slots.length; n++) {
            CoinflipBoardManager.BoardSummary board = boards.get(n);
            i.setItem(slots[n], item(Material.ARMOR_STAND, board.name() + "  [" + board.id() + "]",
                    pretty(board.style()), board.locationText(), "Click to manage this board."));
        }
        // Slot 22 is one of the list slots, but it is only free for this placeholder when there
        // are no boards at all.
        if (boards.isEmpty()) i.setItem(22, item(Material.CLOCK, "No Coinflip boards yet", "Return and choose Create board."));
        back(i);
    }

    /**
     * Slot positions here must agree with coinflipCreateClick(): 21 is "classic", 19 "street", 23
     * "royal" and 25 "copper". The three extra styles are drawn only when premium is enabled.
     */
    private void coinflipCreate(Inventory i) {
        i.setItem(21, item(Material.DARK_OAK_PLANKS, "Classic", "Traditional wooden board."));
        if (Main.premiumEnabled) {
            i.setItem(19, item(Material.POLISHED_BLACKSTONE, "Street", "Dark framed street display."));
            i.setItem(23, item(Material.AMETHYST_SHARD, "Royal", "Purple and gilded board."));
            i.setItem(25, item(Material.COPPER_INGOT, "Copper", "Warm industrial board."));
        }
        // click() handles slot 45 on COINFLIP_CREATE by opening COINFLIP_HOME.
        i.setItem(45, item(Material.ARROW, "Back to Coinflip boards"));
    }

    /**
     * Management page for the board stored in selectedCoinflipBoards. Every slot drawn here has a
     * matching branch in coinflipBoardClick().
     */
    private void coinflipBoard(Inventory i, Player p) {
        String id = selectedCoinflipBoards.get(p.getUniqueId());
        CoinflipBoardManager.BoardSummary board = plugin.coinflipBoardManager.summary(id);
        // The board may have been removed after it was selected, or nothing may be selected. In
        // that case only a barrier and the back arrow are drawn.
        if (board == null) {
            i.setItem(22, item(Material.BARRIER, "Board no longer exists"));
            back(i); return;
        }
        i.setItem(4, item(Material.ARMOR_STAND, board.name() + "  [" + board.id() + "]", pretty(board.style()), board.locationText()));
        i.setItem(10, item(Material.COMPASS, "Position", "Move or rotate in 22.5° steps"));
        i.setItem(19, item(Material.ENDER_PEARL, "Move here", "Place the board at your position and rotation."));
        i.setItem(20, item(Material.ARROW, "Rotate left", "Turn 22.5° left"));
        i.setItem(21, item(Material.ARROW, "Rotate right", "Turn 22.5° right"));
        i.setItem(22, item(Material.SPYGLASS, "Move there", "Place it on the block under your crosshair.",
                "The board will face you."));

        i.setItem(29, item(Material.PAINTING, "Appearance", "Choose the board model"));
        // Styles are drawn in the order styles() returns them: the n-th style goes to slots[n]
        // with icons[n]. coinflipBoardClick() maps 37, 39, 41 and 43 back to style names by slot.
        int[] slots = {37, 39, 41, 43};
        Material[] icons = {Material.DARK_OAK_PLANKS, Material.POLISHED_BLACKSTONE, Material.AMETHYST_SHARD, Material.COPPER_INGOT};
        int n = 0;
        for (String style : plugin.coinflipBoardManager.styles()) {
            i.setItem(slots[n], item(icons[n], pretty(style), board.style().equals(style) ? "Current style" : "Click to apply"));
            n++;
        }
        i.setItem(16, item(Material.BARRIER, "Danger zone", "Permanent board actions"));
        // The first click only stores a confirmation key. The board is removed on a second click
        // of the same slot, as handled in coinflipBoardClick().
        i.setItem(25, item(Material.LAVA_BUCKET, "Remove board", "Requires a second click."));
        i.setItem(45, item(Material.ARROW, "Back to Coinflip boards"));
    }

    private void blackjackHome(Inventory i) {
        i.setItem(20, item(Material.PAPER, "Manage tables", "Browse and edit existing Blackjack tables."));
        i.setItem(24, item(Material.LIME_DYE, "Create table", "Choose a style for a new table."));
        back(i);
    }

    /**
     * Blackjack variant of the board list: the same 21 inner slots in summaries() order, read back
     * by blackjackTablesClick() through the same list.
     */
    private void blackjackTables(Inventory i) {
        int[] slots = {10,11,12,13,14,15,16,19,20,21,22,23,24,25,28,29,30,31,32,33,34};
        List<BlackjackTableManager.TableSummary> tables = plugin.blackjackTableManager.summaries();
        for (int n = 0; n < tables.size() && n < slots.length; n++) {
            BlackjackTableManager.TableSummary table = tables.get(n);
            // A table's summary shows "World play" only when its play mode is exactly "world"; any
            // other value shows "GUI play". Glow is appended only when it is on.
            i.setItem(slots[n], item(Material.PAPER, table.name() + "  [" + table.id() + "]",
                    pretty(table.style()) + " • "
                            + (table.playMode().equals("world") ? "World play" : "GUI play")
                            + (table.glowing() ? " • Glow" : ""),
                    table.locationText(), "Click to manage this table."));
        }
        if (tables.isEmpty()) i.setItem(22, item(Material.CLOCK, "No Blackjack tables yet", "Return and choose Create table."));
        back(i);
    }

    /**
     * GUI-mode styles fill the upper row (10–16) and world-mode styles the lower row (28–34).
     * blackjackCreateClick() picks the mode with slot >= 28, so both rows must keep their
     * positions.
     */
    private void blackjackCreate(Inventory i) {
        i.setItem(4, item(Material.CHEST, "GUI tables", "Players use the inventory Blackjack game."));
        i.setItem(10, item(Material.GREEN_CONCRETE, "Classic · GUI", "Dark wood and green felt."));
        if (Main.premiumEnabled) {
            i.setItem(12, item(Material.SPRUCE_PLANKS, "Saloon · GUI", "Warm wooden card table."));
            i.setItem(14, item(Material.AMETHYST_SHARD, "Royal · GUI", "Purple, blue, and gilded table."));
            i.setItem(16, item(Material.QUARTZ_BLOCK, "Modern · GUI", "Bright quartz and cyan felt."));
        }
        i.setItem(22, item(Material.ARMOR_STAND, "World tables", "Cards and controls appear directly on the table."));
        i.setItem(28, item(Material.GREEN_CONCRETE, "Classic · World", "Dark wood and green felt."));
        if (Main.premiumEnabled) {
            i.setItem(30, item(Material.SPRUCE_PLANKS, "Saloon · World", "Warm wooden card table."));
            i.setItem(32, item(Material.AMETHYST_SHARD, "Royal · World", "Purple, blue, and gilded table."));
            i.setItem(34, item(Material.QUARTZ_BLOCK, "Modern · World", "Bright quartz and cyan felt."));
        }
        i.setItem(45, item(Material.ARROW, "Back to Blackjack actions"));
    }

    /**
     * Management page for the selected blackjack table. Besides position, style and removal, it
     * adds play-mode switches in slots 28 and 30 and a glow toggle in slot 32, all handled by
     * blackjackTableClick().
     */
    private void blackjackTable(Inventory i, Player p) {
        String id = selectedBlackjackTables.get(p.getUniqueId());
        BlackjackTableManager.TableSummary table = plugin.blackjackTableManager.summary(id);
        // Nothing is selected, or the table was removed after selection; only the barrier and the
        // back arrow are drawn.
        if (table == null) {
            i.setItem(22, item(Material.BARRIER, "Table no longer exists"));
            back(i);
            return;
        }
        i.setItem(4, item(Material.PAPER, table.name() + "  [" + table.id() + "]",
                pretty(table.style()) + " • "
                        + (table.playMode().equals("world") ? "World play" : "GUI play")
                        + (table.glowing() ? " • Glow" : ""),
                table.locationText(), "Rename: /pelrolia game blackjack " + table.id() + " rename <name>"));
        i.setItem(10, item(Material.COMPASS, "Position", "Move or rotate in 22.5° steps"));
        i.setItem(19, item(Material.ENDER_PEARL, "Move here", "Place the table at your position and rotation."));
        i.setItem(20, item(Material.ARROW, "Rotate left", "Turn 22.5° left"));
        i.setItem(21, item(Material.ARROW, "Rotate right", "Turn 22.5° right"));

        i.setItem(22, item(Material.SPYGLASS, "Move there", "Place it on the block under your crosshair.",
                "The table will face you."));
        i.setItem(12, item(Material.COMPARATOR, "Play settings", "Choose how players use this table"));
        // The two play-mode items act as radio buttons: each is lime only when the table's mode
        // string matches it exactly.
        i.setItem(28, state(table.playMode().equals("gui"), "GUI play", "Open the inventory Blackjack game"));
        i.setItem(30, state(table.playMode().equals("world"), "World play", "Deal cards and controls onto the table"));
        i.setItem(14, item(Material.PAINTING, "Appearance", "Glow and table style"));
        i.setItem(32, state(table.glowing(), "Table glow", table.glowing() ? "Enabled" : "Disabled", "Click to toggle"));
        int[] slots = {37,39,41,43}; Material[] icons = {Material.GREEN_CONCRETE, Material.SPRUCE_PLANKS, Material.AMETHYST_SHARD, Material.QUARTZ_BLOCK}; int n = 0;
        for (String style : plugin.blackjackTableManager.styles()) {
            i.setItem(slots[n], item(icons[n], pretty(style), table.style().equals(style) ? "Current style" : "Click to apply")); n++;
        }
        i.setItem(16, item(Material.BARRIER, "Danger zone", "Permanent table actions"));
        i.setItem(25, item(Material.LAVA_BUCKET, "Remove table", "Requires a second click."));
        i.setItem(45, item(Material.ARROW, "Back to Blackjack tables"));
    }

    private void minesHome(Inventory i) {
        i.setItem(20, item(Material.TNT, "Manage fields", "Browse and edit existing Mines fields."));
        i.setItem(24, item(Material.LIME_DYE, "Create field", "Choose a layout and play mode."));
        back(i);
    }

    /**
     * Mines variant of the 21-slot list. minesFieldsClick() maps a clicked slot back through the
     * same slot array and the same summaries() order.
     */
    private void minesFields(Inventory i) {
        int[] slots = {10,11,12,13,14,15,16,19,20,21,22,23,24,25,28,29,30,31,32,33,34};
        List<MinesFieldManager.FieldSummary> fields = plugin.minesFieldManager.summaries();
        for (int n = 0; n < fields.size() && n < slots.length; n++) {
            MinesFieldManager.FieldSummary f = fields.get(n);
            i.setItem(slots[n], item(Material.TNT, f.name() + "  [" + f.id() + "]",
                    pretty(f.style()) + " • " + pretty(f.layout()) + " • "
                            + (f.playMode().equals("world") ? "World play" : "GUI play"),
                    f.locationText(), "Click to manage."));
        }
        if (fields.isEmpty()) i.setItem(22, item(Material.CLOCK, "No Mines fields yet", "Return and choose Create field."));
        back(i);
    }

    /**
     * Slots encode two choices: 19 and 23 are horizontal, 21 and 25 vertical; 19 and 21 use GUI
     * play, 23 and 25 world play. minesCreateClick() decodes them with the same table.
     */
    private void minesCreate(Inventory i) {
        i.setItem(4, item(Material.BOOK, "Choose a field type", "Pick its layout and how players interact with it."));
        i.setItem(19, item(Material.CRAFTING_TABLE, "Horizontal GUI", "Tabletop field that opens the Mines GUI."));
        i.setItem(21, item(Material.PAINTING, "Vertical GUI", "Upright field that opens the Mines GUI."));
        i.setItem(23, item(Material.GRASS_BLOCK, "Horizontal world", "Play directly on a tabletop field."));
        i.setItem(25, item(Material.TARGET, "Vertical world", "Play directly on an upright field."));
        i.setItem(45, item(Material.ARROW, "Back to Mines fields"));
    }

    /**
     * Management page for the selected mines field. Layout (28/30) and play mode (32/34) are shown
     * as two pairs of radio items, and the style grid uses slots 37 to 43.
     */
    private void minesField(Inventory i, Player p) {
        String id = selectedMinesFields.get(p.getUniqueId());
        MinesFieldManager.FieldSummary f = plugin.minesFieldManager.summary(id);
        // The field is missing or nothing is selected; only the barrier and the back arrow are
        // drawn.
        if (f == null) {
            i.setItem(22, item(Material.BARRIER, "Field no longer exists"));
            back(i); return;
        }
        i.setItem(4, item(Material.TNT, f.name() + "  [" + f.id() + "]",
                pretty(f.style()) + " • " + pretty(f.layout()) + " • "
                        + (f.playMode().equals("world") ? "World play" : "GUI play"),
                f.locationText()));
        i.setItem(10, item(Material.COMPASS, "Position", "Move or rotate in 22.5° steps"));
        i.setItem(19, item(Material.ENDER_PEARL, "Move here", "Place the field three blocks in front of you."));
        i.setItem(20, item(Material.ARROW, "Rotate left", "Turn 22.5° left"));
        i.setItem(21, item(Material.ARROW, "Rotate right", "Turn 22.5° right"));
        i.setItem(12, item(Material.COMPARATOR, "Field settings", "Layout and play mode"));
        // Each layout item is lime only when the field's layout string equals that exact lowercase
        // value.
        i.setItem(28, state(f.layout().equals("horizontal"), "Horizontal", "Tabletop layout"));
        i.setItem(30, state(f.layout().equals("vertical"), "Vertical", "Upright layout"));
        i.setItem(32, state(f.playMode().equals("gui"), "GUI play", "Clicking opens the inventory game"));
        i.setItem(34, state(f.playMode().equals("world"), "World play", "Reveal tiles directly on the physical field"));
        i.setItem(14, item(Material.PAINTING, "Appearance", "Choose the field style"));
        int[] slots = {37,39,41,43}; Material[] icons={Material.DARK_OAK_PLANKS,Material.IRON_BLOCK,Material.AMETHYST_BLOCK,Material.SMOOTH_QUARTZ}; int n=0;
        for (String style : plugin.minesFieldManager.styles()) {
            i.setItem(slots[n], item(icons[n], pretty(style), f.style().equals(style) ? "Current style" : "Click to apply")); n++;
        }
        i.setItem(16, item(Material.BARRIER, "Danger zone", "Permanent field actions"));
        i.setItem(25, item(Material.LAVA_BUCKET, "Remove field", "Requires a second click."));
        i.setItem(45, item(Material.ARROW, "Back to Mines fields"));
    }


    /**
     * Plinko entry page; slots 20 and 24 open the list and create pages through the PLINKO_HOME
     * branch of click().
     */
    private void plinkoHome(Inventory i) {
        i.setItem(20, item(Material.SLIME_BALL, "Manage boards", "Browse and edit existing world Plinko boards."));
        i.setItem(24, item(Material.LIME_DYE, "Create board", "Choose a model style for a new world board."));
        back(i);
    }

    /**
     * Plinko variant of the 21-slot list. plinkoBoardsClick() resolves a clicked slot through the
     * same slot array and summaries() order.
     */
    private void plinkoBoards(Inventory i) {
        int[] slots = {10,11,12,13,14,15,16,19,20,21,22,23,24,25,28,29,30,31,32,33,34};
        List<PlinkoBoardManager.BoardSummary> boards = plugin.plinkoBoardManager.summaries();
        for (int n = 0; n < boards.size() && n < slots.length; n++) {
            PlinkoBoardManager.BoardSummary board = boards.get(n);
            i.setItem(slots[n], item(Material.SLIME_BALL, board.name() + "  [" + board.id() + "]",
                    pretty(board.style()) + (board.glowing() ? " • Glow" : ""),
                    board.locationText(), "Click to manage this board."));
        }
        if (boards.isEmpty()) i.setItem(22, item(Material.CLOCK, "No Plinko boards yet", "Return and choose Create board."));
        back(i);
    }

    /**
     * Slot-to-style mapping shared with plinkoCreateClick(): 19 classic, 21 arcade, 23 royal, 25
     * industrial. Only slot 19 is drawn without premium.
     */
    private void plinkoCreate(Inventory i) {
        i.setItem(19, item(Material.DARK_OAK_PLANKS, "Classic", "Dark timber and gold details."));
        if (Main.premiumEnabled) {
            i.setItem(21, item(Material.BLUE_CONCRETE, "Arcade", "Blue and cyan arcade cabinet."));
            i.setItem(23, item(Material.AMETHYST_SHARD, "Royal", "Purple and gilded board."));
            i.setItem(25, item(Material.IRON_BLOCK, "Industrial", "Steel and deepslate construction."));
        }
        i.setItem(45, item(Material.ARROW, "Back to Plinko actions"));
    }

    /**
     * Management page for the selected plinko board. There is no play-mode section. Slot 32
     * toggles glow and slots 37–43 pick a style, as handled by plinkoBoardClick().
     */
    private void plinkoBoard(Inventory i, Player p) {
        String id = selectedPlinkoBoards.get(p.getUniqueId());
        PlinkoBoardManager.BoardSummary board = plugin.plinkoBoardManager.summary(id);
        // The board is missing or nothing is selected; only the barrier and the back arrow are
        // drawn.
        if (board == null) {
            i.setItem(22, item(Material.BARRIER, "Board no longer exists"));
            back(i); return;
        }
        i.setItem(4, item(Material.SLIME_BALL, board.name() + "  [" + board.id() + "]",
                pretty(board.style()) + (board.glowing() ? " • Glow" : ""),
                board.locationText(), "Rename: /pelrolia game plinko " + board.id() + " rename <name>"));
        i.setItem(10, item(Material.COMPASS, "Position", "Move or rotate in 22.5° steps"));
        i.setItem(19, item(Material.ENDER_PEARL, "Move here", "Place the board three blocks in front of you."));
        i.setItem(20, item(Material.ARROW, "Rotate left", "Turn 22.5° left"));
        i.setItem(21, item(Material.ARROW, "Rotate right", "Turn 22.5° right"));
        i.setItem(14, item(Material.PAINTING, "Appearance", "Glow and board style"));
        i.setItem(32, state(board.glowing(), "Board glow", board.glowing() ? "Enabled" : "Disabled", "Click to toggle"));
        int[] slots = {37,39,41,43}; Material[] icons={Material.DARK_OAK_PLANKS,Material.BLUE_CONCRETE,Material.AMETHYST_SHARD,Material.IRON_BLOCK}; int n=0;
        for (String style : plugin.plinkoBoardManager.styles()) {
            i.setItem(slots[n], item(icons[n], pretty(style), board.style().equals(style) ? "Current style" : "Click to apply")); n++;
        }
        i.setItem(16, item(Material.BARRIER, "Danger zone", "Permanent board actions"));
        i.setItem(25, item(Material.LAVA_BUCKET, "Remove board", "Requires a second click."));
        i.setItem(45, item(Material.ARROW, "Back to Plinko boards"));
    }

    /**
     * Roulette entry page; slots 20 and 24 open the table list and the create page.
     */
    private void rouletteHome(Inventory i) {
        i.setItem(20, item(Material.COMPASS, "Manage tables", "Browse and edit existing Roulette tables."));
        i.setItem(24, item(Material.LIME_DYE, "Create table", "Choose a style for a square Roulette table."));
        back(i);
    }

    /**
     * Roulette variant of the 21-slot list, read back by rouletteTablesClick() through the same
     * slot array.
     */
    private void rouletteTables(Inventory i) {
        int[] slots = {10,11,12,13,14,15,16,19,20,21,22,23,24,25,28,29,30,31,32,33,34};
        List<RouletteTableManager.TableSummary> tables = plugin.rouletteTableManager.summaries();
        for (int n = 0; n < tables.size() && n < slots.length; n++) {
            RouletteTableManager.TableSummary table = tables.get(n);
            i.setItem(slots[n], item(Material.COMPASS, table.name() + "  [" + table.id() + "]",
                    pretty(table.style()) + (table.glowing() ? " • Glow" : ""),
                    table.locationText(), "Click to manage this table."));
        }
        if (tables.isEmpty()) i.setItem(22, item(Material.CLOCK, "No Roulette tables yet", "Return and choose Create table."));
        back(i);
    }

    /**
     * Slot-to-style mapping shared with rouletteCreateClick(): 19 classic, 21 royal, 23 modern, 25
     * nether. Only slot 19 is drawn without premium.
     */
    private void rouletteCreate(Inventory i) {
        i.setItem(19, item(Material.GREEN_CONCRETE, "Classic", "Dark wood, green felt, and gold details."));
        if (Main.premiumEnabled) {
            i.setItem(21, item(Material.AMETHYST_SHARD, "Royal", "Purple, blue, and gilded details."));
            i.setItem(23, item(Material.QUARTZ_BLOCK, "Modern", "Quartz, iron, and cyan felt."));
            i.setItem(25, item(Material.RED_NETHER_BRICKS, "Nether", "Crimson wood and blackstone."));
        }
        i.setItem(45, item(Material.ARROW, "Back to Roulette actions"));
    }

    /**
     * Management page for the selected roulette table, with the same position, glow, style and
     * removal slots as the plinko board page.
     */
    private void rouletteTable(Inventory i, Player p) {
        String id = selectedRouletteTables.get(p.getUniqueId());
        RouletteTableManager.TableSummary table = plugin.rouletteTableManager.summary(id);
        // The table is missing or nothing is selected; only the barrier and the back arrow are
        // drawn.
        if (table == null) {
            i.setItem(22, item(Material.BARRIER, "Table no longer exists"));
            back(i); return;
        }
        i.setItem(4, item(Material.COMPASS, table.name() + "  [" + table.id() + "]",
                pretty(table.style()) + (table.glowing() ? " • Glow" : ""),
                table.locationText(), "Rename: /pelrolia game roulette " + table.id() + " rename <name>"));
        i.setItem(10, item(Material.COMPASS, "Position", "Move or rotate in 22.5° steps"));
        i.setItem(19, item(Material.ENDER_PEARL, "Move here", "Place the table in front of you."));
        i.setItem(20, item(Material.ARROW, "Rotate left", "Turn 22.5° left"));
        i.setItem(21, item(Material.ARROW, "Rotate right", "Turn 22.5° right"));
        i.setItem(14, item(Material.PAINTING, "Appearance", "Glow and table style"));
        i.setItem(32, state(table.glowing(), "Table glow", table.glowing() ? "Enabled" : "Disabled", "Click to toggle"));
        int[] slots = {37,39,41,43}; Material[] icons={Material.GREEN_CONCRETE,Material.AMETHYST_SHARD,Material.QUARTZ_BLOCK,Material.RED_NETHER_BRICKS}; int n=0;
        for (String style : plugin.rouletteTableManager.styles()) {
            i.setItem(slots[n], item(icons[n], pretty(style), table.style().equals(style) ? "Current style" : "Click to apply")); n++;
        }
        i.setItem(16, item(Material.BARRIER, "Danger zone", "Permanent table actions"));
        i.setItem(25, item(Material.LAVA_BUCKET, "Remove table", "Requires a second click."));
        i.setItem(45, item(Material.ARROW, "Back to Roulette tables"));
    }

    /**
     * Marks the configured theme (default "classic") as selected among the seven theme slots.
     */
    private void appearance(Inventory i) {
        String current = plugin.getConfig().getString("websiteCustomization.theme", "classic");
        for (int n = 0; n < THEMES.length; n++) i.setItem(19+n, state(THEMES[n].equals(current), pretty(THEMES[n]), THEMES[n].equals(current) ? "Selected" : "Click to select"));
        boolean maintenance = plugin.getConfig().getBoolean("websiteCustomization.maintenance.enabled", false);
        // The dye is inverted on purpose: lime means games are open (maintenance off) and gray
        // means maintenance is pausing new games.
        i.setItem(31, state(!maintenance, "Maintenance mode", maintenance ? "New games are paused" : "Games are open", "Click to toggle"));
        back(i);
    }

    /**
     * The two economy choices act as radio items keyed on Main.economyType, compared without
     * regard to case.
     */
    private void economy(Inventory i) {
        i.setItem(20, state(Main.economyType.equalsIgnoreCase("vault"), "Vault economy", Main.economyType.equalsIgnoreCase("vault") ? "Active" : "Click to select"));
        i.setItem(22, state(Main.economyType.equalsIgnoreCase("item"), "Item economy", Main.economyType.equalsIgnoreCase("item") ? "Active · " + Main.economyItem : "Click to select"));
        // The lore describes economyClick() on slot 24: a left click adds 100,000 and a right
        // click subtracts it, never going below 100,000.
        i.setItem(24, item(Material.CHEST, "Maximum wallet balance", format(Main.maximumBalance), "Left click: +100,000", "Right click: -100,000"));
        back(i);
    }

    /**
     * Slot 20 + n*2 places the three keys at 20, 22 and 24. permissionClick() maps those same
     * slots back to "gamble", "admin" and "walletAdmin".
     */
    private void permissions(Inventory i) {
        String[] keys={"gamble","admin","walletAdmin"}; String[] names={"/gamble","/pelrolia admin tools","/wallet set"};
        for (int n=0;n<keys.length;n++) i.setItem(20+n*2,state(Main.isPermissionRequired(keys[n]),names[n],Main.isPermissionRequired(keys[n])?"Permission required":"Open to everyone","Click to toggle"));
        back(i);
    }

    /**
     * The toggle slots must match visualClick(). Each one reads its config path with a default of
     * true.
     */
    private void visuals(Inventory i) {
        toggleItem(i,19,"gamblingVisuals.enabled","Gambling animation");
        toggleItem(i,21,"gamblingVisuals.sounds","Animation sounds");
        toggleItem(i,23,"gamblingVisuals.screenTitles","Result titles");
        toggleItem(i,25,"gamblingVisuals.actionBar","Action bar");
        toggleItem(i,30,"gamblingVisuals.visibleToNearbyPlayers","Nearby player effects");
        toggleItem(i,32,"gamblingVisuals.reducedMotion","Reduced motion");
        back(i);
    }

    /**
     * The reminder toggle passes false as its default, so it shows as disabled until it is set.
     * The big-win toggle defaults to enabled.
     */
    private void alerts(Inventory i) {
        toggleItem(i,20,"broadcastingEnabled","Big win broadcasts");
        toggleItem(i,24,"broadcastEvents.gambleReminder","/gamble reminder broadcasts", false);
        back(i);
    }

    /**
     * Slot 22 is the only clickable item on this page and opens MYSTERIOUS_GAMBLER. The
     * active-event count is read from Main.activeEvents.
     */
    private void events(Inventory i) {
        boolean enabled = plugin.getConfig().getBoolean("events.wanderingGambler.enabled", true);
        i.setItem(13, item(Material.CLOCK, "Server events", "Choose an event to configure.", "More event types can be added here later."));
        i.setItem(22, state(enabled, "Mysterious Gambler", enabled ? "Enabled" : "Disabled", "Village event", "Click to open its settings."));
        i.setItem(31, item(Material.BOOK, "Active events", String.valueOf(Main.activeEvents.size())));
        back(i);
    }

    /**
     * Defaults used here (enabled true, 2.5% chance, 30-minute cooldown, 5-minute duration) match
     * the defaults used when eventClick() and the event- dialog actions change the same paths.
     */
    private void mysteriousGambler(Inventory i) {
        boolean enabled = plugin.getConfig().getBoolean("events.wanderingGambler.enabled", true);
        double chance = plugin.getConfig().getDouble("events.wanderingGambler.chancePercent", 2.5);
        long cooldown = plugin.getConfig().getLong("events.wanderingGambler.cooldownMinutes", 30);
        long duration = plugin.getConfig().getLong("events.wanderingGambler.durationMinutes", 5);
        // With the default 2.5% chance, averageEventWait() computes 50 / 2.5 = 20 and shows "About
        // 20 minutes".
        i.setItem(13, item(Material.CLOCK, "Average arrival", averageEventWait(chance),
                "While an eligible player stays inside a village.", "The gambler remains for " + duration + " minutes."));
        i.setItem(20, state(enabled, "Mysterious Gambler", enabled ? "Enabled" : "Disabled",
                "Only one can be active at a time."));
        i.setItem(22, item(Material.ENCHANTED_BOOK, "Event chance", format(chance) + "% every 30 seconds",
                "Left click: +0.5% · Right click: -0.5%"));
        i.setItem(24, item(Material.CLOCK, "Player cooldown", cooldown + " minutes",
                "Left click: +5 min · Right click: -5 min"));
        i.setItem(33, item(Material.EMERALD_BLOCK, "Start event now",
                "You must be standing inside a generated village."));
        back(i);
    }

    /**
     * Shows whether debug.testMode is on. Clicking slot 22 calls toggleTestMode(), which flips it
     * and reconnects the socket.
     */
    private void dev(Inventory i) {
        boolean enabled = plugin.getConfig().getBoolean("debug.testMode", false);
        i.setItem(22, state(enabled, "Test mode", enabled ? "Enabled · localhost:8908" : "Disabled · casino-backend.example", "Click to switch and reconnect"));
        back(i);
    }

    /**
     * Player-facing page with five rows. The balance comes from the economy manager. Slot 21 runs
     * the gamble command, slot 23 opens the transactions page, and slot 36 is the back arrow.
     */
    private void wallet(Inventory i, Player p) {
        i.setItem(13, head(p, "Wallet balance", format(plugin.getEconomyManager().getBalance(p)) + " " + currency(), "Use /wallet whenever you need this menu."));
        i.setItem(21, item(Material.NETHER_STAR, "Gamble", "Open PelroLia games.", "Also available from Esc → Server Links → Gamble."));
        i.setItem(23, item(Material.HOPPER, "Wallet transactions", "Deposit, withdraw, and read wallet help."));
        i.setItem(36, item(Material.ARROW, "Back to PelroLia"));
    }

    /**
     * Deposit quick amounts sit in 20–22 and withdraw amounts in 29–31; the "all" actions are 23
     * and 32. walletActionsClick() turns these slots into a kind and amount pair for
     * walletTransaction().
     */
    private void walletActions(Inventory i, Player p) {
        double balance = plugin.getEconomyManager().getBalance(p);
        double available = plugin.getEconomyManager().getDepositableAmount(p);
        i.setItem(13, head(p, "Wallet · " + format(balance) + " " + currency(),
                "Available to deposit: " + format(available),
                "Wallet limit: " + format(Main.maximumBalance)));
        i.setItem(19, item(Material.HOPPER, "Deposit from server", "Move Vault funds or inventory items into PelroLia"));
        i.setItem(20, item(Material.LIME_DYE, "Deposit 16", "Quick amount"));
        i.setItem(21, item(Material.LIME_DYE, "Deposit 32", "Quick amount"));
        i.setItem(22, item(Material.LIME_DYE, "Deposit 64", "Quick amount"));
        i.setItem(23, item(Material.EMERALD_BLOCK, "Deposit all", "Move every available fund up to the wallet limit"));
        // The Ender Chest deposit item is drawn only for the "item" economy type.
        if (Main.economyType.equalsIgnoreCase("item")) {
            i.setItem(24, item(Material.ENDER_CHEST, "Deposit all from Ender Chest",
                    "Available there: " + format(plugin.getEconomyManager()
                            .getEnderChestDepositableAmount(p))));
        }
        i.setItem(28, item(Material.DROPPER, "Withdraw to server", "Return PelroLia funds to the server"));
        i.setItem(29, item(Material.ORANGE_DYE, "Withdraw 16", "Quick amount"));
        i.setItem(30, item(Material.ORANGE_DYE, "Withdraw 32", "Quick amount"));
        i.setItem(31, item(Material.ORANGE_DYE, "Withdraw 64", "Quick amount"));
        i.setItem(32, item(Material.GOLD_BLOCK, "Withdraw all", "Return your entire wallet balance"));
        i.setItem(33, item(Material.BOOK, "Wallet help",
                Main.economyType.equalsIgnoreCase("item")
                        ? "Deposits use " + Main.economyItem + " from your inventory."
                        : "Deposits use your Vault server balance.",
                "Newer Minecraft versions also get a percentage slider."));
        i.setItem(36, item(Material.ARROW, "Back to wallet"));
    }

    /**
     * Describes a page as plain data for the dialog renderer: a title, a body, ordered buttons
     * whose action strings go back to handleDialogAction(), and an exit label. Each call reads
     * live config and manager state, so the result describes the page at that moment.
     */
    public DialogMenu dialogMenu(Player p, String pageName) {
        Page page;
        // The page name is matched without regard to case. Any unknown name shows the HOME page
        // instead of failing.
        try { page = Page.valueOf(pageName.toUpperCase(Locale.ROOT)); }
        catch (IllegalArgumentException e) { page = Page.HOME; }
        List<DialogButton> buttons = new ArrayList<>();
        String prefix = page == Page.HOME ? "PelroLia v" + plugin.getDescription().getVersion() : "PelroLia";
        String section = switch (page) {
            case HOME -> "Control center"; case STATS -> "Server statistics"; case HEALTH -> "Integration health";
            case SETTINGS -> "Server settings"; case GAMES -> "Game settings";
            // Unlike title(), the GAME section names the selected game, for example "Coinflip"
            // after a game-open:coinflip action.
            case GAME -> pretty(selectedGames.getOrDefault(p.getUniqueId(), "mines"));
            case PHYSICAL_GAMES -> "Games"; case COINFLIP_HOME -> "Coinflip";
            case COINFLIP_BOARDS -> "Coinflip boards"; case COINFLIP_CREATE -> "Create Coinflip board";
            case COINFLIP_BOARD -> "Manage board"; case BLACKJACK_HOME -> "Blackjack";
            case BLACKJACK_TABLES -> "Blackjack tables"; case BLACKJACK_CREATE -> "Create Blackjack table";
            case BLACKJACK_TABLE -> "Manage table"; case MINES_HOME -> "Mines";
            case MINES_FIELDS -> "Mines fields"; case MINES_CREATE -> "Create Mines field";
            case MINES_FIELD -> "Manage Mines field"; case PLINKO_HOME -> "Plinko";
            case PLINKO_BOARDS -> "Plinko boards"; case PLINKO_CREATE -> "Create Plinko board";
            case PLINKO_BOARD -> "Manage Plinko board"; case ROULETTE_HOME -> "Roulette";
            case ROULETTE_TABLES -> "Roulette tables"; case ROULETTE_CREATE -> "Create Roulette table";
            case ROULETTE_TABLE -> "Manage Roulette table";
            case APPEARANCE -> "Appearance"; case ECONOMY -> "Economy"; case PERMISSIONS -> "Permissions";
            case VISUALS -> "Player visuals"; case ALERTS -> "Broadcasts"; case EVENTS -> "Events";
            case MYSTERIOUS_GAMBLER -> "Mysterious Gambler"; case UPDATES -> "Updates"; case DEV -> "DEV";
            case WALLET -> "Your wallet"; case WALLET_ACTIONS -> "Wallet transactions";
        };
        // The dialog title joins prefix and section with " · " instead of the chest title's "  •
        // ".
        String title = prefix + " · " + section; String body;
        switch (page) {
            // Dialog HOME has no direct Events entry; "request-panel" is handled in
            // handleDialogAction() by requestPanel().
            case HOME -> {
                body = "Welcome, " + p.getName() + ". Choose what you want to manage.";
                buttons.add(button("Server settings", "Availability, appearance, economy, permissions and visuals.", "page:SETTINGS"));
                buttons.add(button("Games", "Create and manage physical game boards.", "page:PHYSICAL_GAMES"));
                buttons.add(button("Server statistics", "Players, wallet totals and active gamblers.", "page:STATS"));
                buttons.add(button("Integration health", "Connection, economy, updater and heartbeat.", "page:HEALTH"));
                buttons.add(button("Broadcasts", "Big wins and optional /gamble reminders.", "page:ALERTS"));
                buttons.add(button("Open web owner panel", "Send your private owner panel link in chat.", "request-panel"));
            }
            case STATS -> {
                double total = Main.playerWalletHashMap.values().stream().mapToDouble(PlayerWallet::getBalance).sum();
                int active = plugin.gamblingIndicatorManager == null ? 0 : plugin.gamblingIndicatorManager.getActiveWebPlayerCount();
                // Body lines are joined with "\n", so the renderer receives one multi-line string.
                // The figures match the chest STATS page.
                body = "Players online: " + Bukkit.getOnlinePlayers().size() + "\nActively gambling: " + active + "\nSaved wallets: " + Main.playerWalletHashMap.size() + "\nWallet value: " + format(total) + "\nUptime: " + duration(System.currentTimeMillis() - plugin.getStartedAt());
                // The Refresh button points at the same page, so clicking it rebuilds the body
                // with current figures.
                buttons.add(button("Refresh", "Refresh these live server statistics.", "page:STATS")); buttons.add(button("Back", "Return to the control center.", "page:HOME"));
            }
            case HEALTH -> {
                boolean connected = plugin.cobbleSocketClient != null && plugin.cobbleSocketClient.isApproved();
                // Same checks as the chest health page, except the economy line uses currency(),
                // which names the item in the "item" economy.
                body = "PelroLia: " + (connected ? "Connected" : "Disconnected") + "\nPlugin version: " + plugin.getDescription().getVersion() + "\nEconomy: " + Main.economyType + " · " + currency() + "\nAutomatic updates: " + (Main.autoUpdateEnabled ? "Enabled" : "Disabled") + "\nLast status: " + (plugin.getLastStatusAt() == 0 ? "Waiting" : new Date(plugin.getLastStatusAt()).toString());
                buttons.add(button("Refresh", "Refresh connection information.", "page:HEALTH")); buttons.add(button("Back", "Return to the control center.", "page:HOME"));
            }
            case SETTINGS -> {
                body = "Choose a section. Changes are saved to the plugin configuration.";
                buttons.add(button("Games", "Availability and extra house edge.", "page:GAMES")); buttons.add(button("Appearance", "Player website theme and maintenance mode.", "page:APPEARANCE")); buttons.add(button("Economy", "Currency provider and wallet cap.", "page:ECONOMY")); buttons.add(button("Permissions", "Choose which commands require permissions.", "page:PERMISSIONS")); buttons.add(button("Player visuals", "Animations, sounds, titles and motion.", "page:VISUALS")); buttons.add(button("Broadcasts", "Big wins and optional /gamble reminders.", "page:ALERTS")); buttons.add(button("Events", "Choose and configure server events.", "page:EVENTS")); buttons.add(button("Updates", "Automatic updates and release status.", "page:UPDATES")); buttons.add(button("DEV", "Switch between production and localhost.", "page:DEV")); buttons.add(button("Back", "Return to the control center.", "page:HOME"));
            }
            case GAMES -> {
                body = "Choose a game to manage its availability and extra house edge.";
                for (String game : GAMES) {
                    boolean on = plugin.getConfig().getBoolean("websiteCustomization.enabledGames." + game, true);
                    double edge = plugin.getConfig().getDouble("websiteCustomization.gameRules." + game + ".percent", 0.0);
                    // Each game's button is marked active when the game is enabled. Its action
                    // opens the GAME page for that game rather than changing anything.
                    buttons.add(new DialogButton(pretty(game), (on ? "Available" : "Disabled") + " · Extra house edge: " + edge + "%.", "game-open:" + game, on));
                }
                buttons.add(button("Back", "Return to server settings.", "page:SETTINGS"));
            }
            case GAME -> {
                // Reads the game stored by game-open or the game actions, falling back to "mines".
                String game = selectedGames.getOrDefault(p.getUniqueId(), "mines");
                boolean on = plugin.getConfig().getBoolean("websiteCustomization.enabledGames." + game, true);
                double edge = plugin.getConfig().getDouble("websiteCustomization.gameRules." + game + ".percent", 0.0);
                // The default maximum equals the ceiling that the coinflip-max handler clamps to.
                double coinflipMax = plugin.getConfig().getDouble("websiteCustomization.gameRules.coinflip.maxAmount", 1_000_000_000_000D);
                String spinStyle = plugin.getConfig().getString("websiteCustomization.gameRules.coinflip.spinStyle", "circle");
                // With edge 1.5 on an enabled coinflip game, the body reads "Coinflip is
                // available.", then "Extra house edge: 1.5%", the stake and reveal lines, and the
                // closing note.
                body = pretty(game) + " is " + (on ? "available" : "disabled") + ".\nExtra house edge: " + edge + "%" +
                        (game.equals("coinflip") ? "\nMaximum stake: " + format(coinflipMax)
                                + "\nWinner reveal: "
                                + (spinStyle.equals("reel") ? "Classic center reel" : "Circular spin") : "")
                        + "\n\nThe edge is only applied when it is above 0%.";
                // The toggle, edge-up and edge-down actions all carry the game name, so the
                // handler can store it again as the selected game before reopening GAME.
                buttons.add(new DialogButton(on ? "Game enabled" : "Game disabled", "Click to " + (on ? "disable" : "enable") + " this game.", "game-toggle:" + game, on));
                buttons.add(button("Increase edge by 0.5%", "Increase this game's extra house edge.", "game-edge-up:" + game));
                buttons.add(button("Decrease edge by 0.5%", "Decrease this game's extra house edge.", "game-edge-down:" + game));
                if (game.equals("coinflip")) {
                    // Two radio buttons for the reveal style. Any stored value other than "reel"
                    // counts as the circular spin.
                    buttons.add(new DialogButton("Circular spin",
                            "Large ring of player heads with a fixed winner pointer.",
                            "coinflip-spin:circle", !spinStyle.equals("reel")));
                    buttons.add(new DialogButton("Classic center reel",
                            "Straight reel with a fixed center winner position.",
                            "coinflip-spin:reel", spinStyle.equals("reel")));
                    // A preset is marked active only when it equals the stored maximum exactly.
                    // The action casts to long, so 1,000 becomes "coinflip-max:1000".
                    for (double maximum : new double[] {1_000, 10_000, 100_000, 1_000_000}) {
                        buttons.add(new DialogButton("Maximum " + format(maximum),
                                "Set the largest allowed Coinflip stake.",
                                "coinflip-max:" + (long) maximum, coinflipMax == maximum));
                    }
                }
                buttons.add(button("Back to games", "Choose another game.", "page:GAMES"));
            }
            case PHYSICAL_GAMES -> {
                int coinflips = plugin.coinflipBoardManager.summaries().size();
                int mines = plugin.minesFieldManager.summaries().size();
                int blackjack = plugin.blackjackTableManager.summaries().size();
                int plinko = plugin.plinkoBoardManager.summaries().size();
                int roulette = plugin.rouletteTableManager.summaries().size();
                body = "Choose a game to manage its physical displays.";
                buttons.add(button("Coinflip", coinflips + " board" + (coinflips == 1 ? "" : "s") + ".", "page:COINFLIP_HOME"));
                buttons.add(button("Mines", mines + " field" + (mines == 1 ? "" : "s") + ".", "page:MINES_HOME"));
                buttons.add(button("Blackjack", blackjack + " table" + (blackjack == 1 ? "" : "s") + ".", "page:BLACKJACK_HOME"));
                buttons.add(button("Plinko", plinko + " world board" + (plinko == 1 ? "" : "s") + ".", "page:PLINKO_HOME"));
                buttons.add(button("Roulette", roulette + " square table" + (roulette == 1 ? "" : "s") + ".", "page:ROULETTE_HOME"));
                buttons.add(button("Back", "Return to the control center.", "page:HOME"));
            }
            case COINFLIP_HOME -> {
                body = "Choose whether to browse existing boards or create a new one.";
                buttons.add(button("Manage boards", "Open the board list.", "page:COINFLIP_BOARDS"));
                buttons.add(button("Create board", "Choose a style for a new board.", "page:COINFLIP_CREATE"));
                buttons.add(button("Back", "Return to physical games.", "page:PHYSICAL_GAMES"));
            }
            case COINFLIP_BOARDS -> {
                // Unlike the 21-slot chest list, every board gets a button here. The action
                // carries the board id to openCoinflipBoard().
                List<CoinflipBoardManager.BoardSummary> boards = plugin.coinflipBoardManager.summaries();
                body = boards.isEmpty()
                        ? "No Coinflip boards yet."
                        : "Select an existing board to manage it.";
                for (CoinflipBoardManager.BoardSummary board : boards) {
                    buttons.add(button(board.name() + "  [" + board.id() + "]",
                            pretty(board.style()) + " · " + board.locationText(),
                            "board-open:" + board.id()));
                }
                buttons.add(button("Back", "Return to Coinflip actions.", "page:COINFLIP_HOME"));
            }
            case COINFLIP_CREATE -> {
                body = "Choose the style for the new Coinflip board. It will appear three blocks in front of you.";
                // One create button per style returned by the manager, with no premium filter at
                // this point.
                for (String style : plugin.coinflipBoardManager.styles()) buttons.add(button(pretty(style), "Build this 3D board style.", "board-create:" + style));
                buttons.add(button("Back", "Return to Coinflip actions.", "page:COINFLIP_HOME"));
            }
            case COINFLIP_BOARD -> {
                // Read from the selection map; the same lookup is repeated after the switch to add
                // the Move there button.
                String id = selectedCoinflipBoards.get(p.getUniqueId());
                CoinflipBoardManager.BoardSummary board = plugin.coinflipBoardManager.summary(id);
                if (board == null) {
                    body = "This board no longer exists.";
                    buttons.add(button("Back", "Return to Coinflip boards.", "page:COINFLIP_BOARDS"));
                    // break only leaves the switch, so the Move-there post-processing below still
                    // runs for this page.
                    break;
                }
                body = board.name() + "  [" + board.id() + "]\nStyle: " + pretty(board.style()) + "\nLocation: " + board.locationText() + "\n\nPOSITION";
                buttons.add(button("Position · Move here", "Move the model three blocks in front of you.", "board-move:" + id));
                buttons.add(button("Position · Rotate left 22.5°", "Fine rotation step.", "board-rotate-left:" + id));
                buttons.add(button("Position · Rotate right 22.5°", "Fine rotation step.", "board-rotate-right:" + id));
                // The button for the board's current style is marked active and labelled "Current
                // style".
                for (String style : plugin.coinflipBoardManager.styles()) buttons.add(new DialogButton("Appearance · " + pretty(style), board.style().equals(style) ? "Current style" : "Apply this 3D model style.", "board-setstyle:" + id + ":" + style, board.style().equals(style)));
                // The removal label changes only when the stored confirmation is exactly this
                // board's key. A pending key for another board or table shows the plain label.
                boolean pending = ("board-remove:" + id).equals(confirmations.get(p.getUniqueId()));
                // Both the first and the confirming click send the same action;
                // handleDialogAction() tells them apart by the stored key.
                buttons.add(button(pending ? "Danger · Confirm removal" : "Danger · Remove board", pending ? "Click again to permanently remove this board." : "Requires a second click.", "board-remove:" + id));
                buttons.add(button("Back", "Return to Coinflip boards.", "page:COINFLIP_BOARDS"));
            }
            case BLACKJACK_HOME -> {
                body = "Choose whether to browse existing tables or create a new one.";
                buttons.add(button("Manage tables", "Open the table list.", "page:BLACKJACK_TABLES"));
                buttons.add(button("Create table", "Choose a style for a new table.", "page:BLACKJACK_CREATE"));
                buttons.add(button("Back", "Return to physical games.", "page:PHYSICAL_GAMES"));
            }
            case BLACKJACK_TABLES -> {
                List<BlackjackTableManager.TableSummary> tables = plugin.blackjackTableManager.summaries();
                body = tables.isEmpty()
                        ? "No Blackjack tables yet."
                        : "Select an existing table to manage it.";
                // All tables are listed. The summary shows the play mode, glow and location in one
                // tooltip line.
                for (BlackjackTableManager.TableSummary table : tables) {
                    buttons.add(button(table.name() + "  [" + table.id() + "]",
                            pretty(table.style()) + " · "
                                    + (table.playMode().equals("world") ? "World play" : "GUI play")
                                    + (table.glowing() ? " · Glow" : "")
                                    + " · " + table.locationText(),
                            "blackjack-open:" + table.id()));
                }
                buttons.add(button("Back", "Return to Blackjack actions.", "page:BLACKJACK_HOME"));
            }
            case BLACKJACK_CREATE -> {
                body = "Choose a style and how players use the new table. World tables deal cards and controls directly onto the model.";
                for (String style : plugin.blackjackTableManager.styles()) {
                    // Two buttons per style, giving actions such as "blackjack-create:classic:gui"
                    // and "blackjack-create:classic:world". The handler splits them on ':' into
                    // style and mode.
                    buttons.add(button(pretty(style) + " · GUI", "Open Blackjack in an inventory.", "blackjack-create:" + style + ":gui"));
                    buttons.add(button(pretty(style) + " · World", "Play directly on the physical table.", "blackjack-create:" + style + ":world"));
                }
                buttons.add(button("Back", "Return to Blackjack actions.", "page:BLACKJACK_HOME"));
            }
            case BLACKJACK_TABLE -> {
                String id = selectedBlackjackTables.get(p.getUniqueId());
                BlackjackTableManager.TableSummary table = plugin.blackjackTableManager.summary(id);
                if (table == null) {
                    body = "This table no longer exists.";
                    buttons.add(button("Back", "Return to Blackjack tables.", "page:BLACKJACK_TABLES"));
                    // break leaves the switch; the later post-processing still adds Move there
                    // using the selected id.
                    break;
                }
                body = table.name() + "  [" + table.id() + "]\n"
                        + pretty(table.style()) + " · "
                        + (table.playMode().equals("world") ? "World play" : "GUI play")
                        + (table.glowing() ? " · Glow" : "") + "\n"
                        + table.locationText();
                buttons.add(button("Position · Move here", "Move the model three blocks in front of you.", "blackjack-move:" + id));
                buttons.add(button("Position · Rotate left 22.5°", "Fine rotation step.", "blackjack-rotate-left:" + id));
                buttons.add(button("Position · Rotate right 22.5°", "Fine rotation step.", "blackjack-rotate-right:" + id));
                // The mode buttons act as a radio pair, each active when the table's mode string
                // matches.
                buttons.add(new DialogButton("Play · GUI mode", "Open the inventory game.", "blackjack-mode:" + id + ":gui", table.playMode().equals("gui")));
                buttons.add(new DialogButton("Play · World mode", "Deal cards and controls onto the table.", "blackjack-mode:" + id + ":world", table.playMode().equals("world")));
                buttons.add(new DialogButton("Appearance · Glow", table.glowing() ? "Enabled. Click to disable." : "Disabled. Click to enable.", "blackjack-glow:" + id, table.glowing()));
                for (String style : plugin.blackjackTableManager.styles()) {
                    buttons.add(new DialogButton("Appearance · " + pretty(style), table.style().equals(style) ? "Current style" : "Apply this 3D table style.", "blackjack-setstyle:" + id + ":" + style, table.style().equals(style)));
                }
                // Same pending-key test as the coinflip board, using this table's
                // "blackjack-remove:" key.
                boolean pending = ("blackjack-remove:" + id).equals(confirmations.get(p.getUniqueId()));
                buttons.add(button(pending ? "Danger · Confirm removal" : "Danger · Remove table", pending ? "Click again to permanently remove this table." : "Requires a second click.", "blackjack-remove:" + id));
                buttons.add(button("Back", "Return to Blackjack tables.", "page:BLACKJACK_TABLES"));
            }
            case MINES_HOME -> {
                body = "Choose whether to browse existing fields or create a new one.";
                buttons.add(button("Manage fields", "Open the field list.", "page:MINES_FIELDS"));
                buttons.add(button("Create field", "Choose a layout and play mode.", "page:MINES_CREATE"));
                buttons.add(button("Back", "Return to physical games.", "page:PHYSICAL_GAMES"));
            }
            case MINES_FIELDS -> {
                List<MinesFieldManager.FieldSummary> fields = plugin.minesFieldManager.summaries();
                body = fields.isEmpty()
                        ? "No Mines fields yet."
                        : "Select an existing field to manage it.";
                for (MinesFieldManager.FieldSummary f : fields) {
                    buttons.add(button(f.name() + "  [" + f.id() + "]",
                            pretty(f.style()) + " · " + pretty(f.layout()) + " · "
                                    + (f.playMode().equals("world") ? "World play" : "GUI play"),
                            "mines-open:" + f.id()));
                }
                buttons.add(button("Back", "Return to Mines actions.", "page:MINES_HOME"));
            }
            case MINES_CREATE -> {
                body = "Choose the layout first, then choose GUI or direct world play.";
                // Each action carries the layout and the mode; the handler always uses the
                // "classic" style when creating.
                buttons.add(button("Horizontal GUI", "Tabletop field that opens the inventory game.", "mines-create:horizontal:gui"));
                buttons.add(button("Vertical GUI", "Upright field that opens the inventory game.", "mines-create:vertical:gui"));
                buttons.add(button("Horizontal world", "Play directly on the tabletop tiles.", "mines-create:horizontal:world"));
                buttons.add(button("Vertical world", "Play directly on the upright tiles.", "mines-create:vertical:world"));
                buttons.add(button("Back", "Return to Mines actions.", "page:MINES_HOME"));
            }
            case MINES_FIELD -> {
                String id = selectedMinesFields.get(p.getUniqueId());
                MinesFieldManager.FieldSummary f = plugin.minesFieldManager.summary(id);
                if (f == null) {
                    body = "This field no longer exists.";
                    buttons.add(button("Back", "Return to Mines fields.", "page:MINES_FIELDS"));
                    // break leaves the switch; Move there is still added after it.
                    break;
                }
                body = f.name() + "  [" + f.id() + "]\n" + pretty(f.style()) + " · "
                        + pretty(f.layout()) + " · "
                        + (f.playMode().equals("world") ? "World play" : "GUI play") + "\n"
                        + f.locationText();
                buttons.add(button("Position · Move here", "Move the field three blocks in front of you.", "mines-move:" + id));
                buttons.add(button("Position · Rotate left 22.5°", "Fine rotation step.", "mines-rotate-left:" + id));
                buttons.add(button("Position · Rotate right 22.5°", "Fine rotation step.", "mines-rotate-right:" + id));
                // Layout and mode buttons each carry the field id and the target value in a
                // three-part action read by split(":", 3).
                buttons.add(new DialogButton("Field · Horizontal", "Tabletop layout.", "mines-layout:" + id + ":horizontal", f.layout().equals("horizontal")));
                buttons.add(new DialogButton("Field · Vertical", "Upright layout.", "mines-layout:" + id + ":vertical", f.layout().equals("vertical")));
                buttons.add(new DialogButton("Play · GUI mode", "Open the inventory Mines game.", "mines-mode:" + id + ":gui", f.playMode().equals("gui")));
                buttons.add(new DialogButton("Play · World mode", "Reveal physical tiles directly.", "mines-mode:" + id + ":world", f.playMode().equals("world")));
                for (String style : plugin.minesFieldManager.styles()) {
                    buttons.add(new DialogButton("Appearance · " + pretty(style), "Apply this field style.", "mines-style:" + id + ":" + style, f.style().equals(style)));
                }
                // The removal label switches only when this field's removal key is the pending
                // confirmation.
                boolean pending = ("mines-remove:" + id).equals(confirmations.get(p.getUniqueId()));
                buttons.add(button(pending ? "Danger · Confirm removal" : "Danger · Remove field", pending ? "Click again to permanently remove this field." : "Requires a second click.", "mines-remove:" + id));
                buttons.add(button("Back", "Return to Mines fields.", "page:MINES_FIELDS"));
            }
            case PLINKO_HOME -> {
                body = "Plinko boards are always played directly in the world.";
                buttons.add(button("Manage boards", "Open the Plinko board list.", "page:PLINKO_BOARDS"));
                buttons.add(button("Create board", "Choose a style for a new board.", "page:PLINKO_CREATE"));
                buttons.add(button("Back", "Return to physical games.", "page:PHYSICAL_GAMES"));
            }
            case PLINKO_BOARDS -> {
                List<PlinkoBoardManager.BoardSummary> boards = plugin.plinkoBoardManager.summaries();
                // All boards are listed with style, glow and location in one tooltip.
                body = boards.isEmpty() ? "No Plinko boards yet." : "Select an existing board to manage it.";
                for (PlinkoBoardManager.BoardSummary board : boards) {
                    buttons.add(button(board.name() + "  [" + board.id() + "]", pretty(board.style())
                            + (board.glowing() ? " · Glow" : "") + " · " + board.locationText(), "plinko-open:" + board.id()));
                }
                buttons.add(button("Back", "Return to Plinko actions.", "page:PLINKO_HOME"));
            }
            case PLINKO_CREATE -> {
                body = "Choose a style for the world-only Plinko board.";
                for (String style : plugin.plinkoBoardManager.styles()) {
                    buttons.add(button(pretty(style), "Build this physical Plinko style.", "plinko-create:" + style));
                }
                buttons.add(button("Back", "Return to Plinko actions.", "page:PLINKO_HOME"));
            }
            case PLINKO_BOARD -> {
                String id = selectedPlinkoBoards.get(p.getUniqueId());
                PlinkoBoardManager.BoardSummary board = plugin.plinkoBoardManager.summary(id);
                if (board == null) {
                    body = "This board no longer exists.";
                    buttons.add(button("Back", "Return to Plinko boards.", "page:PLINKO_BOARDS"));
                    // break leaves the switch; the post-processing still runs.
                    break;
                }
                body = board.name() + "  [" + board.id() + "]\n" + pretty(board.style())
                        + (board.glowing() ? " · Glow" : "") + "\n" + board.locationText();
                buttons.add(button("Position · Move here", "Move the board three blocks in front of you.", "plinko-move:" + id));
                buttons.add(button("Position · Rotate left 22.5°", "Fine rotation step.", "plinko-rotate-left:" + id));
                buttons.add(button("Position · Rotate right 22.5°", "Fine rotation step.", "plinko-rotate-right:" + id));
                // The glow button's active flag and its tooltip both follow the board's current
                // glow state.
                buttons.add(new DialogButton("Appearance · Glow", board.glowing() ? "Enabled. Click to disable." : "Disabled. Click to enable.", "plinko-glow:" + id, board.glowing()));
                for (String style : plugin.plinkoBoardManager.styles()) {
                    buttons.add(new DialogButton("Appearance · " + pretty(style), board.style().equals(style) ? "Current style" : "Apply this board style.", "plinko-style:" + id + ":" + style, board.style().equals(style)));
                }
                // The removal label switches only when this board's plinko removal key is pending.
                boolean pending = ("plinko-remove:" + id).equals(confirmations.get(p.getUniqueId()));
                buttons.add(button(pending ? "Danger · Confirm removal" : "Danger · Remove board", pending ? "Click again to permanently remove this board." : "Requires a second click.", "plinko-remove:" + id));
                buttons.add(button("Back", "Return to Plinko boards.", "page:PLINKO_BOARDS"));
            }
            case ROULETTE_HOME -> {
                body = "Roulette uses a square world table. Players right-click it, choose a stake, and place a color or number bet.";
                buttons.add(button("Manage tables", "Open the Roulette table list.", "page:ROULETTE_TABLES"));
                buttons.add(button("Create table", "Choose a style for a new table.", "page:ROULETTE_CREATE"));
                buttons.add(button("Back", "Return to physical games.", "page:PHYSICAL_GAMES"));
            }
            case ROULETTE_TABLES -> {
                List<RouletteTableManager.TableSummary> tables = plugin.rouletteTableManager.summaries();
                // All tables are listed with style, glow and location.
                body = tables.isEmpty() ? "No Roulette tables yet." : "Select an existing table to manage it.";
                for (RouletteTableManager.TableSummary table : tables) {
                    buttons.add(button(table.name() + "  [" + table.id() + "]", pretty(table.style())
                            + (table.glowing() ? " · Glow" : "") + " · " + table.locationText(), "roulette-open:" + table.id()));
                }
                buttons.add(button("Back", "Return to Roulette actions.", "page:ROULETTE_HOME"));
            }
            case ROULETTE_CREATE -> {
                body = "Choose a style for the square Roulette table.";
                for (String style : plugin.rouletteTableManager.styles()) {
                    buttons.add(button(pretty(style), "Build this physical Roulette style.", "roulette-create:" + style));
                }
                buttons.add(button("Back", "Return to Roulette actions.", "page:ROULETTE_HOME"));
            }
            case ROULETTE_TABLE -> {
                String id = selectedRouletteTables.get(p.getUniqueId());
                RouletteTableManager.TableSummary table = plugin.rouletteTableManager.summary(id);
                if (table == null) {
                    body = "This table no longer exists.";
                    buttons.add(button("Back", "Return to Roulette tables.", "page:ROULETTE_TABLES"));
                    // break leaves the switch; the post-processing still runs.
                    break;
                }
                body = table.name() + "  [" + table.id() + "]\n" + pretty(table.style())
                        + (table.glowing() ? " · Glow" : "") + "\n" + table.locationText();
                buttons.add(button("Position · Move here", "Move the table in front of you.", "roulette-move:" + id));
                buttons.add(button("Position · Rotate left 22.5°", "Fine rotation step.", "roulette-rotate-left:" + id));
                buttons.add(button("Position · Rotate right 22.5°", "Fine rotation step.", "roulette-rotate-right:" + id));
                buttons.add(new DialogButton("Appearance · Glow", table.glowing() ? "Enabled. Click to disable." : "Disabled. Click to enable.", "roulette-glow:" + id, table.glowing()));
                for (String style : plugin.rouletteTableManager.styles()) {
                    buttons.add(new DialogButton("Appearance · " + pretty(style), table.style().equals(style) ? "Current style" : "Apply this table style.", "roulette-style:" + id + ":" + style, table.style().equals(style)));
                }
                // The removal label switches only when this table's roulette removal key is
                // pending.
                boolean pending = ("roulette-remove:" + id).equals(confirmations.get(p.getUniqueId()));
                buttons.add(button(pending ? "Danger · Confirm removal" : "Danger · Remove table", pending ? "Click again to permanently remove this table." : "Requires a second click.", "roulette-remove:" + id));
                buttons.add(button("Back", "Return to Roulette tables.", "page:ROULETTE_TABLES"));
            }
            case APPEARANCE -> {
                String current = plugin.getConfig().getString("websiteCustomization.theme", "classic");
                body = "Choose the look players see when they play from this server.";
                // The active flag marks the configured theme, which defaults to "classic" when
                // unset.
                for (String theme : THEMES) buttons.add(new DialogButton(pretty(theme), theme.equals(current) ? "Currently selected" : "Use this website theme.", "theme:" + theme, theme.equals(current)));
                boolean maintenance = plugin.getConfig().getBoolean("websiteCustomization.maintenance.enabled", false);
                // Active means games are open, so the flag is the inverse of the maintenance
                // setting.
                buttons.add(new DialogButton(maintenance ? "Maintenance enabled" : "Games are open", maintenance ? "Click to reopen games." : "Click to pause new games.", "maintenance", !maintenance));
                buttons.add(button("Back", "Return to server settings.", "page:SETTINGS"));
            }
            case ECONOMY -> {
                // Main.maximumBalance is refreshed by saveGeneral() after each change, so this
                // body shows the saved cap.
                body = "Current economy: " + Main.economyType + "\nCurrency: " + currency() + "\nMaximum wallet: " + format(Main.maximumBalance);
                buttons.add(new DialogButton("Vault economy", "Use the server's Vault economy.", "economy:vault", Main.economyType.equalsIgnoreCase("vault")));
                buttons.add(new DialogButton("Item economy", "Use " + Main.economyItem + " from player inventories.", "economy:item", Main.economyType.equalsIgnoreCase("item")));
                buttons.add(button("Wallet cap +100,000", "Increase the maximum wallet balance.", "economy:max-up"));
                buttons.add(button("Wallet cap -100,000", "Decrease the maximum wallet balance.", "economy:max-down"));
                buttons.add(button("Back", "Return to server settings.", "page:SETTINGS"));
            }
            case PERMISSIONS -> {
                // The body warns of the confirm step that handleDialogAction() enforces through
                // the confirmations map.
                body = "When disabled, every player can use that command. Permission changes require a second click.";
                String[] keys = {"gamble", "admin", "walletAdmin"};
                String[] names = {"/gamble", "Owner tools", "/wallet set"};
                for (int n = 0; n < keys.length; n++) {
                    boolean required = Main.isPermissionRequired(keys[n]);
                    // A button shows "Confirm change" only when its own permission key is pending.
                    // Clicking another key replaces the pending one.
                    boolean pending = ("permission:" + keys[n]).equals(confirmations.get(p.getUniqueId()));
                    String label = pending ? "Confirm change: " + names[n]
                            : (required ? "Required: " : "Open: ") + names[n];
                    // Active means the permission is currently required.
                    buttons.add(new DialogButton(label, pending ? "Click again to confirm this safety-sensitive change."
                            : required ? "Players need the permission node."
                            : "Every player can use this command.", "permission:" + keys[n], required));
                }
                buttons.add(button("Back", "Return to server settings.", "page:SETTINGS"));
            }
            case VISUALS -> {
                body = "Control the Minecraft animation shown while players gamble on the website.";
                // Each toggle reads its path with a default of true and sends "toggle:<path>". The
                // handler only accepts paths on its allowlist.
                addToggle(buttons, "Gambling animation", "gamblingVisuals.enabled");
                addToggle(buttons, "Animation sounds", "gamblingVisuals.sounds");
                addToggle(buttons, "Result titles", "gamblingVisuals.screenTitles");
                addToggle(buttons, "Action bar", "gamblingVisuals.actionBar");
                addToggle(buttons, "Nearby player effects", "gamblingVisuals.visibleToNearbyPlayers");
                addToggle(buttons, "Reduced motion", "gamblingVisuals.reducedMotion");
                buttons.add(button("Back", "Return to server settings.", "page:SETTINGS"));
            }
            case ALERTS -> {
                body = "Choose the messages PelroLia can send to everyone in server chat.";
                addToggle(buttons, "Big win broadcasts", "broadcastingEnabled");
                // The reminder defaults to off here, matching the default false that the toggle
                // handler uses when flipping it.
                addToggle(buttons, "/gamble reminder broadcasts", "broadcastEvents.gambleReminder", false);
                buttons.add(button("Back", "Return to server settings.", "page:SETTINGS"));
            }
            case EVENTS -> {
                boolean enabled = plugin.getConfig().getBoolean("events.wanderingGambler.enabled", true);
                body = "Choose an event to configure. More event types can be added here later.";
                // The button's action is a page change, so clicking it only opens the event
                // settings.
                buttons.add(new DialogButton("Mysterious Gambler", enabled ? "Enabled · Village event" : "Disabled · Village event", "page:MYSTERIOUS_GAMBLER", enabled));
                buttons.add(button("Back", "Return to server settings.", "page:SETTINGS"));
            }
            case MYSTERIOUS_GAMBLER -> {
                boolean enabled = plugin.getConfig().getBoolean("events.wanderingGambler.enabled", true);
                double chance = plugin.getConfig().getDouble("events.wanderingGambler.chancePercent", 2.5);
                long cooldown = plugin.getConfig().getLong("events.wanderingGambler.cooldownMinutes", 30);
                long duration = plugin.getConfig().getLong("events.wanderingGambler.durationMinutes", 5);
                // Same defaults as the chest page. The chance line states the rule that
                // averageEventWait() assumes: one roll every 30 seconds.
                body = "Average arrival: " + averageEventWait(chance)
                        + "\n\nStatus: " + (enabled ? "Enabled" : "Disabled")
                        + "\nChance: " + format(chance) + "% every 30 seconds"
                        + "\nPlayer cooldown: " + cooldown + " minutes"
                        + "\nVisit duration: " + duration + " minutes"
                        + "\nOnly one can be active at a time.";
                buttons.add(new DialogButton("Event enabled", enabled ? "Click to disable." : "Click to enable.", "event-toggle", enabled));
                buttons.add(button("Start event now", "You must be standing inside a generated village.", "event-start"));
                buttons.add(button("Chance +0.5%", "Increase the event chance.", "event-chance-up"));
                buttons.add(button("Chance -0.5%", "Decrease the event chance.", "event-chance-down"));
                buttons.add(button("Cooldown +5 minutes", "Increase the per-player cooldown.", "event-cooldown-up"));
                buttons.add(button("Cooldown -5 minutes", "Decrease the per-player cooldown.", "event-cooldown-down"));
                buttons.add(button("Back to events", "Choose another event.", "page:EVENTS"));
            }
            case UPDATES -> {
                String latest = plugin.getOfficialPluginVersion();
                // A blank latest version means release information has not arrived, shown as
                // "Checking…".
                body = "Installed: " + plugin.getDescription().getVersion() + "\nLatest: " + (latest.isBlank() ? "Checking…" : latest) + "\nStatus: " + plugin.getPluginUpdateStatus();
                buttons.add(new DialogButton("Automatic updates", Main.autoUpdateEnabled ? "Enabled. Click to disable." : "Disabled. Click to enable.", "updates-toggle", Main.autoUpdateEnabled));
                buttons.add(button("Check now", "Refresh release information and retry the automatic download.", "updates-check")); buttons.add(button("Back", "Return to server settings.", "page:SETTINGS"));
            }
            case DEV -> {
                boolean enabled = plugin.getConfig().getBoolean("debug.testMode", false);
                body = "Test mode connects the plugin to localhost:8908. Production mode connects to casino-backend.example. Changing it reconnects immediately.";
                // Active when test mode is on. The handler flips it and reconnects the socket at
                // once.
                buttons.add(new DialogButton(enabled ? "Test mode enabled" : "Test mode disabled", enabled ? "Click to use the production server." : "Click to use your local development server.", "dev-test-mode", enabled));
                buttons.add(button("Back", "Return to server settings.", "page:SETTINGS"));
            }
            case WALLET -> {
                double balance = plugin.getEconomyManager().getBalance(p);
                // The body is built from the economy manager's balance at the moment the dialog is
                // requested.
                body = "Balance: " + format(balance) + " " + currency() + "\n\nUse /wallet whenever you need this menu.\nEsc → Server Links → Gamble opens PelroLia.";
                buttons.add(button("Gamble", "Open PelroLia games.", "wallet:gamble"));
                buttons.add(button("Wallet transactions", "Deposit or withdraw server funds.", "page:WALLET_ACTIONS"));
                buttons.add(button("Refresh balance", "Refresh your wallet total.", "page:WALLET"));
            }
            case WALLET_ACTIONS -> {
                double balance = plugin.getEconomyManager().getBalance(p);
                double available = plugin.getEconomyManager().getDepositableAmount(p);
                // The body refers to a slider that this data does not define. The selected-percent
                // buttons carry the $(wallet_percent) token, which walletTransaction() can only
                // use if it arrives as a number.
                body = "Wallet: " + format(balance) + " " + currency() + "\nAvailable to deposit: " + format(available) + "\nWallet limit: " + format(Main.maximumBalance) + "\n\nUse the slider to choose a percentage of the currently available amount, or pick a quick action below.";
                buttons.add(button("Deposit 16", "Move 16 into your PelroLia wallet.", "wallet:deposit:16"));
                buttons.add(button("Deposit 64", "Move 64 into your PelroLia wallet.", "wallet:deposit:64"));
                // If the token reaches the handler unreplaced, parseDouble fails and the player is
                // told to choose a valid amount.
                buttons.add(button("Deposit selected %", "Use the percentage slider above.", "wallet:depositpct:$(wallet_percent)"));
                // The trailing ":0" keeps the action at three parts, which the wallet: branch
                // requires; the "all" kinds ignore the number.
                buttons.add(button("Deposit all", "Move every available fund up to the wallet limit.", "wallet:depositall:0"));
                if (Main.economyType.equalsIgnoreCase("item")) {
                    buttons.add(button("Deposit all from Ender Chest", "Move every configured item available in your Ender Chest.", "wallet:enderall:0"));
                }
                buttons.add(button("Withdraw 16", "Return 16 to the server economy.", "wallet:withdraw:16"));
                buttons.add(button("Withdraw 64", "Return 64 to the server economy.", "wallet:withdraw:64"));
                buttons.add(button("Withdraw selected %", "Use the percentage slider above.", "wallet:withdrawpct:$(wallet_percent)"));
                buttons.add(button("Withdraw all", "Return your entire PelroLia wallet balance.", "wallet:withdrawall:0"));
                buttons.add(button("Back to wallet", "Return to your wallet.", "page:WALLET"));
            }
            // Every Page constant has its own case above. The default exists so that body is
            // definitely assigned under Java's rules, and it throws instead of returning a
            // half-built menu.
            default -> throw new IllegalStateException("Unexpected menu page");
        }
        // Only the five single-display management pages have a selection, and for them the button
        // list is adjusted below.
        String selectedId = switch (page) {
            case COINFLIP_BOARD -> selectedCoinflipBoards.get(p.getUniqueId());
            case BLACKJACK_TABLE -> selectedBlackjackTables.get(p.getUniqueId());
            case MINES_FIELD -> selectedMinesFields.get(p.getUniqueId());
            case PLINKO_BOARD -> selectedPlinkoBoards.get(p.getUniqueId());
            case ROULETTE_TABLE -> selectedRouletteTables.get(p.getUniqueId());
            default -> null;
        };
        if (selectedId != null) {
            // The first button on those pages is "Position · Move here". Its tooltip is replaced
            // so it says the model goes to the player's exact position and rotation.
            if (!buttons.isEmpty() && buttons.get(0).label().contains("Move here")) {
                DialogButton original = buttons.get(0);
                buttons.set(0, button(original.label(),
                        "Place the model at your exact position and viewing rotation.", original.action()));
            }
            // Builds the prefix-specific move-there action with the selected id, for example
            // "board-move-there:lobby1".
            String moveThereAction = switch (page) {
                case COINFLIP_BOARD -> "board-move-there:" + selectedId;
                case BLACKJACK_TABLE -> "blackjack-move-there:" + selectedId;
                case MINES_FIELD -> "mines-move-there:" + selectedId;
                case PLINKO_BOARD -> "plinko-move-there:" + selectedId;
                case ROULETTE_TABLE -> "roulette-move-there:" + selectedId;
                default -> "";
            };
            // Inserted at index 1, right after the Move here button. Math.min guards an empty
            // list, where it becomes the first button.
            buttons.add(Math.min(1, buttons.size()), button("Position · Move there",
                    "Place the model on the block under your crosshair, facing you.",
                    moveThereAction));
        }
        // List.copyOf hands the renderer an unmodifiable snapshot, so later edits to the local
        // list cannot reach it.
        return new DialogMenu(title, body, List.copyOf(buttons), "Close");
    }

    /**
     * Plain button that is never marked active, used for navigation and one-off actions.
     */
    private DialogButton button(String label, String tooltip, String action) { return new DialogButton(label, tooltip, action, false); }
    private void addToggle(List<DialogButton> buttons, String label, String path) { addToggle(buttons, label, path, true); }
    /**
     * Reads the flag once and uses it both for the active marker and for the tooltip wording, so
     * the two always agree.
     */
    private void addToggle(List<DialogButton> buttons, String label, String path, boolean defaultValue) {
        boolean on = plugin.getConfig().getBoolean(path, defaultValue);
        buttons.add(new DialogButton(label, on ? "Enabled. Click to disable." : "Disabled. Click to enable.", "toggle:" + path, on));
    }

    /**
     * Recognises the actions a wallet dialog can send: the two wallet pages (matched without
     * regard to case) and any action starting with "wallet:". A null action returns false.
     */
    public boolean isWalletDialogAction(String action) {
        return action != null && (action.equalsIgnoreCase("page:WALLET")
                || action.equalsIgnoreCase("page:WALLET_ACTIONS")
                || action.toLowerCase(Locale.ROOT).startsWith("wallet:"));
    }

    /**
     * Dispatches a dialog action by prefix, in order, and ends every branch by reopening a page or
     * returning. A null action becomes "". Order matters where prefixes overlap: "event-start" is
     * tested before the general "event-" branch, and "wallet:gamble" before the general "wallet:"
     * split.
     */
    public void handleDialogAction(Player p, String rawAction) {
        String action = rawAction == null ? "" : rawAction;
        // "page:" actions only navigate. The page name is matched without regard to case, and an
        // unknown name does nothing.
        if (action.startsWith("page:")) {
            try { open(p, Page.valueOf(action.substring(5).toUpperCase(Locale.ROOT))); }
            catch (IllegalArgumentException ignored) {}
            return;
        }
        // Reuses openCoinflipBoard(), so an unknown id only produces a chat message and no page
        // change.
        if (action.startsWith("board-open:")) { openCoinflipBoard(p, action.substring("board-open:".length())); return; }
        if (action.startsWith("board-create:")) {
            // Creates the board through the manager, then shows the board list so the new entry
            // can be picked.
            plugin.coinflipBoardManager.create(p, action.substring("board-create:".length()), "COINFLIP");
            open(p, Page.COINFLIP_BOARDS); return;
        }
        // Records the acted-on id as the selection before reopening, so the management page shows
        // this board even if the dialog came from elsewhere.
        if (action.startsWith("board-move:")) { String id = action.substring("board-move:".length()); plugin.coinflipBoardManager.moveHere(p, id); selectedCoinflipBoards.put(p.getUniqueId(), id); open(p, Page.COINFLIP_BOARD); return; }
        if (action.startsWith("board-move-there:")) { String id = action.substring("board-move-there:".length()); plugin.coinflipBoardManager.moveThere(p, id); selectedCoinflipBoards.put(p.getUniqueId(), id); open(p, Page.COINFLIP_BOARD); return; }
        if (action.startsWith("board-rotate-left:")) { plugin.coinflipBoardManager.rotateByDegrees(p, action.substring("board-rotate-left:".length()), -22.5f); open(p, Page.COINFLIP_BOARD); return; }
        if (action.startsWith("board-rotate-right:")) { plugin.coinflipBoardManager.rotateByDegrees(p, action.substring("board-rotate-right:".length()), 22.5f); open(p, Page.COINFLIP_BOARD); return; }
        // split with limit 3 gives ["board-setstyle", id, style]. Any further ':' stays inside the
        // style part.
        if (action.startsWith("board-setstyle:")) { String[] parts = action.split(":", 3); if (parts.length == 3) { plugin.coinflipBoardManager.changeStyle(p, parts[1], parts[2]); selectedCoinflipBoards.put(p.getUniqueId(), parts[1]); } open(p, Page.COINFLIP_BOARD); return; }
        if (action.startsWith("board-remove:")) {
            String id = action.substring("board-remove:".length()); String key = "board-remove:" + id;
            // remove() returns and clears the previous key at once. The board is deleted only if
            // the previous key was this same removal; otherwise the key is stored and the page
            // redraws with the confirm label.
            if (!key.equals(confirmations.remove(p.getUniqueId()))) { confirmations.put(p.getUniqueId(), key); open(p, Page.COINFLIP_BOARD); return; }
            // After removal the selection is dropped and the list opens, since the management page
            // would have nothing to show.
            plugin.coinflipBoardManager.remove(p, id); selectedCoinflipBoards.remove(p.getUniqueId()); open(p, Page.COINFLIP_BOARDS); return;
        }
        if (action.startsWith("blackjack-open:")) { openBlackjackTable(p, action.substring("blackjack-open:".length())); return; }
        if (action.startsWith("blackjack-create:")) {
            String[] parts = action.split(":", 3);
            if (parts.length >= 2) {
                // A two-part action creates a "gui" table. The create call is made only when at
                // least a style part is present.
                plugin.blackjackTableManager.create(p, parts[1], parts.length == 3 ? parts[2] : "gui", "BLACKJACK");
            }
            open(p, Page.BLACKJACK_TABLES); return;
        }
        if (action.startsWith("blackjack-move:")) { String id = action.substring("blackjack-move:".length()); plugin.blackjackTableManager.moveHere(p, id); selectedBlackjackTables.put(p.getUniqueId(), id); open(p, Page.BLACKJACK_TABLE); return; }
        if (action.startsWith("blackjack-move-there:")) { String id = action.substring("blackjack-move-there:".length()); plugin.blackjackTableManager.moveThere(p, id); selectedBlackjackTables.put(p.getUniqueId(), id); open(p, Page.BLACKJACK_TABLE); return; }
        if (action.startsWith("blackjack-mode:")) {
            String[] parts = action.split(":", 3);
            // Mode changes need all three parts; a shorter action just redraws the table page.
            if (parts.length == 3) plugin.blackjackTableManager.changeMode(p, parts[1], parts[2]);
            open(p, Page.BLACKJACK_TABLE); return;
        }
        if (action.startsWith("blackjack-glow:")) {
            plugin.blackjackTableManager.toggleGlow(
                    p, action.substring("blackjack-glow:".length()));
            open(p, Page.BLACKJACK_TABLE); return;
        }
        if (action.startsWith("blackjack-rotate-left:")) { plugin.blackjackTableManager.rotateByDegrees(p, action.substring("blackjack-rotate-left:".length()), -22.5f); open(p, Page.BLACKJACK_TABLE); return; }
        if (action.startsWith("blackjack-rotate-right:")) { plugin.blackjackTableManager.rotateByDegrees(p, action.substring("blackjack-rotate-right:".length()), 22.5f); open(p, Page.BLACKJACK_TABLE); return; }
        if (action.startsWith("blackjack-setstyle:")) { String[] parts = action.split(":", 3); if (parts.length == 3) { plugin.blackjackTableManager.changeStyle(p, parts[1], parts[2]); selectedBlackjackTables.put(p.getUniqueId(), parts[1]); } open(p, Page.BLACKJACK_TABLE); return; }
        if (action.startsWith("blackjack-remove:")) {
            String id = action.substring("blackjack-remove:".length()); String key = "blackjack-remove:" + id;
            // The same consume-and-compare confirmation as for coinflip boards, with the blackjack
            // key.
            if (!key.equals(confirmations.remove(p.getUniqueId()))) { confirmations.put(p.getUniqueId(), key); open(p, Page.BLACKJACK_TABLE); return; }
            plugin.blackjackTableManager.remove(p, id); selectedBlackjackTables.remove(p.getUniqueId()); open(p, Page.BLACKJACK_TABLES); return;
        }
        if (action.startsWith("mines-open:")) { openMinesField(p, action.substring("mines-open:".length())); return; }
        if (action.startsWith("mines-create:")) {
            String[] parts = action.split(":", 3);
            // The style is always "classic"; only layout and mode come from the action.
            if (parts.length == 3) plugin.minesFieldManager.create(p, "classic", parts[1], parts[2], "MINES");
            open(p, Page.MINES_FIELDS); return;
        }
        if (action.startsWith("mines-move:")) { String id = action.substring("mines-move:".length()); plugin.minesFieldManager.moveHere(p, id); selectedMinesFields.put(p.getUniqueId(), id); open(p, Page.MINES_FIELD); return; }
        if (action.startsWith("mines-move-there:")) { String id = action.substring("mines-move-there:".length()); plugin.minesFieldManager.moveThere(p, id); selectedMinesFields.put(p.getUniqueId(), id); open(p, Page.MINES_FIELD); return; }
        if (action.startsWith("mines-rotate-left:")) { plugin.minesFieldManager.rotateByDegrees(p, action.substring("mines-rotate-left:".length()), -22.5f); open(p, Page.MINES_FIELD); return; }
        if (action.startsWith("mines-rotate-right:")) { plugin.minesFieldManager.rotateByDegrees(p, action.substring("mines-rotate-right:".length()), 22.5f); open(p, Page.MINES_FIELD); return; }
        if (action.startsWith("mines-layout:")) { String[] parts = action.split(":", 3); if (parts.length == 3) plugin.minesFieldManager.changeLayout(p, parts[1], parts[2]); open(p, Page.MINES_FIELD); return; }
        if (action.startsWith("mines-mode:")) { String[] parts = action.split(":", 3); if (parts.length == 3) plugin.minesFieldManager.changeMode(p, parts[1], parts[2]); open(p, Page.MINES_FIELD); return; }
        if (action.startsWith("mines-style:")) { String[] parts = action.split(":", 3); if (parts.length == 3) plugin.minesFieldManager.changeStyle(p, parts[1], parts[2]); open(p, Page.MINES_FIELD); return; }
        if (action.startsWith("mines-remove:")) {
            String id = action.substring("mines-remove:".length()); String key = "mines-remove:" + id;
            // The same two-click confirmation pattern, with the mines key.
            if (!key.equals(confirmations.remove(p.getUniqueId()))) { confirmations.put(p.getUniqueId(), key); open(p, Page.MINES_FIELD); return; }
            plugin.minesFieldManager.remove(p, id); selectedMinesFields.remove(p.getUniqueId()); open(p, Page.MINES_FIELDS); return;
        }
        // The id is everything after the first ':', so "plinko-open:lobby" yields "lobby".
        // "plinko-move:" never matches "plinko-move-there:" because the character after "move"
        // differs.
        if (action.startsWith("plinko-open:")) { openPlinkoBoard(p, action.substring(action.indexOf(':') + 1)); return; }
        if (action.startsWith("plinko-create:")) {
            // Creates the plinko board with the style after the first ':', then shows the board
            // list.
            plugin.plinkoBoardManager.create(p, action.substring(action.indexOf(':') + 1), "PLINKO");
            open(p, Page.PLINKO_BOARDS); return;
        }
        // The acted-on id becomes the player's plinko selection before the page reopens.
        if (action.startsWith("plinko-move:")) { String id = action.substring(action.indexOf(':') + 1); plugin.plinkoBoardManager.moveHere(p, id); selectedPlinkoBoards.put(p.getUniqueId(), id); open(p, Page.PLINKO_BOARD); return; }
        if (action.startsWith("plinko-move-there:")) { String id = action.substring(action.indexOf(':') + 1); plugin.plinkoBoardManager.moveThere(p, id); selectedPlinkoBoards.put(p.getUniqueId(), id); open(p, Page.PLINKO_BOARD); return; }
        if (action.startsWith("plinko-glow:")) { plugin.plinkoBoardManager.toggleGlow(p, action.substring(action.indexOf(':') + 1)); open(p, Page.PLINKO_BOARD); return; }
        if (action.startsWith("plinko-rotate-left:")) { plugin.plinkoBoardManager.rotateByDegrees(p, action.substring(action.indexOf(':') + 1), -22.5f); open(p, Page.PLINKO_BOARD); return; }
        if (action.startsWith("plinko-rotate-right:")) { plugin.plinkoBoardManager.rotateByDegrees(p, action.substring(action.indexOf(':') + 1), 22.5f); open(p, Page.PLINKO_BOARD); return; }
        if (action.startsWith("plinko-style:")) { String[] parts = action.split(":", 3); if (parts.length == 3) plugin.plinkoBoardManager.changeStyle(p, parts[1], parts[2]); open(p, Page.PLINKO_BOARD); return; }
        if (action.startsWith("plinko-remove:")) {
            String id = action.substring(action.indexOf(':') + 1); String key = "plinko-remove:" + id;
            // The same consume-and-compare confirmation, with the plinko key.
            if (!key.equals(confirmations.remove(p.getUniqueId()))) { confirmations.put(p.getUniqueId(), key); open(p, Page.PLINKO_BOARD); return; }
            plugin.plinkoBoardManager.remove(p, id); selectedPlinkoBoards.remove(p.getUniqueId()); open(p, Page.PLINKO_BOARDS); return;
        }
        // Roulette actions mirror the plinko ones, taking the id after the first ':'.
        if (action.startsWith("roulette-open:")) { openRouletteTable(p, action.substring(action.indexOf(':') + 1)); return; }
        if (action.startsWith("roulette-create:")) {
            plugin.rouletteTableManager.create(p, action.substring(action.indexOf(':') + 1), "ROULETTE");
            open(p, Page.ROULETTE_TABLES); return;
        }
        if (action.startsWith("roulette-move:")) { String id = action.substring(action.indexOf(':') + 1); plugin.rouletteTableManager.moveHere(p, id); selectedRouletteTables.put(p.getUniqueId(), id); open(p, Page.ROULETTE_TABLE); return; }
        if (action.startsWith("roulette-move-there:")) { String id = action.substring(action.indexOf(':') + 1); plugin.rouletteTableManager.moveThere(p, id); selectedRouletteTables.put(p.getUniqueId(), id); open(p, Page.ROULETTE_TABLE); return; }
        if (action.startsWith("roulette-glow:")) { plugin.rouletteTableManager.toggleGlow(p, action.substring(action.indexOf(':') + 1)); open(p, Page.ROULETTE_TABLE); return; }
        if (action.startsWith("roulette-rotate-left:")) { plugin.rouletteTableManager.rotateByDegrees(p, action.substring(action.indexOf(':') + 1), -22.5f); open(p, Page.ROULETTE_TABLE); return; }
        if (action.startsWith("roulette-rotate-right:")) { plugin.rouletteTableManager.rotateByDegrees(p, action.substring(action.indexOf(':') + 1), 22.5f); open(p, Page.ROULETTE_TABLE); return; }
        if (action.startsWith("roulette-style:")) { String[] parts = action.split(":", 3); if (parts.length == 3) plugin.rouletteTableManager.changeStyle(p, parts[1], parts[2]); open(p, Page.ROULETTE_TABLE); return; }
        if (action.startsWith("roulette-remove:")) {
            String id = action.substring(action.indexOf(':') + 1); String key = "roulette-remove:" + id;
            // The same two-click confirmation, with the roulette key.
            if (!key.equals(confirmations.remove(p.getUniqueId()))) { confirmations.put(p.getUniqueId(), key); open(p, Page.ROULETTE_TABLE); return; }
            plugin.rouletteTableManager.remove(p, id); selectedRouletteTables.remove(p.getUniqueId()); open(p, Page.ROULETTE_TABLES); return;
        }
        // No page is reopened here; requestPanel() closes the inventory itself when the request is
        // sent.
        if (action.equals("request-panel")) { requestPanel(p); return; }
        if (action.equals("maintenance")) {
            String path = "websiteCustomization.maintenance.enabled";
            // A missing value counts as false, so the first toggle turns maintenance on.
            plugin.getConfig().set(path, !plugin.getConfig().getBoolean(path, false));
            saveWebsite(); open(p, Page.APPEARANCE); return;
        }
        if (action.startsWith("theme:")) {
            String theme = action.substring("theme:".length());
            // Only theme names listed in THEMES are stored; any other value just redraws the page.
            if (Arrays.asList(THEMES).contains(theme)) { plugin.getConfig().set("websiteCustomization.theme", theme); saveWebsite(); }
            open(p, Page.APPEARANCE); return;
        }
        if (action.startsWith("game-open:")) {
            String game = action.substring("game-open:".length());
            // An unknown game name neither changes the selection nor opens a page.
            if (Arrays.asList(GAMES).contains(game)) { selectedGames.put(p.getUniqueId(), game); open(p, Page.GAME); }
            return;
        }
        if (action.startsWith("game-toggle:") || action.startsWith("game-edge-up:") || action.startsWith("game-edge-down:")) {
            // The game is the text after the first ':', shared by all three prefixes.
            String game = action.substring(action.indexOf(':') + 1);
            if (Arrays.asList(GAMES).contains(game)) {
                selectedGames.put(p.getUniqueId(), game);
                if (action.startsWith("game-toggle:")) {
                    String path = "websiteCustomization.enabledGames." + game;
                    plugin.getConfig().set(path, !plugin.getConfig().getBoolean(path, true));
                } else {
                    String path = "websiteCustomization.gameRules." + game + ".percent";
                    double change = action.startsWith("game-edge-up:") ? .5 : -.5;
                    // The edge is kept between 0 and 50 percent: 49.8 + 0.5 gives 50.3, stored as
                    // 50, and 0.2 - 0.5 stores 0.
                    plugin.getConfig().set(path, Math.max(0, Math.min(50, plugin.getConfig().getDouble(path, 0) + change)));
                }
                // saveWebsite() runs only when the game was valid, but GAME reopens either way.
                saveWebsite();
            }
            open(p, Page.GAME);
            return;
        }
        if (action.startsWith("coinflip-max:")) {
            try {
                double maximum = Double.parseDouble(action.substring("coinflip-max:".length()));
                plugin.getConfig().set("websiteCustomization.gameRules.coinflip.maxAmount",
                        Math.max(.1, Math.min(1_000_000_000_000D, maximum)));
                saveWebsite();
            } catch (NumberFormatException ignored) {}
            open(p, Page.GAME);
            return;
        }
        if (action.startsWith("coinflip-spin:")) {
            String style = action.substring("coinflip-spin:".length());
            // Only "circle" and "reel" are stored, the two values the GAME page knows how to show.
            if (style.equals("circle") || style.equals("reel")) {
                plugin.getConfig().set("websiteCustomization.gameRules.coinflip.spinStyle", style);
                saveWebsite();
            }
            open(p, Page.GAME);
            return;
        }
        if (action.startsWith("economy:")) {
            String choice = action.substring("economy:".length());
            // max-up adds 100,000 with no ceiling, and max-down keeps at least 100,000: from
            // 150,000 it stores 100,000. An unrecognised choice changes nothing, but the config is
            // still saved and reloaded.
            if (choice.equals("vault") || choice.equals("item")) plugin.getConfig().set("economyType", choice);
            else if (choice.equals("max-up")) plugin.getConfig().set("maximumBalance", Main.maximumBalance + 100000);
            else if (choice.equals("max-down")) plugin.getConfig().set("maximumBalance", Math.max(100000, Main.maximumBalance - 100000));
            // saveGeneral() reloads Main's values from the config, so the reopened page reads the
            // new type and cap.
            saveGeneral(); open(p, Page.ECONOMY); return;
        }
        if (action.startsWith("permission:")) {
            String key = action.substring("permission:".length());
            // An unknown key returns without reopening any page.
            if (!Arrays.asList("gamble", "admin", "walletAdmin").contains(key)) return;
            String confirmation = "permission:" + key;
            // The first click stores the key and redraws with the confirm label. Only an identical
            // second click goes through.
            if (!confirmation.equals(confirmations.remove(p.getUniqueId()))) {
                confirmations.put(p.getUniqueId(), confirmation);
                open(p, Page.PERMISSIONS);
                return;
            }
            // Writes the inverse of the current requirement, so each confirmed change toggles it.
            plugin.getConfig().set("permissions." + key, !Main.isPermissionRequired(key));
            saveGeneral(); open(p, Page.PERMISSIONS); return;
        }
        if (action.equals("event-start")) {
            // Checked before the general "event-" branch, which would otherwise reach its default
            // case and return without starting anything.
            startWanderingEvent(p);
            open(p, Page.MYSTERIOUS_GAMBLER);
            return;
        }
        if (action.startsWith("event-")) {
            String enabledPath = "events.wanderingGambler.enabled";
            String chancePath = "events.wanderingGambler.chancePercent";
            String cooldownPath = "events.wanderingGambler.cooldownMinutes";
            switch (action) {
                case "event-toggle" -> plugin.getConfig().set(enabledPath,
                        !plugin.getConfig().getBoolean(enabledPath, true));
                // Each button clamps only toward its own direction: up caps the chance at 100,
                // down floors it at 0.
                case "event-chance-up" -> plugin.getConfig().set(chancePath, Math.min(100,
                        plugin.getConfig().getDouble(chancePath, 2.5) + 0.5));
                case "event-chance-down" -> plugin.getConfig().set(chancePath, Math.max(0,
                        plugin.getConfig().getDouble(chancePath, 2.5) - 0.5));
                // The cooldown moves in 5-minute steps, capped at 1440 minutes going up and
                // floored at 5 going down.
                case "event-cooldown-up" -> plugin.getConfig().set(cooldownPath, Math.min(1440,
                        plugin.getConfig().getLong(cooldownPath, 30) + 5));
                case "event-cooldown-down" -> plugin.getConfig().set(cooldownPath, Math.max(5,
                        plugin.getConfig().getLong(cooldownPath, 30) - 5));
                // An unrecognised event action returns before saving or reopening.
                default -> { return; }
            }
            saveGeneral();
            open(p, Page.MYSTERIOUS_GAMBLER);
            return;
        }
        if (action.equals("dev-test-mode")) { toggleTestMode(p); return; }
        // Writes autoUpdate and saves, then reloads Main's values before applying the setting, so
        // applyAutoUpdateSetting() sees the new flag, and reports the status.
        if (action.equals("updates-toggle")) { plugin.getConfig().set("autoUpdate", !Main.autoUpdateEnabled); plugin.saveConfig(); Main.loadConfigValues(); plugin.applyAutoUpdateSetting(); plugin.sendServerStatus(); open(p, Page.UPDATES); return; }
        if (action.equals("updates-check")) {
            plugin.requestPluginUpdateCheck();
            p.sendActionBar(Component.text("Checking for PelroLia updates…", NamedTextColor.LIGHT_PURPLE));
            // Reopens UPDATES 20 ticks later so the page can show status from the check just
            // requested. The task keeps a reference to this player.
            Bukkit.getScheduler().runTaskLater(plugin, () -> open(p, Page.UPDATES), 20L); return;
        }
        if (action.startsWith("toggle:")) {
            String path = action.substring("toggle:".length());
            // Only these config paths can be flipped from a dialog; any other "toggle:" value is
            // ignored without reopening a page.
            List<String> allowed = List.of("gamblingVisuals.enabled", "gamblingVisuals.sounds", "gamblingVisuals.screenTitles", "gamblingVisuals.actionBar", "gamblingVisuals.visibleToNearbyPlayers", "gamblingVisuals.reducedMotion", "broadcastingEnabled", "broadcastEvents.gambleReminder");
            if (!allowed.contains(path)) return;
            // Every allowed path defaults to true except the reminder, matching the defaults used
            // when the toggles are drawn.
            flip(path, !path.equals("broadcastEvents.gambleReminder"));
            // Reopens the page the toggle came from, chosen by the path's prefix.
            open(p, path.startsWith("gamblingVisuals") ? Page.VISUALS : Page.ALERTS);
            return;
        }
        // Closes the current view before running the gamble command as the player. Checked before
        // the general wallet: branch, which would drop this two-part action.
        if (action.equals("wallet:gamble")) { p.closeInventory(); Bukkit.dispatchCommand(p, "gamble"); return; }
        if (action.startsWith("wallet:")) {
            String[] parts = action.split(":");
            // Only kind:amount pairs are acted on. Any other part count returns without feedback
            // or a page change.
            if (parts.length == 3) walletTransaction(p, parts[1], parts[2]);
            return;
        }
    }

    @EventHandler
    public void click(InventoryClickEvent e) {
        if (!(e.getWhoClicked() instanceof Player p)) return;
        Page page = openPages.get(p.getUniqueId());
        // Players without a recorded page are not in one of these menus, so their clicks are left
        // alone.
        if (page == null) return; e.setCancelled(true);
        // After cancelling, clicks outside the menu inventory do nothing, so the raw slot below
        // always indexes the menu itself.
        if (e.getClickedInventory() != e.getView().getTopInventory()) return;
        int slot = e.getRawSlot();
        // Slot 45 is the back arrow on every six-row page except HOME. The target comes from this
        // table, not from the arrow's label.
        if (slot == 45 && page != Page.HOME) {
            Page back = switch (page) {
                case COINFLIP_HOME, BLACKJACK_HOME, MINES_HOME, PLINKO_HOME, ROULETTE_HOME ->
                    Page.PHYSICAL_GAMES;
                case COINFLIP_BOARDS, COINFLIP_CREATE -> Page.COINFLIP_HOME;
                case COINFLIP_BOARD -> Page.COINFLIP_BOARDS;
                case BLACKJACK_TABLES, BLACKJACK_CREATE -> Page.BLACKJACK_HOME;
                case BLACKJACK_TABLE -> Page.BLACKJACK_TABLES;
                case MINES_FIELDS, MINES_CREATE -> Page.MINES_HOME;
                case MINES_FIELD -> Page.MINES_FIELDS;
                case PLINKO_BOARDS, PLINKO_CREATE -> Page.PLINKO_HOME;
                case PLINKO_BOARD -> Page.PLINKO_BOARDS;
                case ROULETTE_TABLES, ROULETTE_CREATE -> Page.ROULETTE_HOME;
                case ROULETTE_TABLE -> Page.ROULETTE_TABLES;
                // Pages not listed here, such as SETTINGS, GAMES, APPEARANCE and ECONOMY, go back
                // to HOME through the default branch.
                case ALERTS, EVENTS, UPDATES, DEV -> Page.SETTINGS;
                case MYSTERIOUS_GAMBLER -> Page.EVENTS;
                default -> Page.HOME;
            };
            open(p, back); return;
        }
        // Wallet pages have five rows, so their back arrow is slot 36 rather than 45. From the wallet
        // it leads to the control center only with admin access; other players leave the menu.
        if (slot == 36 && page == Page.WALLET) { if (Main.hasAccess(p, "admin")) open(p, Page.HOME); else p.closeInventory(); return; }
        if (slot == 36 && page == Page.WALLET_ACTIONS) { open(p, Page.WALLET); return; }
        // Each branch below matches the slots its page builder draws. Slots that are not handled
        // do nothing beyond the cancel above.
        switch (page) {
            case HOME -> { if (slot == 20) open(p, Page.SETTINGS); else if (slot == 22) open(p, Page.STATS); else if (slot == 24) open(p, Page.HEALTH); else if (slot == 29) open(p, Page.PHYSICAL_GAMES); else if (slot == 31) open(p, Page.ALERTS); else if (slot == 33) requestPanel(p); }
            case SETTINGS -> { if (slot == 19) open(p, Page.GAMES); else if (slot == 21) open(p, Page.APPEARANCE); else if (slot == 23) open(p, Page.ECONOMY); else if (slot == 25) open(p, Page.PERMISSIONS); else if (slot == 29) open(p, Page.VISUALS); else if (slot == 31) open(p, Page.ALERTS); else if (slot == 33) open(p, Page.UPDATES); else if (slot == 38) open(p, Page.EVENTS); else if (slot == 42) open(p, Page.DEV); }
            // Right-click and shift state are passed on because gameClick() changes the edge on
            // right clicks and toggles availability otherwise.
            case GAMES, GAME -> gameClick(p, slot, e.isRightClick(), e.isShiftClick());
            case PHYSICAL_GAMES -> { if (slot == 19) open(p, Page.COINFLIP_HOME); else if (slot == 21) open(p, Page.MINES_HOME); else if (slot == 23) open(p, Page.BLACKJACK_HOME); else if (slot == 25) open(p, Page.PLINKO_HOME); else if (slot == 31) open(p, Page.ROULETTE_HOME); }
            case COINFLIP_HOME -> { if (slot == 20) open(p, Page.COINFLIP_BOARDS); else if (slot == 24) open(p, Page.COINFLIP_CREATE); }
            case COINFLIP_BOARDS -> coinflipBoardsClick(p, slot);
            case COINFLIP_CREATE -> coinflipCreateClick(p, slot);
            case COINFLIP_BOARD -> coinflipBoardClick(p, slot);
            case BLACKJACK_HOME -> { if (slot == 20) open(p, Page.BLACKJACK_TABLES); else if (slot == 24) open(p, Page.BLACKJACK_CREATE); }
            case BLACKJACK_TABLES -> blackjackTablesClick(p, slot);
            case BLACKJACK_CREATE -> blackjackCreateClick(p, slot);
            case BLACKJACK_TABLE -> blackjackTableClick(p, slot);
            case MINES_HOME -> { if (slot == 20) open(p, Page.MINES_FIELDS); else if (slot == 24) open(p, Page.MINES_CREATE); }
            case MINES_FIELDS -> minesFieldsClick(p, slot);
            case MINES_CREATE -> minesCreateClick(p, slot);
            case MINES_FIELD -> minesFieldClick(p, slot);
            case PLINKO_HOME -> { if (slot == 20) open(p, Page.PLINKO_BOARDS); else if (slot == 24) open(p, Page.PLINKO_CREATE); }
            case PLINKO_BOARDS -> plinkoBoardsClick(p, slot);
            case PLINKO_CREATE -> plinkoCreateClick(p, slot);
            case PLINKO_BOARD -> plinkoBoardClick(p, slot);
            case ROULETTE_HOME -> { if (slot == 20) open(p, Page.ROULETTE_TABLES); else if (slot == 24) open(p, Page.ROULETTE_CREATE); }
            case ROULETTE_TABLES -> rouletteTablesClick(p, slot);
            case ROULETTE_CREATE -> rouletteCreateClick(p, slot);
            case ROULETTE_TABLE -> rouletteTableClick(p, slot);
            case APPEARANCE -> appearanceClick(p, slot);
            case ECONOMY -> economyClick(p, slot, e.isRightClick());
            case PERMISSIONS -> permissionClick(p, slot);
            case VISUALS -> visualClick(p, slot);
            case ALERTS -> alertClick(p, slot);
            case EVENTS -> { if (slot == 22) open(p, Page.MYSTERIOUS_GAMBLER); }
            case MYSTERIOUS_GAMBLER -> eventClick(p, slot, e.isRightClick());
            // The same update toggle and delayed refresh as the updates-toggle and updates-check
            // dialog actions.
            case UPDATES -> { if (slot == 22) { plugin.getConfig().set("autoUpdate", !Main.autoUpdateEnabled); plugin.saveConfig(); Main.loadConfigValues(); plugin.applyAutoUpdateSetting(); plugin.sendServerStatus(); open(p, Page.UPDATES); } else if (slot == 31) { plugin.requestPluginUpdateCheck(); p.sendActionBar(Component.text("Checking for PelroLia updates…", NamedTextColor.LIGHT_PURPLE)); Bukkit.getScheduler().runTaskLater(plugin, () -> open(p, Page.UPDATES), 20L); } }
            case DEV -> { if (slot == 22) toggleTestMode(p); }
            case WALLET -> walletClick(p, slot);
            case WALLET_ACTIONS -> walletActionsClick(p, slot);
        }
    }

    /**
     * Maps a clicked slot to a list index through the same 21-slot array as coinflipBoards(), then
     * picks that entry from a fresh summaries() call. This relies on summaries() returning boards
     * in the same order between drawing and clicking. Border and placeholder slots give -1 or an
     * index past the end and do nothing.
     */
    private void coinflipBoardsClick(Player p, int slot) {
        int[] slots = {10,11,12,13,14,15,16,19,20,21,22,23,24,25,28,29,30,31,32,33,34};
        int n = index(slots, slot);
        List<CoinflipBoardManager.BoardSummary> boards =
                plugin.coinflipBoardManager.summaries();
        if (n >= 0 && n < boards.size()) openCoinflipBoard(p, boards.get(n).id());
    }

    /**
     * Creates a board in the style drawn at the clicked slot, then shows the list. Other slots do
     * nothing.
     */
    private void coinflipCreateClick(Player p, int slot) {
        String style = switch (slot) {
            case 21 -> "classic";
            case 19 -> "street";
            case 23 -> "royal";
            case 25 -> "copper";
            default -> null;
        };
        if (style != null) {
            plugin.coinflipBoardManager.create(p, style, "COINFLIP");
            open(p, Page.COINFLIP_BOARDS);
        }
    }

    /**
     * Acts on the player's selected board. With no selection the click is ignored, and the page is
     * not redrawn.
     */
    private void coinflipBoardClick(Player p, int slot) {
        String id = selectedCoinflipBoards.get(p.getUniqueId());
        if (id == null) return;
        if (slot == 19) plugin.coinflipBoardManager.moveHere(p, id);
        else if (slot == 20) plugin.coinflipBoardManager.rotateByDegrees(p, id, -22.5f);
        else if (slot == 21) plugin.coinflipBoardManager.rotateByDegrees(p, id, 22.5f);
        else if (slot == 22) plugin.coinflipBoardManager.moveThere(p, id);
        else if (slot == 25) {
            String key = "board-remove:" + id;
            // A first click stores this board's removal key and shows a reminder. A second click
            // on slot 25 finds its own key and removes the board.
            if (!key.equals(confirmations.remove(p.getUniqueId()))) {
                confirmations.put(p.getUniqueId(), key);
                p.sendActionBar(Component.text("Click Remove board again to confirm.", NamedTextColor.YELLOW));
                return;
            }
            plugin.coinflipBoardManager.remove(p, id);
            selectedCoinflipBoards.remove(p.getUniqueId());
            // Returns early so the list opens instead of the removed board's page.
            open(p, Page.COINFLIP_BOARDS); return;
        } else {
            // Without premium only slot 37 (classic) maps to a style; the other style slots then
            // do nothing.
            String style = Main.premiumEnabled ? (switch (slot) {
                case 37 -> "classic"; case 39 -> "street"; case 41 -> "royal";
                case 43 -> "copper"; default -> null;
            }) : (slot == 37 ? "classic" : null);
            if (style != null) plugin.coinflipBoardManager.changeStyle(p, id, style);
        }
        // Redraws the management page after any branch that did not return, so the item lore
        // reflects the change.
        open(p, Page.COINFLIP_BOARD);
    }

    /**
     * Same slot-to-index lookup as the coinflip list, over the blackjack table summaries.
     */
    private void blackjackTablesClick(Player p, int slot) {
        int[] slots = {10,11,12,13,14,15,16,19,20,21,22,23,24,25,28,29,30,31,32,33,34};
        int n = index(slots, slot);
        List<BlackjackTableManager.TableSummary> tables =
                plugin.blackjackTableManager.summaries();
        if (n >= 0 && n < tables.size()) openBlackjackTable(p, tables.get(n).id());
    }

    /**
     * The style comes from the column, and the mode from the row: slots 28 and above are the world
     * row, the rest the GUI row. Slot 30, for example, creates a saloon table in world mode.
     */
    private void blackjackCreateClick(Player p, int slot) {
        String style = switch (slot) {
            case 10, 28 -> "classic";
            case 12, 30 -> "saloon";
            case 14, 32 -> "royal";
            case 16, 34 -> "modern";
            default -> null;
        };
        if (style != null) {
            plugin.blackjackTableManager.create(
                    p, style, slot >= 28 ? "world" : "gui", "BLACKJACK");
            open(p, Page.BLACKJACK_TABLES);
        }
    }

    /**
     * Handles the selected table's slots, adding mode changes on 28 and 30 and a glow toggle on
     * 32. With no selection the click is ignored.
     */
    private void blackjackTableClick(Player p, int slot) {
        String id = selectedBlackjackTables.get(p.getUniqueId());
        if (id == null) return;
        if (slot == 19) plugin.blackjackTableManager.moveHere(p, id);
        else if (slot == 20) plugin.blackjackTableManager.rotateByDegrees(p, id, -22.5f);
        else if (slot == 21) plugin.blackjackTableManager.rotateByDegrees(p, id, 22.5f);
        else if (slot == 22) plugin.blackjackTableManager.moveThere(p, id);
        else if (slot == 25) {
            String key = "blackjack-remove:" + id;
            // The same consume-and-compare confirmation as the board page, with the blackjack key.
            if (!key.equals(confirmations.remove(p.getUniqueId()))) {
                confirmations.put(p.getUniqueId(), key);
                p.sendActionBar(Component.text("Click Remove table again to confirm.",
                        NamedTextColor.YELLOW));
                return;
            }
            plugin.blackjackTableManager.remove(p, id);
            selectedBlackjackTables.remove(p.getUniqueId());
            open(p, Page.BLACKJACK_TABLES); return;
        } else if (slot == 28) plugin.blackjackTableManager.changeMode(p, id, "gui");
        else if (slot == 30) plugin.blackjackTableManager.changeMode(p, id, "world");
        else if (slot == 32) plugin.blackjackTableManager.toggleGlow(p, id);
        else {
            String style = switch (slot) {
                case 37 -> "classic"; case 39 -> "saloon"; case 41 -> "royal";
                case 43 -> "modern"; default -> null;
            };
            if (style != null) plugin.blackjackTableManager.changeStyle(p, id, style);
        }
        open(p, Page.BLACKJACK_TABLE);
    }

    /**
     * Same slot-to-index lookup, over the mines field summaries.
     */
    private void minesFieldsClick(Player p, int slot) {
        int[] slots = {10,11,12,13,14,15,16,19,20,21,22,23,24,25,28,29,30,31,32,33,34};
        int n = index(slots, slot);
        List<MinesFieldManager.FieldSummary> fields = plugin.minesFieldManager.summaries();
        if (n >= 0 && n < fields.size()) openMinesField(p, fields.get(n).id());
    }

    /**
     * Layout and mode are decoded from the same slot, so mode is set whenever layout is. Slot 25,
     * for example, gives a vertical world field in the classic style.
     */
    private void minesCreateClick(Player p, int slot) {
        String layout = switch (slot) {
            case 19, 23 -> "horizontal";
            case 21, 25 -> "vertical";
            default -> null;
        };
        String mode = switch (slot) {
            case 19, 21 -> "gui";
            case 23, 25 -> "world";
            default -> null;
        };
        if (layout != null) {
            plugin.minesFieldManager.create(p, "classic", layout, mode, "MINES");
            open(p, Page.MINES_FIELDS);
        }
    }

    /**
     * Handles the selected field's slots: layout on 28/30, mode on 32/34, styles on 37–43. With no
     * selection the click is ignored.
     */
    private void minesFieldClick(Player p, int slot) {
        String id = selectedMinesFields.get(p.getUniqueId());
        if (id == null) return;
        if (slot == 19) plugin.minesFieldManager.moveHere(p, id);
        else if (slot == 20) plugin.minesFieldManager.rotateByDegrees(p, id, -22.5f);
        else if (slot == 21) plugin.minesFieldManager.rotateByDegrees(p, id, 22.5f);
        else if (slot == 22) plugin.minesFieldManager.moveThere(p, id);
        else if (slot == 25) {
            String key = "mines-remove:" + id;
            // The same two-click removal pattern, with the mines key.
            if (!key.equals(confirmations.remove(p.getUniqueId()))) { confirmations.put(p.getUniqueId(), key); p.sendActionBar(Component.text("Click Remove field again to confirm.", NamedTextColor.YELLOW)); return; }
            plugin.minesFieldManager.remove(p, id); selectedMinesFields.remove(p.getUniqueId()); open(p, Page.MINES_FIELDS); return;
        } else if (slot == 28) plugin.minesFieldManager.changeLayout(p, id, "horizontal");
        else if (slot == 30) plugin.minesFieldManager.changeLayout(p, id, "vertical");
        else if (slot == 32) plugin.minesFieldManager.changeMode(p, id, "gui");
        else if (slot == 34) plugin.minesFieldManager.changeMode(p, id, "world");
        else { String style = switch (slot) { case 37 -> "classic"; case 39 -> "industrial"; case 41 -> "royal"; case 43 -> "modern"; default -> null; }; if (style != null) plugin.minesFieldManager.changeStyle(p, id, style); }
        open(p, Page.MINES_FIELD);
    }


    /**
     * Same slot-to-index lookup, over the plinko board summaries.
     */
    private void plinkoBoardsClick(Player p, int slot) {
        int[] slots = {10,11,12,13,14,15,16,19,20,21,22,23,24,25,28,29,30,31,32,33,34};
        int n = index(slots, slot);
        List<PlinkoBoardManager.BoardSummary> boards = plugin.plinkoBoardManager.summaries();
        if (n >= 0 && n < boards.size()) openPlinkoBoard(p, boards.get(n).id());
    }

    /**
     * Maps slots 19, 21, 23 and 25 to styles, creates the board and shows the list.
     */
    private void plinkoCreateClick(Player p, int slot) {
        String style = switch (slot) {
            case 19 -> "classic"; case 21 -> "arcade"; case 23 -> "royal"; case 25 -> "industrial"; default -> null;
        };
        if (style != null) {
            plugin.plinkoBoardManager.create(p, style, "PLINKO");
            open(p, Page.PLINKO_BOARDS);
        }
    }

    /**
     * Handles the selected plinko board: movement, rotation, glow on 32, styles on 37–43 and
     * two-click removal on 25.
     */
    private void plinkoBoardClick(Player p, int slot) {
        String id = selectedPlinkoBoards.get(p.getUniqueId());
        if (id == null) return;
        if (slot == 19) plugin.plinkoBoardManager.moveHere(p, id);
        else if (slot == 20) plugin.plinkoBoardManager.rotateByDegrees(p, id, -22.5f);
        else if (slot == 21) plugin.plinkoBoardManager.rotateByDegrees(p, id, 22.5f);
        else if (slot == 22) plugin.plinkoBoardManager.moveThere(p, id);
        else if (slot == 25) {
            String key = "plinko-remove:" + id;
            // The same two-click removal pattern, with the plinko key.
            if (!key.equals(confirmations.remove(p.getUniqueId()))) { confirmations.put(p.getUniqueId(), key); p.sendActionBar(Component.text("Click Remove board again to confirm.", NamedTextColor.YELLOW)); return; }
            plugin.plinkoBoardManager.remove(p, id); selectedPlinkoBoards.remove(p.getUniqueId()); open(p, Page.PLINKO_BOARDS); return;
        } else if (slot == 32) plugin.plinkoBoardManager.toggleGlow(p, id);
        else {
            String style = switch (slot) { case 37 -> "classic"; case 39 -> "arcade"; case 41 -> "royal"; case 43 -> "industrial"; default -> null; };
            if (style != null) plugin.plinkoBoardManager.changeStyle(p, id, style);
        }
        open(p, Page.PLINKO_BOARD);
    }

    /**
     * Same slot-to-index lookup, over the roulette table summaries.
     */
    private void rouletteTablesClick(Player p, int slot) {
        int[] slots = {10,11,12,13,14,15,16,19,20,21,22,23,24,25,28,29,30,31,32,33,34};
        int n = index(slots, slot);
        List<RouletteTableManager.TableSummary> tables = plugin.rouletteTableManager.summaries();
        if (n >= 0 && n < tables.size()) openRouletteTable(p, tables.get(n).id());
    }

    /**
     * Maps slots 19, 21, 23 and 25 to roulette styles, creates the table and shows the list.
     */
    private void rouletteCreateClick(Player p, int slot) {
        String style = switch (slot) {
            case 19 -> "classic"; case 21 -> "royal"; case 23 -> "modern"; case 25 -> "nether"; default -> null;
        };
        if (style != null) {
            plugin.rouletteTableManager.create(p, style, "ROULETTE");
            open(p, Page.ROULETTE_TABLES);
        }
    }

    /**
     * Handles the selected roulette table with the same slot layout as the plinko board page.
     */
    private void rouletteTableClick(Player p, int slot) {
        String id = selectedRouletteTables.get(p.getUniqueId());
        if (id == null) return;
        if (slot == 19) plugin.rouletteTableManager.moveHere(p, id);
        else if (slot == 20) plugin.rouletteTableManager.rotateByDegrees(p, id, -22.5f);
        else if (slot == 21) plugin.rouletteTableManager.rotateByDegrees(p, id, 22.5f);
        else if (slot == 22) plugin.rouletteTableManager.moveThere(p, id);
        else if (slot == 25) {
            String key = "roulette-remove:" + id;
            // The same two-click removal pattern, with the roulette key.
            if (!key.equals(confirmations.remove(p.getUniqueId()))) { confirmations.put(p.getUniqueId(), key); p.sendActionBar(Component.text("Click Remove table again to confirm.", NamedTextColor.YELLOW)); return; }
            plugin.rouletteTableManager.remove(p, id); selectedRouletteTables.remove(p.getUniqueId()); open(p, Page.ROULETTE_TABLES); return;
        } else if (slot == 32) plugin.rouletteTableManager.toggleGlow(p, id);
        else {
            String style = switch (slot) { case 37 -> "classic"; case 39 -> "royal"; case 41 -> "modern"; case 43 -> "nether"; default -> null; };
            if (style != null) plugin.rouletteTableManager.changeStyle(p, id, style);
        }
        open(p, Page.ROULETTE_TABLE);
    }
    /**
     * A slot from 19 to 25 picks GAMES[slot - 19]. Right clicks change the edge and any other
     * click toggles availability; saving and reopening GAMES follows either way.
     */
    private void gameClick(Player p, int slot, boolean right, boolean shift) {
        int n = index(new int[]{19,20,21,22,23,24,25}, slot);
        if (n < 0) return; String game = GAMES[n];
        if (right) {
            String path = "websiteCustomization.gameRules." + game + ".percent";
            // Shift-right lowers by 0.5 and plain right raises by 0.5. From 0.0, shift-right gives
            // -0.5, stored as 0.
            double edge = plugin.getConfig().getDouble(path, 0) + (shift ? -0.5 : 0.5);
            plugin.getConfig().set(path, Math.max(0, Math.min(50, edge)));
        } else {
            String path = "websiteCustomization.enabledGames." + game;
            plugin.getConfig().set(path, !plugin.getConfig().getBoolean(path, true));
        }
        saveWebsite(); open(p, Page.GAMES);
    }

    private void appearanceClick(Player p, int slot) {
        // Slots 19 to 25 pick THEMES[slot - 19]. Any other slot except 31 only redraws the page
        // without saving.
        if (slot >= 19 && slot < 19 + THEMES.length) { plugin.getConfig().set("websiteCustomization.theme", THEMES[slot - 19]); saveWebsite(); }
        else if (slot == 31) { String path = "websiteCustomization.maintenance.enabled"; plugin.getConfig().set(path, !plugin.getConfig().getBoolean(path, false)); saveWebsite(); }
        open(p, Page.APPEARANCE);
    }

    private void economyClick(Player p, int slot, boolean right) {
        if (slot == 20) plugin.getConfig().set("economyType", "vault"); else if (slot == 22) plugin.getConfig().set("economyType", "item");
        else if (slot == 24) plugin.getConfig().set("maximumBalance", Math.max(100000, Main.maximumBalance + (right ? -100000 : 100000))); else return;
        saveGeneral(); open(p, Page.ECONOMY);
    }

    private void permissionClick(Player p, int slot) {
        // Slots 20, 22 and 24 map to the three permission keys. Other slots return at once.
        String key = slot == 20 ? "gamble" : slot == 22 ? "admin" : slot == 24 ? "walletAdmin" : null; if (key == null) return;
        String confirmation = "permission:" + key;
        // The first click stores the key and shows an action-bar hint without redrawing. A
        // matching second click flips the requirement and saves.
        if (!confirmation.equals(confirmations.remove(p.getUniqueId()))) { confirmations.put(p.getUniqueId(), confirmation); p.sendActionBar(Component.text("Click again to confirm this permission change.", NamedTextColor.YELLOW)); return; }
        plugin.getConfig().set("permissions." + key, !Main.isPermissionRequired(key)); saveGeneral(); open(p, Page.PERMISSIONS);
    }

    private void visualClick(Player p, int slot) {
        // Each visual slot maps to one config path. flip() uses a default of true, so an unset
        // path becomes false on the first click.
        String path = switch (slot) { case 19 -> "gamblingVisuals.enabled"; case 21 -> "gamblingVisuals.sounds"; case 23 -> "gamblingVisuals.screenTitles"; case 25 -> "gamblingVisuals.actionBar"; case 30 -> "gamblingVisuals.visibleToNearbyPlayers"; case 32 -> "gamblingVisuals.reducedMotion"; default -> null; };
        if (path != null) { flip(path); open(p, Page.VISUALS); }
    }

    /**
     * Slot 20 toggles the event, slot 22 changes the chance and slot 24 changes the cooldown
     * (right click lowers, left raises). Slot 33 tries to start the event. Other slots return
     * without redrawing.
     */
    private void eventClick(Player p, int slot, boolean right) {
        String chancePath = "events.wanderingGambler.chancePercent";
        String cooldownPath = "events.wanderingGambler.cooldownMinutes";
        if (slot == 20) {
            String path = "events.wanderingGambler.enabled";
            plugin.getConfig().set(path, !plugin.getConfig().getBoolean(path, true));
            saveGeneral();
        } else if (slot == 22) {
            double change = right ? -0.5 : 0.5;
            // The chance stays between 0 and 100 in 0.5 steps: from 0.3, a right click gives -0.2,
            // stored as 0.
            plugin.getConfig().set(chancePath, Math.max(0, Math.min(100,
                    plugin.getConfig().getDouble(chancePath, 2.5) + change)));
            saveGeneral();
        } else if (slot == 24) {
            long change = right ? -5L : 5L;
            // The cooldown stays between 5 and 1440 minutes in 5-minute steps.
            plugin.getConfig().set(cooldownPath, Math.max(5, Math.min(1440,
                    plugin.getConfig().getLong(cooldownPath, 30) + change)));
            saveGeneral();
        } else if (slot == 33) {
            startWanderingEvent(p);
        } else {
            return;
        }
        open(p, Page.MYSTERIOUS_GAMBLER);
    }

    /**
     * Only slots 20 and 24 act. The reminder path flips with a default of false, and the big-win
     * path with a default of true.
     */
    private void alertClick(Player p, int slot) { String path = slot == 20 ? "broadcastingEnabled" : slot == 24 ? "broadcastEvents.gambleReminder" : null; if (path != null) { flip(path, !path.equals("broadcastEvents.gambleReminder")); open(p, Page.ALERTS); } }

    /**
     * Flips debug.testMode, saves, reloads Main's values and reconnects the socket in that order,
     * so the reconnect sees the new mode. It then reports the new target in the action bar and
     * redraws DEV.
     */
    private void toggleTestMode(Player p) {
        boolean enabled = !plugin.getConfig().getBoolean("debug.testMode", false); plugin.getConfig().set("debug.testMode", enabled); plugin.saveConfig(); Main.loadConfigValues(); plugin.reconnectSocket();
        p.sendActionBar(Component.text(enabled ? "Test mode enabled. Connecting to localhost:8908." : "Test mode disabled. Connecting to casino-backend.example.", enabled ? NamedTextColor.YELLOW : NamedTextColor.GREEN)); open(p, Page.DEV);
    }

    /**
     * Slot 21 closes the menu and runs the gamble command as the player; slot 23 opens the
     * transactions page.
     */
    private void walletClick(Player p, int slot) {
        if (slot == 21) { p.closeInventory(); Bukkit.dispatchCommand(p, "gamble"); }
        else if (slot == 23) open(p, Page.WALLET_ACTIONS);
    }

    /**
     * Turns the clicked slot into a wallet kind and an amount string for walletTransaction().
     * Slots with no kind are ignored.
     */
    private void walletActionsClick(Player p, int slot) {
        String kind = switch (slot) {
            case 20, 21, 22 -> "deposit";
            case 23 -> "depositall";
            case 24 -> "enderall";
            case 29, 30, 31 -> "withdraw";
            case 32 -> "withdrawall";
            default -> null;
        };
        if (kind == null) return;
        // Quick slots give 16, 32 or 64. The "all" kinds get "0", which their manager calls never
        // use.
        String amount = switch (slot) {
            case 20, 29 -> "16";
            case 21, 30 -> "32";
            case 22, 31 -> "64";
            default -> "0";
        };
        walletTransaction(p, kind, amount);
    }

    /**
     * Runs one wallet transfer by kind, reports the result in the action bar and always reopens
     * WALLET_ACTIONS. An amount that does not parse is reported before the economy manager is
     * touched.
     */
    private void walletTransaction(Player p, String kind, String raw) {
        double before = plugin.getEconomyManager().getBalance(p);
        double amount;
        try { amount = Double.parseDouble(raw); }
        catch (NumberFormatException error) {
            p.sendActionBar(Component.text("Choose a valid wallet amount.", NamedTextColor.RED));
            open(p, Page.WALLET_ACTIONS);
            return;
        }
        // An unknown kind is treated as a failed transaction. The pct kinds pass the parsed number
        // straight to the fraction methods.
        boolean ok = switch (kind) {
            case "deposit" -> plugin.getEconomyManager().deposit(p, amount);
            case "depositpct" -> plugin.getEconomyManager().depositFraction(p, amount);
            case "depositall" -> plugin.getEconomyManager().depositAll(p);
            case "enderall" -> plugin.getEconomyManager().depositAllFromEnderChest(p);
            case "withdraw" -> plugin.getEconomyManager().withdraw(p, amount);
            case "withdrawpct" -> plugin.getEconomyManager().withdrawFraction(p, amount);
            case "withdrawall" -> plugin.getEconomyManager().withdrawAll(p);
            default -> false;
        };
        // The reported amount is the actual change in balance, whichever way it moved. Depositing
        // 16 from a balance of 100 that ends at 116 reports "Deposited 16".
        double moved = Math.abs(plugin.getEconomyManager().getBalance(p) - before);
        // Any kind starting with "withdraw" reads as a withdrawal; every other kind, including
        // enderall, reads as a deposit.
        String verb = kind.startsWith("withdraw") ? "Withdrew " : "Deposited ";
        p.sendActionBar(Component.text(ok ? verb + format(moved) + " " + currency() + "."
                : "That transaction could not be completed.",
                ok ? NamedTextColor.GREEN : NamedTextColor.RED));
        open(p, Page.WALLET_ACTIONS);
    }

    private void startWanderingEvent(Player p) {
        // Asks the gambler service to start an event around this player and turns the result into
        // an action-bar message.
        WanderingGamblerService.StartResult result = WanderingGamblerService.startFor(p);
        // The switch expression names every result the service returns, with no default, so a new
        // result constant would have to be handled here before this compiles.
        String text = switch (result) {
            case STARTED -> "Mysterious Gambler event started.";
            case ALREADY_ACTIVE -> "A Mysterious Gambler is already active.";
            case NOT_IN_VILLAGE -> "Stand inside a generated village to start this event.";
        };
        p.sendActionBar(Component.text(text, result == WanderingGamblerService.StartResult.STARTED
                ? NamedTextColor.GREEN : NamedTextColor.RED));
    }

    /**
     * Sends a requestAdminPanel message over the socket and notes that a reply is expected.
     * Without an approved connection it only shows an error.
     */
    private void requestPanel(Player p) {
        if (plugin.cobbleSocketClient == null || !plugin.cobbleSocketClient.isApproved()) {
            p.sendActionBar(Component.text("PelroLia is not connected.", NamedTextColor.RED));
            return;
        }
        // The message carries the player's UUID and name and a fresh random request id. It is
        // serialised with Gson's toString().
        JsonObject request = new JsonObject(); request.addProperty("type", "requestAdminPanel"); request.addProperty("playerUUID", p.getUniqueId().toString()); request.addProperty("playerName", p.getName()); request.addProperty("requestId", UUID.randomUUID().toString());
        // Marks the request as pending for 30 seconds by storing the expiry time in milliseconds.
        plugin.pendingAdminPanelRequests.put(p.getUniqueId(), System.currentTimeMillis() + 30000L);
        plugin.cobbleSocketClient.send(request.toString());
        // The menu is closed so the player can see the chat message and the reply.
        p.closeInventory();
        p.sendMessage(Component.text("Requesting your private PelroLia owner panel link…", NamedTextColor.GRAY));
    }

    /**
     * Flips a boolean path that counts as true when unset.
     */
    private void flip(String path) { flip(path, true); }
    /**
     * Writes the inverse of the current value and saves. Flipping broadcastingEnabled also copies
     * the new value to broadcastEvents.bigWin, so the two keys stay equal after any toggle made
     * here.
     */
    private void flip(String path, boolean defaultValue) { boolean enabled = !plugin.getConfig().getBoolean(path, defaultValue); plugin.getConfig().set(path, enabled); if (path.equals("broadcastingEnabled")) plugin.getConfig().set("broadcastEvents.bigWin", enabled); saveGeneral(); }
    /**
     * Used after changes under websiteCustomization. It marks those settings as initialised,
     * saves, reloads them into WebsiteSettingsStore and reports the server status, in that order,
     * so the status report sees the saved values.
     */
    private void saveWebsite() { plugin.getConfig().set("websiteCustomization.initialized", true); plugin.saveConfig(); WebsiteSettingsStore.load(plugin); plugin.sendServerStatus(); }
    /**
     * Used for general settings. It saves, then reloads Main's values before sending the status,
     * so the reopened page and the status both read the new values.
     */
    private void saveGeneral() { plugin.saveConfig(); Main.loadConfigValues(); plugin.sendServerStatus(); }
    /**
     * Deferred by one tick because switching pages opens the next inventory over the old one. The
     * old inventory's close event fires before the new view is in place. Checking on the next tick
     * lets the page record survive navigation. The record is dropped only when the player is then
     * back in their own view, whose top inventory is the crafting grid.
     */
    @EventHandler public void close(InventoryCloseEvent e) { if (e.getPlayer() instanceof Player p) Bukkit.getScheduler().runTask(plugin, () -> { if (p.getOpenInventory().getTopInventory().getType() == InventoryType.CRAFTING) openPages.remove(p.getUniqueId()); }); }
    /**
     * Draws a toggle that counts as on when its path is unset.
     */
    private void toggleItem(Inventory i, int slot, String path, String name) { toggleItem(i, slot, path, name, true); }
    /**
     * A lime or gray dye with "Enabled" or "Disabled" lore, reading the path with the given
     * default.
     */
    private void toggleItem(Inventory i, int slot, String path, String name, boolean defaultValue) { boolean on = plugin.getConfig().getBoolean(path, defaultValue); i.setItem(slot, state(on, name, on ? "Enabled" : "Disabled", "Click to toggle")); }
    /**
     * Encodes a boolean as the icon: lime dye when on, gray dye when off.
     */
    private ItemStack state(boolean on, String name, String... lore) { return item(on ? Material.LIME_DYE : Material.GRAY_DYE, name, lore); }
    /**
     * Places the back arrow on slot 45, the slot click() treats as back on six-row pages.
     */
    private void back(Inventory i) { i.setItem(45, item(Material.ARROW, "Back")); }
    /**
     * Builds a player head item. The skull owner is set only when the meta really is SkullMeta.
     */
    private ItemStack head(Player p, String name, String... lore) { ItemStack item = item(Material.PLAYER_HEAD, name, lore); if (item.getItemMeta() instanceof SkullMeta meta) { meta.setOwningPlayer(p); item.setItemMeta(meta); } return item; }
    /**
     * Builds a menu item with a white name, gray lore lines and attributes hidden. Italic is
     * switched off explicitly, because item names and lore otherwise show in italics in the
     * client.
     */
    private ItemStack item(Material material, String name, String... lore) { ItemStack item = new ItemStack(material); ItemMeta meta = item.getItemMeta(); meta.displayName(Component.text(name, NamedTextColor.WHITE).decoration(TextDecoration.ITALIC, false)); if (lore.length > 0) meta.lore(Arrays.stream(lore).map(v -> Component.text(v, NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false)).toList()); meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES); item.setItemMeta(meta); return item; }
    /**
     * Linear search returning the first position of v in a, or -1 when it is absent; the click
     * handlers use -1 as "not a list slot".
     */
    private int index(int[] a, int v) { for (int i = 0; i < a.length; i++) if (a[i] == v) return i; return -1; }
    /**
     * Upper-cases only the first character, so "blackjack" becomes "Blackjack" and "horizontal"
     * becomes "Horizontal". The string must not be empty. toUpperCase() uses the default locale
     * here.
     */
    private String pretty(String v) { return v.substring(0, 1).toUpperCase() + v.substring(1); }
    /**
     * Names the currency by the configured item's name() for the "item" economy, and by the
     * configured currency name otherwise.
     */
    private String currency() { return Main.economyType.equalsIgnoreCase("item") ? Main.economyItem.name() : Main.vaultCurrencyName; }
    /**
     * Groups thousands and keeps at most two decimals, using the default locale's symbols:
     * 1234567.891 becomes "1,234,567.89" and 2.5 becomes "2.5".
     */
    private String format(double n) { return new DecimalFormat("#,##0.##").format(n); }
    /**
     * Whole days, then hours and minutes padded to two digits, with leftover seconds dropped.
     * 90,061,000 ms is 90,061 s, giving "1d 01h 01m".
     */
    private String duration(long ms) { long s = ms / 1000; return String.format("%dd %02dh %02dm", s / 86400, (s % 86400) / 3600, (s % 3600) / 60); }
    /**
     * Estimates the mean wait when each 30-second roll succeeds with chance percent: 100 / chance
     * rolls at half a minute each gives 50 / chance minutes. 2.5% gives 20 minutes; 100% gives 0.5
     * minutes, shown as "About 30 seconds". 0.5% gives 100 minutes, which is 90 or more, so it
     * shows "About 1.67 hours".
     */
    private String averageEventWait(double chance) {
        if (chance <= 0) return "Never at 0%";
        double minutes = 50.0 / chance;
        if (minutes < 1) return "About " + format(minutes * 60) + " seconds";
        if (minutes < 90) return "About " + format(minutes) + " minutes";
        return "About " + format(minutes / 60) + " hours";
    }
    /**
     * Every menu page. A constant's name is the string passed to the dialog renderer and parsed
     * back from "page:" actions, so renaming a constant changes those action strings.
     */
    private enum Page { HOME, STATS, HEALTH, SETTINGS, GAMES, GAME, PHYSICAL_GAMES, COINFLIP_HOME, COINFLIP_BOARDS, COINFLIP_CREATE, COINFLIP_BOARD, BLACKJACK_HOME, BLACKJACK_TABLES, BLACKJACK_CREATE, BLACKJACK_TABLE, MINES_HOME, MINES_FIELDS, MINES_CREATE, MINES_FIELD, PLINKO_HOME, PLINKO_BOARDS, PLINKO_CREATE, PLINKO_BOARD, ROULETTE_HOME, ROULETTE_TABLES, ROULETTE_CREATE, ROULETTE_TABLE, APPEARANCE, ECONOMY, PERMISSIONS, VISUALS, ALERTS, EVENTS, MYSTERIOUS_GAMBLER, UPDATES, DEV, WALLET, WALLET_ACTIONS }
    /**
     * One dialog button: visible label, tooltip text, the action string sent back to
     * handleDialogAction(), and whether it is drawn as the active or selected choice.
     */
    public record DialogButton(String label, String tooltip, String action, boolean active) {}
    /**
     * One dialog page as returned by dialogMenu(): title, multi-line body, the ordered
     * unmodifiable button list and the exit button's label.
     */
    public record DialogMenu(String title, String body, List<DialogButton> buttons, String exitLabel) {}
}
