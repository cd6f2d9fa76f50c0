package me.pelroLia.connections;

import java.net.URI;

import me.pelroLia.Main;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

// SKELETON (contract): the connection helper replaces this body.
public class CobbleSocketClient extends WebSocketClient {
    private final Main plugin;
    private volatile boolean approved;

    public CobbleSocketClient(Main plugin, URI uri) { super(uri); this.plugin = plugin; }

    public boolean isApproved() { return approved; }
    public void setApproved(boolean approved) { this.approved = approved; }
    /** Closes for good: no reconnect follows. */
    public void shutdown() { close(); }

    @Override public void onOpen(ServerHandshake handshake) {}
    @Override public void onMessage(String message) {}
    @Override public void onClose(int code, String reason, boolean remote) {}
    @Override public void onError(Exception error) {}
}
