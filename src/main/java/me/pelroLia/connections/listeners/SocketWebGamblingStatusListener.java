/*
 * Forwards a player's website gambling state to the gambling indicator manager on the main thread.
 * A missing playerUUID throws, a missing active counts as false, and a missing or null game
 * becomes the empty string.
 */
package me.pelroLia.connections.listeners;

import com.google.gson.JsonObject;

import java.util.UUID;

import me.pelroLia.Main;
import me.pelroLia.connections.CobbleSocketClient;
import me.pelroLia.connections.SocketMessageListener;

import org.bukkit.Bukkit;

/** Marks a player as gambling on the website while their game page is focused, or no longer. */
public final class SocketWebGamblingStatusListener extends SocketMessageListener {
    public SocketWebGamblingStatusListener(String messageType, CobbleSocketClient socketClient) { super(messageType, socketClient); }

    @Override public void trigger(JsonObject json) {
        UUID player = UUID.fromString(json.get("playerUUID").getAsString());
        boolean active = json.has("active") && json.get("active").getAsBoolean();
        String game = json.has("game") && !json.get("game").isJsonNull() ? json.get("game").getAsString() : "";
        // The scheduler moves the manager call onto the main server thread.
        Bukkit.getScheduler().runTask(Main.getInstance(), () -> Main.getInstance().gamblingIndicatorManager.setWebGambling(player, active, game));
    }
}
