// Stand-in for the Paper API: the in-memory server, plus the control API the host runner and tests drive it with.
package org.bukkit;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Consumer;
import java.util.jar.JarFile;
import java.util.logging.*;
import java.util.zip.ZipEntry;

import net.kyori.adventure.text.*;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.*;
import org.bukkit.entity.*;
import org.bukkit.event.inventory.*;
import org.bukkit.event.player.*;
import org.bukkit.event.server.ServerCommandEvent;
import org.bukkit.inventory.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.*;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private static final String MINECRAFT = "1.21.8";
    private final File root;
    private volatile Consumer<String> output = System.out::println;
    private final Logger logger;
    private final PluginManager pluginManager = new PluginManager(this);
    private final BukkitScheduler scheduler = new BukkitScheduler(this);
    private final ServicesManager services = new ServicesManager();
    private final CommandMap commandMap = new CommandMap();
    private final ConsoleCommandSender console = new ConsoleCommandSender(this);
    private final StandInPlugin builtin = new StandInPlugin("Minecraft", MINECRAFT);
    private final List<World> worlds = new CopyOnWriteArrayList<>();
    private final Map<UUID, Player> online = new LinkedHashMap<>();
    private final Map<UUID, OfflinePlayer> known = new ConcurrentHashMap<>();
    private volatile Thread mainThread = Thread.currentThread();
    private volatile long tick;
    private volatile boolean dialogsSupported = true;

    private Server(File root) {
        this.root = root;
        this.logger = newLogger("Server");
        builtin.setEnabled(true);
        worlds.add(new World(this, "world"));
    }

    // ---- Control API (stand-in only) ----

    /** A new server rooted at the folder (plugins in root/plugins), registered with Bukkit. */
    public static Server start(File root) {
        Server server = new Server(root);
        Bukkit.setServer(server);
        return server;
    }

    /** Where everything players see and every log line goes (default: System.out). */
    public void setOutput(Consumer<String> output) { this.output = output; }
    public void output(String line) { Consumer<String> out = output; synchronized (this) { out.accept(line); } }

    /** A logger printing "[name] message" (warnings as "[name] WARNING: message") to the output. */
    public Logger newLogger(String name) {
        Logger log = new Logger(name, null) {};
        log.setUseParentHandlers(false);
        SimpleFormatter format = new SimpleFormatter();
        log.addHandler(new Handler() {
            @Override public void publish(LogRecord r) {
                String level = r.getLevel().intValue() >= Level.WARNING.intValue() ? r.getLevel().getName() + ": " : "";
                StringBuilder text = new StringBuilder(format.formatMessage(r));
                if (r.getThrown() != null) { StringWriter trace = new StringWriter(); r.getThrown().printStackTrace(new PrintWriter(trace)); text.append('\n').append(trace.toString().stripTrailing()); }
                for (String line : text.toString().split("\n")) output("[" + name + "] " + level + line);
            }
            @Override public void flush() {}
            @Override public void close() {}
        });
        return log;
    }

    /** For tests: plugin.yml from the class's loader; loaded (onLoad), not enabled. */
    public <T extends JavaPlugin> T load(Class<T> mainClass) {
        try (InputStream in = mainClass.getClassLoader().getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalArgumentException("No plugin.yml next to " + mainClass.getName());
            PluginDescriptionFile description = new PluginDescriptionFile(in);
            return loaded(JavaPluginLoader.create(this, mainClass, description, dataFolder(description), null));
        } catch (IOException e) { throw new IllegalArgumentException(e); }
    }

    /** For the host: the jar's plug-in in its own class loader; loaded, not enabled. */
    public JavaPlugin load(File jar, ClassLoader parent) {
        try (JarFile file = new JarFile(jar)) {
            ZipEntry entry = file.getEntry("plugin.yml");
            if (entry == null) throw new IllegalArgumentException(jar + " has no plugin.yml");
            PluginDescriptionFile description;
            try (InputStream in = file.getInputStream(entry)) { description = new PluginDescriptionFile(in); }
            URLClassLoader loader = new URLClassLoader(new URL[]{jar.toURI().toURL()}, parent);
            Class<? extends JavaPlugin> main = Class.forName(description.getMain(), true, loader).asSubclass(JavaPlugin.class);
            return loaded(JavaPluginLoader.create(this, main, description, dataFolder(description), jar));
        } catch (IOException | ClassNotFoundException e) { throw new IllegalArgumentException("Cannot load " + jar, e); }
    }

    private File dataFolder(PluginDescriptionFile description) { return new File(getPluginsFolder(), description.getName()); }

    private <T extends JavaPlugin> T loaded(T plugin) {
        pluginManager.addPlugin(plugin);
        registerCommands(plugin);
        plugin.getLogger().info("Loading " + plugin.getDescription().getFullName());
        plugin.onLoad();
        return plugin;
    }

    private void registerCommands(Plugin plugin) {
        plugin.getDescription().getCommands().forEach((name, settings) -> {
            PluginCommand command = new PluginCommand(name, plugin);
            Object aliases = settings.get("aliases");
            command.setAliases(aliases instanceof List<?> l ? l.stream().map(String::valueOf).toList() : aliases == null ? List.of() : List.of(aliases.toString()));
            if (settings.get("usage") != null) command.setUsage(settings.get("usage").toString());
            if (settings.get("permission") != null) command.setPermission(settings.get("permission").toString());
            if (settings.get("permission-message") != null) command.setPermissionMessage(settings.get("permission-message").toString());
            commandMap.register(plugin.getName(), command);
        });
    }

    public void enable(Plugin plugin) { pluginManager.enablePlugin(plugin); }

    /** Adds a jar-less plug-in (e.g. a StandInPlugin named "PlaceholderAPI") and enables it. */
    public void registerPlugin(Plugin plugin) {
        pluginManager.addPlugin(plugin);
        registerCommands(plugin);
        enable(plugin);
    }

    /** A console command built into the server (e.g. killall). */
    public PluginCommand registerServerCommand(String name, CommandExecutor executor) {
        PluginCommand command = new PluginCommand(name, builtin);
        command.setExecutor(executor);
        commandMap.register("minecraft", command);
        return command;
    }

    public Player join(String name) { return join(name, "localhost"); }

    /** Offline-mode UUID, at 0.5, 64, 0.5 in "world". */
    public Player join(String name, String hostname) {
        if (getPlayerExact(name) != null) throw new IllegalStateException(name + " is already online");
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        Player player = new Player(this, name, id, new Location(worlds.get(0), .5, 64, .5));
        pluginManager.callEvent(new PlayerLoginEvent(player, hostname, InetAddress.getLoopbackAddress()));
        synchronized (online) { online.put(id, player); }
        known.put(id, player);
        PlayerJoinEvent join = new PlayerJoinEvent(player, Component.text(name + " joined the game", NamedTextColor.YELLOW));
        pluginManager.callEvent(join);
        if (join.joinMessage() != null) broadcast(join.joinMessage());
        return player;
    }

    /** Quit event, then open menus close, conversations end and the player goes offline. */
    public void quit(Player player) {
        if (!player.isOnline()) return;
        PlayerQuitEvent quit = new PlayerQuitEvent(player, Component.text(player.getName() + " left the game", NamedTextColor.YELLOW));
        pluginManager.callEvent(quit);
        player.closeInventory();
        player.closeDialog();
        player.abandonConversations();
        synchronized (online) { online.remove(player.getUniqueId()); }
        if (quit.quitMessage() != null) broadcast(quit.quitMessage());
    }

    /** To an active conversation, else the chat event and "<name> message" to each recipient. */
    public void chat(Player player, String message) {
        if (player.isConversing()) { player.acceptConversationInput(message); return; }
        Set<Player> recipients = new LinkedHashSet<>();
        for (Player p : getOnlinePlayers()) if (!p.isConversing()) recipients.add(p);
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(!isPrimaryThread(), player, message, recipients);
        pluginManager.callEvent(event);
        String line = String.format(event.getFormat(), player.getName(), event.getMessage());
        logger.info(line);
        for (Player p : event.getRecipients()) p.sendMessage(line);
    }

    /** Command event, then dispatch; false when unknown. */
    public boolean command(CommandSender sender, String line) {
        String typed = line.startsWith("/") ? line.substring(1) : line;
        String run;
        if (sender instanceof Player player) {
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, "/" + typed);
            pluginManager.callEvent(event);
            logger.info(player.getName() + " issued server command: " + event.getMessage());
            run = event.getMessage();
        } else {
            ServerCommandEvent event = new ServerCommandEvent(sender, typed);
            pluginManager.callEvent(event);
            run = event.getCommand();
        }
        if (commandMap.dispatch(sender, run)) return true;
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
        return false;
    }

    /** A click on the player's open view; the returned event tells whether it was cancelled. */
    public InventoryClickEvent click(Player player, int rawSlot, ClickType type) {
        InventoryView view = player.getOpenInventory();
        if (rawSlot < 0 || rawSlot >= view.countSlots()) throw new IllegalArgumentException("Slot " + rawSlot + " is outside " + view.getTitle());
        InventoryClickEvent event = new InventoryClickEvent(view, rawSlot, type);
        pluginManager.callEvent(event);
        return event;
    }

    /** A main-hand right-click on an entity. */
    public PlayerInteractEntityEvent interact(Player player, Entity entity) {
        if (!entity.isValid()) throw new IllegalArgumentException(entity + " has been removed");
        PlayerInteractEntityEvent event = new PlayerInteractEntityEvent(player, entity, EquipmentSlot.HAND);
        pluginManager.callEvent(event);
        return event;
    }

    /** One server tick: runs due sync tasks (and conversation timeouts) on the calling thread. */
    public void tick() {
        mainThread = Thread.currentThread();
        scheduler.runDue(++tick);
    }
    public long currentTick() { return tick; }

    /** Disables every plug-in (last loaded first) and stops the async pool. */
    public void shutdown() {
        for (Player p : getOnlinePlayers()) quit(p);
        pluginManager.disablePlugins();
        scheduler.shutdown();
        logger.info("Stopped");
    }

    /** Off: like a server without Paper's dialog API, showing a dialog fails. */
    public void setDialogsSupported(boolean supported) { this.dialogsSupported = supported; }
    public boolean dialogsSupported() { return dialogsSupported; }

    /** Plain text of a component (text and translation keys, legacy colour codes removed). */
    public static String plain(Component component) {
        if (component == null) return "";
        StringBuilder text = new StringBuilder();
        appendPlain(component, text);
        return strip(text.toString());
    }
    private static void appendPlain(Component c, StringBuilder text) {
        if (c instanceof TextComponent t) text.append(t.content());
        else if (c instanceof TranslatableComponent t) text.append(t.fallback() != null ? t.fallback() : t.key());
        for (Component child : c.children()) appendPlain(child, text);
    }
    public static String strip(String text) { return text == null ? "" : text.replaceAll("§[0-9a-fk-orx]", "").replace("§", ""); }

    // ---- Server API ----

    public String getName() { return "Paper"; }
    public String getMinecraftVersion() { return MINECRAFT; }
    /**
     * Always 25565 here, while Paper reports the port configured for the server.
     */
    public int getPort() { return 25565; }
    /**
     * Always empty here, while Paper gives the configured server address, which is empty only when
     * none is set.
     */
    public String getIp() { return ""; }
    /**
     * Fixed at 20 here, while Paper reports the configured player limit.
     */
    public int getMaxPlayers() { return 20; }
    public File getPluginsFolder() { return new File(root, "plugins"); }
    public File getUpdateFolderFile() { return new File(getPluginsFolder(), "update"); }
    /**
     * The primary thread here is whichever thread built the server or last called tick, so it can
     * change between calls, whereas Paper has one fixed server thread.
     */
    public boolean isPrimaryThread() { return Thread.currentThread() == mainThread; }
    public Logger getLogger() { return logger; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public PluginManager getPluginManager() { return pluginManager; }
    public ServicesManager getServicesManager() { return services; }
    public ConsoleCommandSender getConsoleSender() { return console; }
    public CommandMap getCommandMap() { return commandMap; }
    public boolean dispatchCommand(CommandSender sender, String commandLine) { return commandMap.dispatch(sender, commandLine); }

    /**
     * Returns a snapshot copy, so players who join or quit afterwards do not show up in it, unlike
     * Paper's live unmodifiable view of the online players.
     */
    public Collection<? extends Player> getOnlinePlayers() { synchronized (online) { return List.copyOf(online.values()); } }
    public Player getPlayer(UUID id) { synchronized (online) { return online.get(id); } }
    public Player getPlayerExact(String name) {
        for (Player p : getOnlinePlayers()) if (p.getName().equalsIgnoreCase(name)) return p;
        return null;
    }
    /** Online or remembered players; an unknown id gives an offline player without a name. */
    public OfflinePlayer getOfflinePlayer(UUID id) {
        Player p = getPlayer(id);
        if (p != null) return p;
        OfflinePlayer k = known.get(id);
        return k != null ? k : new Offline(id, null);
    }
    public OfflinePlayer getOfflinePlayer(String name) {
        Player p = getPlayerExact(name);
        if (p != null) return p;
        for (OfflinePlayer k : known.values()) if (name.equalsIgnoreCase(k.getName())) return k;
        return new Offline(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    private record Offline(UUID id, String name) implements OfflinePlayer {
        @Override public UUID getUniqueId() { return id; }
        @Override public String getName() { return name; }
    }

    public List<World> getWorlds() { return new ArrayList<>(worlds); }
    /**
     * The name must match exactly here, while Paper looks worlds up by name without regard to
     * case.
     */
    public World getWorld(String name) { return worlds.stream().filter(w -> w.getName().equals(name)).findFirst().orElse(null); }

    public Inventory createInventory(InventoryHolder holder, int size, Component title) {
        if (size < 9 || size > 54 || size % 9 != 0) throw new IllegalArgumentException("Chest inventories need 9 to 54 slots in rows of 9, not " + size);
        return new Inventory(holder, size, title);
    }

    /** Shows the message to every online player and the log; returns how many players got it. */
    public int broadcast(Component message) {
        // Paper delivers a broadcast only to holders of the bukkit.broadcast.user permission,
        // while this stub logs it and sends it to every online player without checking
        // permissions.
        logger.info(plain(message));
        Collection<? extends Player> players = getOnlinePlayers();
        players.forEach(p -> p.sendMessage(message));
        return players.size();
    }
}
