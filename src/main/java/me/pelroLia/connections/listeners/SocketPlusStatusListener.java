package me.pelroLia.connections.listeners;

import com.google.gson.JsonObject;

import me.pelroLia.connections.CobbleSocketClient;
import me.pelroLia.connections.SocketMessageListener;

// SKELETON (contract): replaced by the helper that owns this listener.
public final class SocketPlusStatusListener extends SocketMessageListener {
    public SocketPlusStatusListener(String messageType, CobbleSocketClient socketClient) { super(messageType, socketClient); }

    @Override public void trigger(JsonObject json) {}
}
