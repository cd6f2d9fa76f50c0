/*
 * Passes every mines message, unchanged, to the plugin's mines controller. Unlike the scheduling
 * listeners, it calls the controller directly on the thread that runs trigger.
 */
package me.pelroLia.connections.listeners;

import com.google.gson.JsonObject;

import me.pelroLia.Main;
import me.pelroLia.connections.CobbleSocketClient;
import me.pelroLia.connections.SocketMessageListener;

public final class SocketMinesEventListener extends SocketMessageListener {
    public SocketMinesEventListener(String messageType, CobbleSocketClient socketClient) { super(messageType, socketClient); }

    @Override public void trigger(JsonObject json) { Main.getInstance().minesController.accept(json); }
}
