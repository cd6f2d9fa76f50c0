package me.pelroLia;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import me.clip.placeholderapi.PlaceholderAPI;
import me.pelroLia.connections.CobbleSocketClient;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.InMemoryEconomy;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.StandInPlugin;

/**
 * Shared test setup: a stand-in server with Vault, PlaceholderAPI and PelroLia enabled in test
 * mode. The backend connection is swapped for one that records what PelroLia sends and hands
 * received JSON to the plug-in's own message handler.
 */
public final class PluginHarness implements AutoCloseable {
    public final Server server;
    public final Main plugin;
    public final InMemoryEconomy economy = new InMemoryEconomy();
    /** Every line players saw and every log line, in order. */
    public final List<String> output = new CopyOnWriteArrayList<>();
    /** Every JSON message PelroLia sent to the backend. */
    public final List<JsonObject> sent = new CopyOnWriteArrayList<>();

    private PluginHarness(Map<String, Object> settings, boolean dialogs) throws Exception {
        File root = Files.createTempDirectory("pelrolia-test").toFile();
        server = Server.start(root);
        server.setOutput(output::add);
        server.setDialogsSupported(dialogs);
        StandInPlugin vault = new StandInPlugin("Vault", "1.7");
        server.registerPlugin(vault);
        Bukkit.getServicesManager().register(Economy.class, economy, vault, ServicePriority.Normal);
        server.registerPlugin(new StandInPlugin("PlaceholderAPI", "2.11"));
        YamlConfiguration config = YamlConfiguration.loadConfiguration(new InputStreamReader(
                Main.class.getClassLoader().getResourceAsStream("config.yml"), StandardCharsets.UTF_8));
        config.set("debug.testMode", true);
        settings.forEach(config::set);
        config.save(new File(root, "plugins/PelroLia/config.yml"));
        plugin = server.load(Main.class);
        server.enable(plugin);
        plugin.cobbleSocketClient.shutdown();
        plugin.cobbleSocketClient = new Recorder();
        plugin.cobbleSocketClient.setApproved(true);
    }

    /**
     * PelroLia enabled with config.yml's defaults, test mode on and the given paths set, on a
     * server without dialog support, so pages open as chest menus.
     */
    public static PluginHarness start(Map<String, Object> settings) { return start(settings, false); }

    public static PluginHarness start() { return start(Map.of(), false); }

    /** As start, with native dialogs shown when dialogs is true. */
    public static PluginHarness start(Map<String, Object> settings, boolean dialogs) {
        try { return new PluginHarness(settings, dialogs); } catch (Exception error) { throw new IllegalStateException(error); }
    }

    /** Hands a backend message to the plug-in as the socket client does, then runs two ticks. */
    public void receive(String json) {
        plugin.cobbleSocketClient.onMessage(json);
        tick(2);
    }

    public void tick(int ticks) { for (int i = 0; i < ticks; i++) server.tick(); }

    public Player join(String name) { return server.join(name); }

    /** A player with every permission. */
    public Player admin(String name) {
        Player player = server.join(name);
        player.setOp(true);
        return player;
    }

    /** The messages of one type PelroLia sent, oldest first. */
    public List<JsonObject> sent(String type) {
        return sent.stream().filter(json -> type.equals(json.get("type").getAsString())).toList();
    }

    /** The newest message of that type, or null. */
    public JsonObject lastSent(String type) {
        List<JsonObject> messages = sent(type);
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** Whether any output line contains the text. */
    public boolean saw(String text) { return output.stream().anyMatch(line -> line.contains(text)); }

    @Override
    public void close() {
        server.shutdown();
        Main.playerWalletHashMap.clear();
        Main.activeEvents.clear();
        Main.premiumEnabled = false;
        if (PlaceholderAPI.getExpansion("pelrolia") != null) PlaceholderAPI.getExpansion("pelrolia").unregister();
    }

    private final class Recorder extends CobbleSocketClient {
        Recorder() { super(plugin, URI.create("ws://localhost:8908")); }
        @Override public boolean isOpen() { return true; }
        @Override public void send(String text) { sent.add(JsonParser.parseString(text).getAsJsonObject()); }
    }
}
