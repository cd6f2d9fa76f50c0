/*
 * Sets a player's wallet to the balance given in the message and answers with balanceUpdateResult.
 * The reply holds the player's UUID and the new balance.
 */
package me.pelroLia.connections.listeners;

import com.google.gson.JsonObject;

import java.util.UUID;

import me.pelroLia.Main;
import me.pelroLia.connections.CobbleSocketClient;

import org.bukkit.Bukkit;

/** Sets the wallet to the balance the website computed. */
public final class SocketUpdateBalanceListener extends SocketBaseListener {
    public SocketUpdateBalanceListener(String messageType, CobbleSocketClient socketClient) { super(messageType, socketClient); }

    @Override public void trigger(JsonObject json) {
        answer(json, "balanceUpdateResult", response -> {
            UUID playerUUID = uuid(json);
            double balance = number(json, "balance");
            // A false result from setBalance means the value was refused. The thrown message gives
            // 0 and Main.maximumBalance as the range, and the reply fields below are never added.
            if (!Main.getInstance().getEconomyManager().setBalance(Bukkit.getOfflinePlayer(playerUUID), balance)) {
                throw new IllegalArgumentException("The balance must be between 0 and " + MONEY.format(Main.maximumBalance) + ".");
            }
            response.addProperty("playerUUID", playerUUID.toString());
            response.addProperty("balance", balance);
        }, false);
    }
}
