/*
 * Forwards player joins, quits, chat messages and commands as JSON events over the plugin's socket
 * client. Every handler builds the same record through send, which drops the event unless the
 * client exists and reports itself approved. Command text passes through redact before sending.
 */
package me.pelroLia.listeners;

import com.google.gson.JsonObject;

import java.util.Locale;

import me.pelroLia.Main;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public final class OwnerActivityListener implements Listener {
    private final Main plugin;

    public OwnerActivityListener(Main plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void join(PlayerJoinEvent event) {
        send("join", event.getPlayer().getUniqueId().toString(),
                event.getPlayer().getName(), "Joined the server");
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void quit(PlayerQuitEvent event) {
        send("quit", event.getPlayer().getUniqueId().toString(),
                event.getPlayer().getName(), "Left the server");
    }

    /**
     * ignoreCancelled skips chat and commands that other listeners cancelled, while the join and
     * quit handlers have no such filter.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void chat(AsyncPlayerChatEvent event) {
        send("chat", event.getPlayer().getUniqueId().toString(),
                event.getPlayer().getName(), event.getMessage());
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void command(PlayerCommandPreprocessEvent event) {
        send("command", event.getPlayer().getUniqueId().toString(),
                event.getPlayer().getName(), redact(event.getMessage()));
    }

    private void send(String kind, String uuid, String name, String message) {
        var socket = plugin.cobbleSocketClient;
        // With no client, or a client that is not approved, the event is dropped without notice.
        if (socket == null || !socket.isApproved()) return;
        JsonObject event = new JsonObject();
        event.addProperty("type", "ownerActivity");
        event.addProperty("kind", kind);
        event.addProperty("playerUUID", uuid);
        event.addProperty("playerName", name);
        // Messages longer than 300 characters are cut to 300, and shorter ones pass unchanged.
        event.addProperty("message", message.substring(0, Math.min(300, message.length())));
        event.addProperty("timestamp", System.currentTimeMillis());
        try {
            // A runtime failure while sending is swallowed, so it does not propagate into the
            // event handler.
            socket.send(event.toString());
        } catch (RuntimeException ignored) {}
    }

    private static String redact(String command) {
        // Only the first token decides. "/Login secret" becomes "/login [redacted]", which
        // lowercases the command name and drops its arguments. Any other command is sent exactly
        // as typed.
        String first = command.trim().toLowerCase(Locale.ROOT).split("\\s+", 2)[0];
        return first.matches("/?(login|register|changepassword|password|cobblebetkey)")
                ? first + " [redacted]" : command;
    }
}
