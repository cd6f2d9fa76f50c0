/*
 * Sets approval at once on the socket thread, so /gamble works even before the config is saved. A
 * field missing from the message keeps the current serverId or name. The main-thread task writes
 * both to config.yml, rereads all static settings and sends a fresh status.
 */
package me.pelroLia.connections.listeners;

import com.google.gson.JsonObject;

import me.pelroLia.Main;
import me.pelroLia.connections.CobbleSocketClient;
import me.pelroLia.connections.SocketMessageListener;

import org.bukkit.Bukkit;

/** The website approved this server: keeps its serverId and name, and sends the status. */
public final class SocketApprovalAcceptedListener extends SocketMessageListener {
    public SocketApprovalAcceptedListener(String messageType, CobbleSocketClient socketClient) { super(messageType, socketClient); }

    @Override public void trigger(JsonObject json) {
        client.setApproved(true);
        String serverId = json.has("serverId") ? json.get("serverId").getAsString() : Main.serverId;
        String serverName = json.has("serverName") ? json.get("serverName").getAsString() : Main.serverDisplayName;
        Bukkit.getScheduler().runTask(Main.getInstance(), () -> {
            Main plugin = Main.getInstance();
            plugin.getConfig().set("serverId", serverId);
            plugin.getConfig().set("serverName", serverName);
            plugin.saveConfig();
            // Rereads the statics so serverId and serverDisplayName match the values just saved.
            Main.loadConfigValues();
            plugin.getLogger().info("PelroLia approved this server as " + serverName + " (" + serverId + ").");
            plugin.sendServerStatus();
        });
    }
}
