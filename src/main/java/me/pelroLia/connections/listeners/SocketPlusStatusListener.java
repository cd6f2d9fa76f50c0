/*
 * Applies the Plus status that the socket reports. A message without enabled is logged and
 * dropped. Otherwise, on the main thread, a changed value updates Main.premiumEnabled, is logged
 * and rebuilds the physical models.
 */
package me.pelroLia.connections.listeners;

import com.google.gson.JsonObject;

import me.pelroLia.Main;
import me.pelroLia.connections.CobbleSocketClient;
import me.pelroLia.connections.SocketMessageListener;

import org.bukkit.Bukkit;

/** PelroLia Plus as the website reports it; the models are rebuilt when it changes. */
public final class SocketPlusStatusListener extends SocketMessageListener {
    public SocketPlusStatusListener(String messageType, CobbleSocketClient socketClient) { super(messageType, socketClient); }

    @Override public void trigger(JsonObject json) {
        if (!json.has("enabled")) {
            Main.getInstance().getLogger().warning("PelroLia sent a Plus status without enabled.");
            return;
        }
        boolean enabled = json.get("enabled").getAsBoolean();
        Bukkit.getScheduler().runTask(Main.getInstance(), () -> {
            // The comparison runs on the main thread, so a repeated status does nothing and models
            // are rebuilt only on a real change.
            if (Main.premiumEnabled == enabled) return;
            Main.premiumEnabled = enabled;
            Main.getInstance().getLogger().info("PelroLia Plus is now " + (enabled ? "active" : "inactive") + ".");
            Main.getInstance().reloadPhysicalModels();
        });
    }
}
