/*
 * Takes a release notice from the socket and stores its version and download link through
 * Main.setPluginRelease on the main server thread.
 */
package me.pelroLia.connections.listeners;

import com.google.gson.JsonObject;

import me.pelroLia.Main;
import me.pelroLia.connections.CobbleSocketClient;
import me.pelroLia.connections.SocketMessageListener;

import org.bukkit.Bukkit;

public final class SocketPluginReleaseListener extends SocketMessageListener {
    public SocketPluginReleaseListener(String messageType, CobbleSocketClient socketClient) { super(messageType, socketClient); }

    @Override public void trigger(JsonObject json) {
        // A missing version or downloadUrl becomes an empty string instead of failing the message.
        String version = json.has("version") ? json.get("version").getAsString() : "";
        String downloadUrl = json.has("downloadUrl") ? json.get("downloadUrl").getAsString() : "";
        Bukkit.getScheduler().runTask(Main.getInstance(), () -> Main.getInstance().setPluginRelease(version, downloadUrl));
    }
}
