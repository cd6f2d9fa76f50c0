/*
 * Starts the plug-in and holds the settings the rest of it reads. onEnable loads config.yml into
 * the static fields, loads the website settings and saved wallets, builds the game managers and
 * menu controllers, registers the listeners and commands, respawns the physical models and opens
 * the backend socket. loadConfigValues must run before anything reads the statics, and again
 * whenever config.yml changes. A repeating task sends a status snapshot while the socket is open.
 * Release news arrives through setPluginRelease, which decides whether to download an update, and
 * all three commands are dispatched from onCommand.
 */
package me.pelroLia;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import me.pelroLia.config.PublicJoinAddress;
import me.pelroLia.connections.CobbleSocketClient;
import me.pelroLia.connections.listeners.SocketTokenResponseListener;
import me.pelroLia.events.mysteriousGambler.WanderingGamblerService;
import me.pelroLia.gui.CobbleMenuController;
import me.pelroLia.gui.MinesController;
import me.pelroLia.integrations.PlaceholderApiIntegration;
import me.pelroLia.listeners.JoinAddressDetectionListener;
import me.pelroLia.listeners.OwnerActivityListener;
import me.pelroLia.listeners.PhysicalModelProtectionListener;
import me.pelroLia.players.EconomyManager;
import me.pelroLia.players.PlayerWallet;
import me.pelroLia.storage.DataStore;
import me.pelroLia.storage.WebsiteSettingsStore;
import me.pelroLia.visuals.BlackjackTableManager;
import me.pelroLia.visuals.CoinflipBoardManager;
import me.pelroLia.visuals.GamblingIndicatorManager;
import me.pelroLia.visuals.MinesFieldManager;
import me.pelroLia.visuals.PhysicalModelEntityCleaner;
import me.pelroLia.visuals.PlinkoBoardManager;
import me.pelroLia.visuals.RouletteTableManager;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

/**
 * Plug-in entry point: owns the settings read from config.yml, the backend connection, the
 * managers and controllers, and the /gamble, /wallet and /pelrolia commands.
 */
public class Main extends JavaPlugin implements CommandExecutor {
    /**
     * Set first in onEnable; loadConfigValues, isPermissionRequired and the listeners reach the
     * config through this field, so they need the plug-in to be enabled.
     */
    private static Main instance;
    /**
     * Maps each requirement key to the node hasAccess checks; its key set is also what
     * sendServerStatus reports under permissions.
     */
    private static final Map<String, String> PERMISSION_NODES = Map.of("gamble", "pelrolia.gamble", "admin", "pelrolia.admin", "walletAdmin", "pelrolia.walletadmin");
    /**
     * Fallback when permissions.<key> is absent from config.yml: gamble is open by default, the
     * other two are enforced, and a key not listed here counts as enforced.
     */
    private static final Map<String, Boolean> PERMISSION_DEFAULTS = Map.of("gamble", false, "admin", true, "walletAdmin", true);

    /**
     * Filled together with the source below by loadConfigValues from one PublicJoinAddress
     * detection.
     */
    public static String publicJoinAddress = "";
    public static String publicJoinAddressSource = "unavailable";
    /**
     * "item", in any case, selects the item economy in currencyName; any other value uses the
     * Vault currency name.
     */
    public static String economyType = "vault";
    /**
     * Falls back to DIAMOND when config.yml names no known material.
     */
    public static Material economyItem = Material.DIAMOND;
    public static String vaultCurrencyName = "Coins";
    /**
     * Upper bound for /wallet set, also reported in the status.
     */
    public static double maximumBalance = 1_000_000D;
    /**
     * Switches the socket to the local address and also lets http links through for update
     * downloads and owner panel links.
     */
    public static boolean testMode;
    /** PelroLia Plus: set only by the website through plusStatus. */
    public static boolean premiumEnabled;
    /**
     * Written back to config.yml by the approval listener, then reread here by loadConfigValues.
     */
    public static String serverId = "";
    public static String serverDisplayName = "";
    public static boolean autoUpdateEnabled = true;
    /** Every saved wallet, loaded at start. */
    public static final Map<UUID, PlayerWallet> playerWalletHashMap = new ConcurrentHashMap<>();
    /** Names of the server events running now, such as the Mysterious Gambler. */
    public static final List<String> activeEvents = new CopyOnWriteArrayList<>();

    public CobbleSocketClient cobbleSocketClient;
    public GamblingIndicatorManager gamblingIndicatorManager;
    public MinesController minesController;
    public MinesFieldManager minesFieldManager;
    public CoinflipBoardManager coinflipBoardManager;
    public BlackjackTableManager blackjackTableManager;
    public PlinkoBoardManager plinkoBoardManager;
    public RouletteTableManager rouletteTableManager;
    /** Players waiting for an owner panel link, with the time their request expires. */
    public final Map<UUID, Long> pendingAdminPanelRequests = new ConcurrentHashMap<>();

    private CobbleMenuController menuController;
    private DataStore dataStore;
    private EconomyManager economyManager;
    /**
     * Wall-clock milliseconds at enable; uptimeSeconds in the status is measured from it.
     */
    private long startedAt;
    /**
     * Updated only after a status send did not throw.
     */
    private volatile long lastStatusAt;
    private volatile String officialPluginVersion = "";
    private volatile String releaseDownloadUrl = "";
    /**
     * downloadedVersion and pluginUpdateStatus are also written from the asynchronous download
     * task, hence volatile.
     */
    private volatile String downloadedVersion = "";
    private volatile String pluginUpdateStatus = "Waiting for release information";

    public static Main getInstance() { return instance; }

    @Override
    public void onEnable() {
        // Must come first, because loadConfigValues reads the config through this static field.
        instance = this;
        startedAt = System.currentTimeMillis();
        // Writes the bundled config.yml only when none exists, so the reads below find the
        // defaults.
        saveDefaultConfig();
        dataStore = new DataStore(new File(getDataFolder(), "data.yml"));
        // The statics are filled before any manager is built, so everything created below can read
        // them.
        loadConfigValues();
        WebsiteSettingsStore.load(this);
        economyManager = new EconomyManager(this);
        economyManager.loadWallets();

        menuController = new CobbleMenuController(this);
        minesController = new MinesController(this);
        minesFieldManager = new MinesFieldManager(this);
        coinflipBoardManager = new CoinflipBoardManager(this);
        blackjackTableManager = new BlackjackTableManager(this);
        plinkoBoardManager = new PlinkoBoardManager(this);
        rouletteTableManager = new RouletteTableManager(this);
        gamblingIndicatorManager = new GamblingIndicatorManager(this);
        // The controllers and managers are also event listeners, so the same instances that hold
        // game state receive the events.
        for (Listener listener : List.of(new JoinAddressDetectionListener(this), new OwnerActivityListener(this),
                new PhysicalModelProtectionListener(this), menuController, minesController, minesFieldManager, gamblingIndicatorManager)) {
            getServer().getPluginManager().registerEvents(listener, this);
        }
        // All three commands must be declared in plugin.yml; getCommand returns null for one that
        // is not.
        for (String command : List.of("gamble", "wallet", "pelrolia")) getCommand(command).setExecutor(this);
        WanderingGamblerService.start(this);
        PlaceholderApiIntegration.register(this);

        // Runs only after every manager exists, since it calls each manager's load.
        reloadPhysicalModels();
        // officialPluginVersion is still blank here, so this only sets the waiting or disabled
        // message.
        applyAutoUpdateSetting();
        // Connects last, so a status sent on open already sees every setting and manager.
        reconnectSocket();
        // Heartbeat: the status goes out once a minute while connected.
        getServer().getScheduler().runTaskTimer(this, this::sendServerStatus, 1200L, 1200L);
    }

    @Override
    public void onDisable() {
        // shutdown marks the client as closing, so its onClose schedules no reconnect.
        if (cobbleSocketClient != null) cobbleSocketClient.shutdown();
    }

    /** Reads config.yml into the static settings. */
    public static void loadConfigValues() {
        // Reads the in-memory config, so a caller that edited and saved it sees the change without
        // reloadConfig.
        FileConfiguration config = instance.getConfig();
        economyType = config.getString("economyType", "vault");
        // matchMaterial returns null for an unknown name; the next line replaces that with
        // DIAMOND.
        Material item = Material.matchMaterial(config.getString("economyItem", "DIAMOND"));
        economyItem = item == null ? Material.DIAMOND : item;
        vaultCurrencyName = config.getString("vaultCurrencyName", "Coins");
        maximumBalance = config.getDouble("maximumBalance", 1_000_000D);
        testMode = config.getBoolean("debug.testMode", false);
        autoUpdateEnabled = config.getBoolean("autoUpdate", true);
        serverId = config.getString("serverId", "");
        serverDisplayName = config.getString("serverName", "");
        // The address is detected again on every reload, and its source is kept in step with it.
        PublicJoinAddress.Detection address = PublicJoinAddress.resolve(instance);
        publicJoinAddress = address.address();
        publicJoinAddressSource = address.source();
    }

    public static boolean isPermissionRequired(String key) {
        // A key is enforced unless permissions.<key> is false; a key with no default is enforced.
        return instance.getConfig().getBoolean("permissions." + key, PERMISSION_DEFAULTS.getOrDefault(key, true));
    }

    /** Whether the sender may use what the requirement key guards. */
    public static boolean hasAccess(CommandSender sender, String key) {
        // Example: with permissions.gamble false or absent, any sender passes for gamble without
        // holding pelrolia.gamble.
        return !isPermissionRequired(key) || sender.hasPermission(PERMISSION_NODES.get(key));
    }

    /** What wallets count in: the item's name with the item economy, else the Vault currency. */
    public static String currencyName() { return economyType.equalsIgnoreCase("item") ? economyItem.name() : vaultCurrencyName; }

    /** The saved wallet, or an empty unsaved one. */
    public static PlayerWallet getWallet(UUID uuid) {
        PlayerWallet wallet = playerWalletHashMap.get(uuid);
        // An unsaved wallet is not put into the map, so looking up an unknown player adds no
        // entry.
        return wallet == null ? new PlayerWallet(uuid, 0D) : wallet;
    }

    public DataStore getDataStore() { return dataStore; }
    public EconomyManager getEconomyManager() { return economyManager; }
    public long getStartedAt() { return startedAt; }
    public long getLastStatusAt() { return lastStatusAt; }
    public String getOfficialPluginVersion() { return officialPluginVersion; }
    public String getPluginUpdateStatus() { return pluginUpdateStatus; }

    /** Tells the player why a game can't start now: maintenance, or the game is switched off. */
    public boolean requireGameEnabled(Player player, String game) {
        // Maintenance is checked first, so a game that is both disabled and under maintenance
        // shows the maintenance message.
        if (getConfig().getBoolean("websiteCustomization.maintenance.enabled", false)) {
            player.sendMessage(Component.text("PelroLia is in maintenance. New games are paused.", NamedTextColor.RED));
            return false;
        }
        // A game not listed under enabledGames counts as enabled.
        if (!getConfig().getBoolean("websiteCustomization.enabledGames." + game, true)) {
            // Capitalises only the first letter, so mines becomes Mines; game must not be empty
            // here.
            player.sendMessage(Component.text(game.substring(0, 1).toUpperCase(Locale.ROOT) + game.substring(1) + " is disabled on this server.", NamedTextColor.RED));
            return false;
        }
        return true;
    }

    /** Removes every marked model entity, then spawns the saved models again. */
    public void reloadPhysicalModels() {
        // Clearing first means each load below starts with no marked model entities in the world.
        PhysicalModelEntityCleaner.removeStale(this);
        coinflipBoardManager.load();
        blackjackTableManager.load();
        minesFieldManager.load();
        plinkoBoardManager.load();
        rouletteTableManager.load();
    }

    public void reconnectSocket() {
        // The old client is shut down rather than dropped, so its onClose cannot schedule a second
        // reconnect.
        if (cobbleSocketClient != null) cobbleSocketClient.shutdown();
        cobbleSocketClient = new CobbleSocketClient(this, URI.create(testMode ? "ws://localhost:8908" : "wss://casino-backend.example"));
        // connect returns at once; the client's onOpen later schedules the first status.
        cobbleSocketClient.connect();
    }

    /** Sends the server's status and settings to the backend while connected. */
    public void sendServerStatus() {
        // Copied to a local so that a reconnect replacing the field cannot make the check and the
        // send use different clients.
        CobbleSocketClient socket = cobbleSocketClient;
        if (socket == null || !socket.isOpen()) return;
        FileConfiguration config = getConfig();
        JsonObject status = new JsonObject();
        status.addProperty("type", "serverStatus");
        status.addProperty("serverId", serverId);
        status.addProperty("serverName", serverDisplayName);
        status.addProperty("pluginVersion", getDescription().getVersion());
        status.addProperty("serverSoftware", PublicJoinAddress.serverSoftware());
        status.addProperty("publicJoinAddress", publicJoinAddress);
        status.addProperty("publicJoinAddressSource", publicJoinAddressSource);
        status.addProperty("onlinePlayers", Bukkit.getOnlinePlayers().size());
        status.addProperty("maxPlayers", Bukkit.getMaxPlayers());
        status.addProperty("economyType", economyType);
        status.addProperty("economyItem", economyItem.name());
        status.addProperty("currency", currencyName());
        status.addProperty("maximumBalance", maximumBalance);
        JsonObject permissions = new JsonObject();
        // One boolean per requirement key, true when that permission is enforced.
        PERMISSION_NODES.keySet().forEach(key -> permissions.addProperty(key, isPermissionRequired(key)));
        status.add("permissions", permissions);
        status.addProperty("broadcastingEnabled", config.getBoolean("broadcastingEnabled", true));
        status.addProperty("gambleReminder", config.getBoolean("broadcastEvents.gambleReminder", false));
        status.addProperty("autoUpdate", autoUpdateEnabled);
        status.addProperty("latestPluginVersion", officialPluginVersion);
        status.addProperty("pluginUpdateStatus", pluginUpdateStatus);
        status.add("websiteSettings", WebsiteSettingsStore.current());
        JsonArray events = new JsonArray();
        activeEvents.forEach(events::add);
        status.add("activeEvents", events);
        // Whole seconds: the millisecond difference is truncated by integer division.
        status.addProperty("uptimeSeconds", (System.currentTimeMillis() - startedAt) / 1000);
        try {
            socket.send(status.toString());
            lastStatusAt = System.currentTimeMillis();
        } catch (RuntimeException error) {
            getLogger().warning("Could not send the PelroLia status: " + error.getMessage());
        }
    }

    /** Keeps the release the backend reported and acts on it as the update setting says. */
    public void setPluginRelease(String version, String downloadUrl) {
        // null becomes empty, which applyAutoUpdateSetting treats as no release known.
        officialPluginVersion = version == null ? "" : version.trim();
        releaseDownloadUrl = downloadUrl == null ? "" : downloadUrl.trim();
        applyAutoUpdateSetting();
    }

    /**
     * Checks in order: no release known, not newer, updates off, already downloaded, otherwise
     * download. Example: running 1.4.2 with latest 1.5 compares as 1.5.0 against 1.4.2, so with
     * autoUpdate on and nothing downloaded yet it starts downloadRelease.
     */
    public void applyAutoUpdateSetting() {
        String latest = officialPluginVersion;
        if (latest.isBlank()) {
            pluginUpdateStatus = autoUpdateEnabled ? "Waiting for release information" : "Automatic updates disabled";
        } else if (compareVersions(latest, getDescription().getVersion()) <= 0) {
            pluginUpdateStatus = "Up to date";
        } else if (!autoUpdateEnabled) {
            pluginUpdateStatus = "Update available: v" + latest + " (automatic updates disabled)";
        } else if (latest.equals(downloadedVersion)) {
            pluginUpdateStatus = "Downloaded v" + latest + "; restart the server to apply it";
        } else {
            downloadRelease(latest, releaseDownloadUrl);
        }
    }

    public void requestPluginUpdateCheck() {
        CobbleSocketClient socket = cobbleSocketClient;
        // Without an open socket no request can go out, so the status reports that instead.
        if (socket == null || !socket.isOpen()) {
            pluginUpdateStatus = "PelroLia is not connected";
            return;
        }
        JsonObject request = new JsonObject();
        request.addProperty("type", "requestPluginRelease");
        request.addProperty("pluginVersion", getDescription().getVersion());
        socket.send(request.toString());
        pluginUpdateStatus = "Checking for updates…";
    }

    private void downloadRelease(String version, String url) {
        URI uri;
        // Any string URI.create rejects is handled like having no link.
        try { uri = URI.create(url); } catch (RuntimeException error) { uri = null; }
        // Only absolute links with a host are accepted, over https, or over http in testMode.
        if (uri == null || uri.getHost() == null || !("https".equalsIgnoreCase(uri.getScheme()) || (testMode && "http".equalsIgnoreCase(uri.getScheme())))) {
            pluginUpdateStatus = "Update v" + version + " has no usable download link";
            return;
        }
        pluginUpdateStatus = "Downloading v" + version + "…";
        File jar = getFile();
        // The new jar keeps the running jar's file name, so Bukkit's update folder swaps it in on
        // the next start; PelroLia.jar is used when getFile gives null.
        File target = new File(Bukkit.getUpdateFolderFile(), jar == null ? "PelroLia.jar" : jar.getName());
        URI source = uri;
        // Network and disk work run off the main thread; from here only the volatile fields and
        // the logger are touched.
        getServer().getScheduler().runTaskAsynchronously(this, () -> {
            try {
                HttpResponse<InputStream> response = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build()
                        .send(HttpRequest.newBuilder(source).GET().build(), HttpResponse.BodyHandlers.ofInputStream());
                if (response.statusCode() != 200) throw new IOException("HTTP " + response.statusCode());
                Files.createDirectories(target.getParentFile().toPath());
                // Writes to a .part file and then moves it over the target, so an interrupted
                // download never leaves a partial jar under the real name.
                File part = new File(target.getParentFile(), target.getName() + ".part");
                try (InputStream body = response.body()) { Files.copy(body, part.toPath(), StandardCopyOption.REPLACE_EXISTING); }
                Files.move(part.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                // Recorded only after the move, so a failed download is tried again on the next
                // applyAutoUpdateSetting.
                downloadedVersion = version;
                pluginUpdateStatus = "Downloaded v" + version + "; restart the server to apply it";
                getLogger().info("Downloaded PelroLia v" + version + " into " + target.getPath() + ".");
            } catch (IOException | InterruptedException | RuntimeException error) {
                pluginUpdateStatus = "Update v" + version + " failed: " + error.getMessage();
                getLogger().warning("Could not download PelroLia v" + version + ": " + error.getMessage());
            }
        });
    }

    /** Compares dotted version numbers part by part; parts that are not numbers count as 0. */
    static int compareVersions(String left, String right) {
        // Strips one leading v or V, then splits on dots and hyphens. Example: v1.10-beta against
        // 1.9 gives 1,10,beta against 1,9; 10 beats 9 at the second part, and beta would count as
        // 0.
        String[] a = left.replaceFirst("^[vV]", "").split("[.-]"), b = right.replaceFirst("^[vV]", "").split("[.-]");
        // The shorter list counts as padded with zeros, so 1.2 equals 1.2.0.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int difference = Integer.compare(part(a, i), part(b, i));
            if (difference != 0) return difference;
        }
        return 0;
    }

    private static int part(String[] parts, int index) {
        // Indexes past the end and parts that are not numbers both count as 0.
        try { return index < parts.length ? Integer.parseInt(parts[index]) : 0; } catch (NumberFormatException ignored) { return 0; }
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, String @NotNull [] args) {
        // Dispatches on the registered command name, not the alias typed; anything other than
        // gamble and wallet goes to /pelrolia.
        switch (command.getName().toLowerCase(Locale.ROOT)) {
            case "gamble" -> gamble(sender);
            case "wallet" -> wallet(sender, args);
            default -> pelrolia(sender, args);
        }
        // Always true, so Bukkit never prints the plugin.yml usage; each handler sends its own
        // messages.
        return true;
    }

    private void gamble(CommandSender sender) {
        if (!hasAccess(sender, "gamble")) { denied(sender); return; }
        if (!(sender instanceof Player player)) { sender.sendMessage("§cOnly players can use /gamble."); return; }
        // Needs an approved connection, not only an open one; a client starts unapproved and loses
        // approval on every close.
        if (cobbleSocketClient == null || !cobbleSocketClient.isApproved()) {
            player.sendMessage(Component.text("PelroLia is reconnecting. Try again shortly.", NamedTextColor.RED));
            return;
        }
        JsonObject request = new JsonObject();
        request.addProperty("type", "requestToken");
        request.addProperty("playerUUID", player.getUniqueId().toString());
        request.addProperty("playerName", player.getName());
        request.addProperty("requestId", UUID.randomUUID().toString());
        // The player is registered as waiting before the request is sent, so even a fast reply
        // finds them.
        SocketTokenResponseListener.expect(player);
        cobbleSocketClient.send(request.toString());
        player.sendMessage(Component.text("Requesting your private PelroLia link…", NamedTextColor.GRAY));
    }

    private void wallet(CommandSender sender, String[] args) {
        // With no arguments any player may open their own wallet; no permission is checked.
        if (args.length == 0) {
            if (sender instanceof Player player) menuController.openWallet(player);
            else sender.sendMessage("§cOnly players can open a wallet.");
            return;
        }
        // Only set <player> <amount> is accepted, and the syntax is checked before the permission.
        if (!args[0].equalsIgnoreCase("set") || args.length != 3) { sender.sendMessage("§cUsage: /wallet [set <player> <amount>]"); return; }
        if (!hasAccess(sender, "walletAdmin")) { denied(sender); return; }
        double amount;
        // Text that does not parse becomes NaN, which the range check rejects along with
        // infinities and negatives. Example: with maximumBalance 1000000, both 1e7 and -5 are
        // refused.
        try { amount = Double.parseDouble(args[2]); } catch (NumberFormatException error) { amount = Double.NaN; }
        if (!Double.isFinite(amount) || amount < 0 || amount > maximumBalance) {
            sender.sendMessage("§cUse an amount from 0 to " + maximumBalance + ".");
            return;
        }
        Player online = Bukkit.getPlayerExact(args[1]);
        // An exact name match among online players comes first; otherwise the player is looked up
        // by name as an offline player.
        OfflinePlayer target = online != null ? online : Bukkit.getOfflinePlayer(args[1]);
        // An offline target must already have a saved wallet, while an online player may be given
        // one.
        if (online == null && !playerWalletHashMap.containsKey(target.getUniqueId())) { sender.sendMessage("§cNo wallet is known for " + args[1] + "."); return; }
        if (!economyManager.setBalance(target, amount)) { sender.sendMessage("§cThe economy rejected that wallet amount."); return; }
        sender.sendMessage("§aSet the wallet of §f" + args[1] + "§a to §f" + amount + "§a.");
        // The status is sent right away so the backend sees the new balance.
        sendServerStatus();
    }

    private void pelrolia(CommandSender sender, String[] args) {
        if (!hasAccess(sender, "admin")) { denied(sender); return; }
        if (!(sender instanceof Player player)) { sender.sendMessage("§cOnly players can open PelroLia menus."); return; }
        // With no subcommand the dashboard opens.
        String sub = args.length == 0 ? "panel" : args[0].toLowerCase(Locale.ROOT);
        switch (sub) {
            case "panel" -> menuController.openDashboard(player);
            case "stats" -> menuController.openStats(player);
            case "health" -> menuController.openHealth(player);
            case "games" -> menuController.openPhysicalGames(player);
            case "game" -> game(player, args);
            default -> usage(player);
        }
    }

    private void game(Player player, String[] args) {
        // A missing game name becomes empty, fails the list check and shows the usage.
        String game = args.length < 2 ? "" : args[1].toLowerCase(Locale.ROOT);
        if (!List.of("coinflip", "blackjack", "mines", "plinko", "roulette").contains(game)) { usage(player); return; }
        // Two arguments list that game's models, three open one by id, and five or more with
        // rename as the fourth rename it; four arguments, or five or more without rename, show the
        // usage.
        if (args.length == 2) {
            switch (game) {
                case "coinflip" -> menuController.openCoinflipBoards(player);
                case "blackjack" -> menuController.openBlackjackTables(player);
                case "mines" -> menuController.openMinesFields(player);
                case "plinko" -> menuController.openPlinkoBoards(player);
                default -> menuController.openRouletteTables(player);
            }
        } else if (args.length == 3) {
            switch (game) {
                case "coinflip" -> menuController.openCoinflipBoard(player, args[2]);
                case "blackjack" -> menuController.openBlackjackTable(player, args[2]);
                case "mines" -> menuController.openMinesField(player, args[2]);
                case "plinko" -> menuController.openPlinkoBoard(player, args[2]);
                default -> menuController.openRouletteTable(player, args[2]);
            }
        } else if (args.length >= 5 && args[3].equalsIgnoreCase("rename")) {
            // The new name is every argument from the fifth on, joined by single spaces, so a name
            // may contain spaces.
            String id = args[2], name = String.join(" ", Arrays.copyOfRange(args, 4, args.length));
            boolean renamed = switch (game) {
                case "coinflip" -> coinflipBoardManager.rename(player, id, name);
                case "blackjack" -> blackjackTableManager.rename(player, id, name);
                case "mines" -> minesFieldManager.rename(player, id, name);
                case "plinko" -> plinkoBoardManager.rename(player, id, name);
                default -> rouletteTableManager.rename(player, id, name);
            };
            if (renamed) player.sendMessage("§aRenamed §f" + id + "§a to §f" + name + "§a.");
        } else usage(player);
    }

    private void usage(CommandSender sender) {
        sender.sendMessage("§cUsage: /pelrolia [panel|stats|health|games|game <coinflip|blackjack|mines|plinko|roulette> [<id> [rename <name>]]]");
    }

    private void denied(CommandSender sender) { sender.sendMessage("§cYou do not have permission to use this command."); }
}
