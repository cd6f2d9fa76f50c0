/*
 * Sends each coinflip outcome message to the inherited tell helper with the label Coinflip, and
 * does no other handling of its own.
 */
package me.pelroLia.connections.listeners;

import com.google.gson.JsonObject;

import me.pelroLia.connections.CobbleSocketClient;

public final class SocketCoinflipOutcomeListener extends SocketBaseListener {
    public SocketCoinflipOutcomeListener(String messageType, CobbleSocketClient socketClient) { super(messageType, socketClient); }

    @Override public void trigger(JsonObject json) { tell(json, "Coinflip"); }
}
