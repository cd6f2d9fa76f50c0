package me.pelroLia.connections.listeners;

import com.google.gson.JsonObject;

import me.pelroLia.connections.CobbleSocketClient;
import me.pelroLia.connections.SocketMessageListener;

// SKELETON (contract): replaced by the helper that owns this listener.
public final class SocketSetBroadcastSettingsListener extends SocketMessageListener {
    public SocketSetBroadcastSettingsListener(String messageType, CobbleSocketClient socketClient) { super(messageType, socketClient); }

    @Override public void trigger(JsonObject json) {}
}
