/*
 * Answers a balance query through the inherited answer helper with a balanceResult reply. The
 * callback fills the reply with the player's UUID and the economy manager's balance for that
 * player.
 */
package me.pelroLia.connections.listeners;

import com.google.gson.JsonObject;

import java.util.UUID;

import me.pelroLia.Main;
import me.pelroLia.connections.CobbleSocketClient;

import org.bukkit.Bukkit;

public final class SocketRequestBalanceListener extends SocketBaseListener {
    public SocketRequestBalanceListener(String messageType, CobbleSocketClient socketClient) { super(messageType, socketClient); }

    @Override public void trigger(JsonObject json) {
        answer(json, "balanceResult", response -> {
            UUID playerUUID = uuid(json);
            response.addProperty("playerUUID", playerUUID.toString());
            // getOfflinePlayer lets the balance be read for players who are not online.
            response.addProperty("balance", Main.getInstance().getEconomyManager().getBalance(Bukkit.getOfflinePlayer(playerUUID)));
        }, false);
    }
}
