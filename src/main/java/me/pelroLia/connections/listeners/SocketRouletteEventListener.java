/*
 * Sends each roulette event message to the inherited tell helper with the label Roulette, and does
 * no other handling of its own.
 */
package me.pelroLia.connections.listeners;

import com.google.gson.JsonObject;

import me.pelroLia.connections.CobbleSocketClient;

public final class SocketRouletteEventListener extends SocketBaseListener {
    public SocketRouletteEventListener(String messageType, CobbleSocketClient socketClient) { super(messageType, socketClient); }

    @Override public void trigger(JsonObject json) { tell(json, "Roulette"); }
}
