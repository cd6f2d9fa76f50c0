// Stand-in for a Paper server process: runs the built plug-in jar on the stand-in server, ticks it and takes typed lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarFile;

import io.papermc.paper.dialog.Dialog;

import me.clip.placeholderapi.PlaceholderAPI;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.economy.InMemoryEconomy;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.generator.structure.Structure;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.StandInPlugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.BoundingBox;

/**
 * Does the server's part for a manual run: starts the stand-in server in a working folder, registers the stand-in
 * Vault economy and PlaceholderAPI, loads the plug-in jar by its plugin.yml, enables it and ticks 20 times a second.
 * Each line typed on standard input runs on the ticking thread (the server's main thread); what players see and
 * what the console logs is printed as it happens. {@code stop} or the end of input disables the plug-in and stops.
 * <p>Arguments: {@code [plugin jar] [working folder] [--test-mode] [--no-dialogs]}.
 */
public final class Host {
    private static final String HELP = """
            join <player> [address joined with] | quit <player> | op <player>
            chat <player> <text> | cmd <player> /<command> [args]
            click <player> <slot> [left|right|shift|shiftright] | close <player>
            dialog <player> <button> [slider]   (button 0 = exit)
            entities | interact <player> <entityId>
            console <command>                   (e.g. console killall)
            papi <player> <text with %placeholders%>
            money <player> <amount> | give <player> <MATERIAL> [count]
            village <x1> <z1> <x2> <z2>
            tp <player> <x> <y> <z> [yaw [pitch]] | block <x> <y> <z> <MATERIAL>
            wait <ticks> | help | stop""";
    private static final Map<String, ClickType> CLICKS = Map.of("left", ClickType.LEFT, "right", ClickType.RIGHT,
            "shift", ClickType.SHIFT_LEFT, "shiftright", ClickType.SHIFT_RIGHT);

    private final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor(r -> new Thread(r, "Server thread"));
    private final InMemoryEconomy economy = new InMemoryEconomy();
    private Server server;

    public static void main(String[] args) throws Exception {
        List<String> paths = new ArrayList<>();
        boolean testMode = false, dialogs = true;
        for (String arg : args) {
            if (arg.equals("--test-mode")) testMode = true;
            else if (arg.equals("--no-dialogs")) dialogs = false;
            else if (arg.startsWith("--")) { System.err.println("Unknown option " + arg + "; use [plugin jar] [working folder] [--test-mode] [--no-dialogs]"); System.exit(2); }
            else paths.add(arg);
        }
        // Only this one jar is loaded, while a Paper server loads every plug-in jar in its plugins
        // folder.
        File jar = new File(paths.size() > 0 ? paths.get(0) : "plugin/target/PelroLia.jar");
        File folder = new File(paths.size() > 1 ? paths.get(1) : "run");
        if (!jar.isFile()) { System.err.println("No plug-in jar at " + jar + "; build it first with: mvn -B package"); System.exit(1); }
        new Host().run(jar, folder, testMode, dialogs);
    }

    private void run(File jar, File folder, boolean testMode, boolean dialogs) throws Exception {
        try { thread.submit(() -> start(jar, folder, testMode, dialogs)).get(); } catch (ExecutionException error) {
            say("cannot start: " + error.getCause());
            System.exit(1);
        }
        thread.scheduleAtFixedRate(() -> {
            try { server.tick(); } catch (Throwable error) { say("tick failed: " + error); }
        }, 50, 50, TimeUnit.MILLISECONDS);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String typed = line.strip();
            if (typed.isEmpty()) continue;
            String[] words = typed.split("\\s+");
            String first = words[0].toLowerCase(Locale.ROOT);
            if (first.equals("stop")) break;
            if (first.equals("wait")) { waitTicks(words); continue; }
            // Each line is one of this host's own verbs; a Paper console instead runs each typed
            // line as a server command, which here needs the console verb.
            onThread(() -> handle(typed, words));
        }
        onThread(() -> { say("stopping"); server.shutdown(); });
        thread.shutdownNow();
        System.exit(0);
    }

    private void onThread(Runnable task) throws InterruptedException {
        try { thread.submit(task).get(); } catch (ExecutionException error) { say("error: " + error.getCause()); }
    }

    private void start(File jar, File folder, boolean testMode, boolean dialogs) {
        server = Server.start(folder);
        server.setDialogsSupported(dialogs);
        // A vanilla server has no killall command; this host registers its own, which removes
        // every entity but players in each world.
        server.registerServerCommand("killall", (sender, command, label, args) -> {
            int removed = 0;
            for (World world : server.getWorlds())
                for (Entity entity : world.getEntities()) if (!(entity instanceof Player)) { entity.remove(); removed++; }
            sender.sendMessage("Killed " + removed + " entities.");
            return true;
        });
        StandInPlugin vault = new StandInPlugin("Vault", "1.7");
        server.registerPlugin(vault);
        server.getServicesManager().register(Economy.class, economy, vault, ServicePriority.Normal);
        server.registerPlugin(new StandInPlugin("PlaceholderAPI", "2.11"));
        JavaPlugin plugin = server.load(jar, Host.class.getClassLoader());
        // Paper has no such switch; config.yml is edited here before the plug-in is enabled, so
        // onEnable already reads debug.testMode.
        if (testMode) setTestMode(jar, new File(plugin.getDataFolder(), "config.yml"));
        server.enable(plugin);
        say(plugin.getDescription().getFullName() + (plugin.isEnabled() ? " is enabled" : " failed to enable")
                + (dialogs ? "" : "; dialogs unsupported, pages open as chest menus") + ". Type help for the lines this host takes.");
    }

    /** debug.testMode: true in config.yml (the jar's defaults when the file is new), so the plug-in connects to localhost:8908. */
    private static void setTestMode(File jar, File file) {
        try {
            YamlConfiguration config;
            if (file.exists()) config = YamlConfiguration.loadConfiguration(file);
            else try (JarFile in = new JarFile(jar); Reader reader = new InputStreamReader(in.getInputStream(in.getEntry("config.yml")), StandardCharsets.UTF_8)) {
                config = YamlConfiguration.loadConfiguration(reader);
            }
            config.set("debug.testMode", true);
            config.save(file);
        } catch (Exception error) {
            throw new IllegalStateException("Cannot write " + file + ": " + error, error);
        }
    }

    private void handle(String line, String[] w) {
        try {
            switch (w[0].toLowerCase(Locale.ROOT)) {
                // A join needs no client here, while a Paper server admits players only over a
                // network connection.
                case "join" -> server.join(arg(w, 1, "player"), w.length > 2 ? w[2] : "localhost");
                case "quit" -> server.quit(player(w));
                case "op" -> { Player p = player(w); p.setOp(true); say(p.getName() + " is an operator"); }
                case "chat" -> server.chat(player(w), rest(line, 2, "text"));
                case "cmd" -> server.command(player(w), rest(line, 2, "command"));
                case "click" -> {
                    String how = w.length > 3 ? w[3].toLowerCase(Locale.ROOT) : "left";
                    if (!CLICKS.containsKey(how)) throw new IllegalArgumentException("click with left, right, shift or shiftright");
                    if (server.click(player(w), number(w, 2, "slot"), CLICKS.get(how)).isCancelled()) say("click cancelled");
                }
                case "close" -> player(w).closeInventory();
                case "dialog" -> {
                    Player p = player(w);
                    if (!(p.currentDialog() instanceof Dialog dialog)) throw new IllegalArgumentException(p.getName() + " has no dialog open");
                    dialog.click(p, number(w, 2, "button"), w.length > 3 ? Float.parseFloat(w[3]) : null);
                }
                case "entities" -> {
                    int count = 0;
                    for (World world : server.getWorlds()) for (Entity entity : world.getEntities()) { say(entity.describe()); count++; }
                    say(count + " entities");
                }
                case "interact" -> {
                    Player p = player(w);
                    int id = number(w, 2, "entityId");
                    Entity target = server.getWorlds().stream().flatMap(world -> world.getEntities().stream())
                            .filter(entity -> entity.getEntityId() == id).findFirst()
                            .orElseThrow(() -> new IllegalArgumentException("no entity #" + id + "; see entities"));
                    server.interact(p, target);
                }
                case "console" -> server.command(server.getConsoleSender(), rest(line, 1, "command"));
                case "papi" -> say(PlaceholderAPI.setPlaceholders(offline(w), rest(line, 2, "text")));
                case "money" -> {
                    OfflinePlayer p = offline(w);
                    EconomyResponse response = economy.depositPlayer(p, decimal(w, 2, "amount"));
                    say(response.transactionSuccess() ? p.getName() + " has " + economy.format(response.balance) : "not given: " + response.errorMessage);
                }
                case "give" -> {
                    Player p = player(w);
                    Material type = Material.matchMaterial(arg(w, 2, "MATERIAL"));
                    if (type == null || type.isAir()) throw new IllegalArgumentException("no item " + w[2]);
                    int count = w.length > 3 ? number(w, 3, "count") : 1;
                    int left = p.getInventory().addItem(new ItemStack(type, count)).values().stream().mapToInt(ItemStack::getAmount).sum();
                    say("gave " + (count - left) + " " + type + " to " + p.getName() + (left > 0 ? "; " + left + " did not fit" : ""));
                }
                case "village" -> {
                    World world = server.getWorlds().get(0);
                    BoundingBox box = new BoundingBox(number(w, 1, "x1"), world.getMinHeight(), number(w, 2, "z1"),
                            number(w, 3, "x2"), world.getMaxHeight(), number(w, 4, "z2"));
                    world.addStructure(Structure.VILLAGE_PLAINS, box);
                    say("village marked: " + box);
                }
                case "tp" -> {
                    Player p = player(w);
                    p.teleport(new Location(p.getWorld(), decimal(w, 2, "x"), decimal(w, 3, "y"), decimal(w, 4, "z"),
                            w.length > 5 ? (float) decimal(w, 5, "yaw") : p.getLocation().getYaw(), w.length > 6 ? (float) decimal(w, 6, "pitch") : 0f));
                    say(p.getName() + " is at " + p.getLocation().getX() + ", " + p.getLocation().getY() + ", " + p.getLocation().getZ()
                            + " facing yaw " + p.getLocation().getYaw() + ", pitch " + p.getLocation().getPitch());
                }
                case "block" -> {
                    Material type = Material.matchMaterial(arg(w, 4, "MATERIAL"));
                    if (type == null) throw new IllegalArgumentException("no block " + w[4]);
                    server.getWorlds().get(0).setType(number(w, 1, "x"), number(w, 2, "y"), number(w, 3, "z"), type);
                    say("block " + w[1] + " " + w[2] + " " + w[3] + " is " + type);
                }
                case "help" -> { for (String row : HELP.split("\n")) say(row); }
                default -> throw new IllegalArgumentException("unknown line \"" + w[0] + "\"; type help");
            }
        } catch (RuntimeException error) {
            say("error: " + (error.getMessage() != null ? error.getMessage() : error.toString()));
        }
    }

    /** Lets the given number of ticks pass before the next line runs. */
    private void waitTicks(String[] w) throws InterruptedException {
        long ticks;
        try { ticks = Long.parseLong(arg(w, 1, "ticks")); } catch (RuntimeException error) { say("error: wait <ticks>"); return; }
        long until = server.currentTick() + ticks;
        while (server.currentTick() < until) Thread.sleep(10);
    }

    private Player player(String[] w) {
        Player player = server.getPlayerExact(arg(w, 1, "player"));
        if (player == null) throw new IllegalArgumentException(w[1] + " is not online");
        return player;
    }

    private OfflinePlayer offline(String[] w) { return server.getOfflinePlayer(arg(w, 1, "player")); }

    private static String arg(String[] w, int index, String name) {
        if (index >= w.length) throw new IllegalArgumentException("missing <" + name + ">; type help");
        return w[index];
    }

    private static int number(String[] w, int index, String name) {
        try { return Integer.parseInt(arg(w, index, name)); } catch (NumberFormatException error) { throw new IllegalArgumentException("<" + name + "> must be a whole number, not " + w[index]); }
    }

    private static double decimal(String[] w, int index, String name) {
        try { return Double.parseDouble(arg(w, index, name)); } catch (NumberFormatException error) { throw new IllegalArgumentException("<" + name + "> must be a number, not " + w[index]); }
    }

    /** The line after its first {@code words} words. */
    private static String rest(String line, int words, String name) {
        String[] parts = line.split("\\s+", words + 1);
        if (parts.length <= words || parts[words].isBlank()) throw new IllegalArgumentException("missing <" + name + ">; type help");
        return parts[words];
    }

    private void say(String line) {
        if (server != null) server.output("[Host] " + line); else System.out.println("[Host] " + line);
    }
}
