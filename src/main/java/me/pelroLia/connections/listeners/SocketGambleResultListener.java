/*
 * Reads a finished round from a socket message and passes the player, game, win flag, amount and
 * multiplier to the gambling indicator manager on the main server thread.
 */
package me.pelroLia.connections.listeners;

import com.google.gson.JsonObject;

import java.util.UUID;

import me.pelroLia.Main;
import me.pelroLia.connections.CobbleSocketClient;
import me.pelroLia.connections.SocketMessageListener;

import org.bukkit.Bukkit;

/** Shows the result of a website round to the player who played it. */
public final class SocketGambleResultListener extends SocketMessageListener {
    public SocketGambleResultListener(String messageType, CobbleSocketClient socketClient) { super(messageType, socketClient); }

    @Override public void trigger(JsonObject json) {
        // A missing or malformed playerUUID throws here, before anything is scheduled. The other
        // fields fall back to an empty string, false or zero.
        UUID player = UUID.fromString(json.get("playerUUID").getAsString());
        String game = json.has("game") && !json.get("game").isJsonNull() ? json.get("game").getAsString() : "";
        boolean won = json.has("won") && json.get("won").getAsBoolean();
        double amount = json.has("amount") ? json.get("amount").getAsDouble() : 0;
        double multiplier = json.has("multiplier") ? json.get("multiplier").getAsDouble() : 0;
        // Bukkit's scheduler runs the indicator call on the main server thread on a later tick.
        Bukkit.getScheduler().runTask(Main.getInstance(), () -> Main.getInstance().gamblingIndicatorManager.showResult(player, game, won, amount, multiplier));
    }
}
