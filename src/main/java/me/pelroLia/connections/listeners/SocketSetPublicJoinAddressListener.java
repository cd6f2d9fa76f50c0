/*
 * Updates the public join address from a socket request. The raw string is normalized off the main
 * thread. On the main thread it is then written to the plugin config, saved and reloaded, and the
 * result goes back as a joinAddressSettingsResult reply. Server status is sent again afterwards
 * whether or not the save worked.
 */
package me.pelroLia.connections.listeners;

import com.google.gson.JsonObject;

import me.pelroLia.Main;
import me.pelroLia.config.PublicJoinAddress;
import me.pelroLia.connections.CobbleSocketClient;
import me.pelroLia.connections.SocketMessageListener;
import me.pelroLia.storage.WebsiteSettingsStore;

import org.bukkit.Bukkit;

public final class SocketSetPublicJoinAddressListener extends SocketMessageListener {
    public SocketSetPublicJoinAddressListener(String messageType, CobbleSocketClient socketClient) {
        super(messageType, socketClient);
    }

    @Override
    public void trigger(JsonObject json) {
        // A request without a requestId or a string publicJoinAddress is ignored without any
        // reply.
        if (!json.has("requestId") || !json.has("publicJoinAddress") || !json.get("publicJoinAddress").isJsonPrimitive()
                || !json.get("publicJoinAddress").getAsJsonPrimitive().isString()) {
            return;
        }

        String requestId = json.get("requestId").getAsString();
        String raw = json.get("publicJoinAddress").getAsString();
        String normalized = PublicJoinAddress.normalize(raw);
        Bukkit.getScheduler().runTask(Main.getInstance(), () -> {
            Main plugin = Main.getInstance();
            JsonObject response = new JsonObject();
            response.addProperty("type", "joinAddressSettingsResult");
            response.addProperty("requestId", requestId);
            // A null from normalize means the input was rejected. A blank result is accepted and
            // clears the manual address.
            if (normalized == null) {
                response.addProperty("success", false);
                response.addProperty("message", "Use a Minecraft address such as play.example.com or 203.0.113.10:25565.");
                client.send(response.toString());
                return;
            }

            try {
                plugin.getConfig().set("publicAddress", normalized);
                WebsiteSettingsStore.saveConfirmed(plugin);
                // Reloading the values lets the reply report the effective address and its source.
                // When the manual value is blank, the message says the detected host allocation is
                // used.
                Main.loadConfigValues();
                response.addProperty("success", true);
                response.addProperty("publicJoinAddress", Main.publicJoinAddress);
                response.addProperty("publicJoinAddressSource", Main.publicJoinAddressSource);
                response.addProperty("message", normalized.isBlank()
                        ? "Manual address cleared; PelroLia is using the detected host allocation."
                        : "Player join address saved to plugins/PelroLia/config.yml.");
            } catch (Exception error) {
                // On failure the config is reloaded from disk so the unsaved value set above does
                // not linger, and the derived values are reloaded to match.
                plugin.reloadConfig();
                Main.loadConfigValues();
                response.addProperty("success", false);
                response.addProperty("message", "Could not save the player join address. Check the server console.");
                plugin.getLogger().warning("Could not save public join address: " + error.getMessage());
            }

            client.send(response.toString());
            plugin.sendServerStatus();
        });
    }
}
