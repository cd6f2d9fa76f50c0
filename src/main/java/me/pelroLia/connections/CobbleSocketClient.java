/*
 * Wraps the backend WebSocket: each incoming text goes to a SocketMessageHandler, and a dropped
 * connection schedules Main.reconnectSocket ten seconds later. Two volatile flags are shared
 * between the socket thread and the server thread: approved, which is cleared on every close, and
 * closing, which once set by shutdown stops any reconnect.
 */
package me.pelroLia.connections;

import java.net.URI;

import me.pelroLia.Main;

import org.bukkit.Bukkit;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/** The backend connection: hands each message to its SocketMessageHandler and retries when dropped. */
public class CobbleSocketClient extends WebSocketClient {
    private final Main plugin;
    /**
     * Built with this client, so the handler's listeners answer on the same connection.
     */
    private final SocketMessageHandler handler = new SocketMessageHandler(this);
    private volatile boolean approved;
    private volatile boolean closing;

    public CobbleSocketClient(Main plugin, URI uri) { super(uri); this.plugin = plugin; }

    public boolean isApproved() { return approved; }
    public void setApproved(boolean approved) { this.approved = approved; }
    /** Closes for good: no reconnect follows. */
    public void shutdown() { closing = true; close(); }

    @Override public void onOpen(ServerHandshake handshake) {
        // close() does nothing while connecting, so a client shut down meanwhile closes here.
        if (closing) { close(); return; }
        plugin.getLogger().info("Connected to PelroLia at " + getURI() + ".");
        // Building the status reads Bukkit state, so it runs on the main thread instead of the
        // socket thread.
        Bukkit.getScheduler().runTask(plugin, plugin::sendServerStatus);
    }

    @Override public void onMessage(String message) { handler.handleMessage(message); }

    @Override public void onClose(int code, String reason, boolean remote) {
        approved = false;
        if (closing) return;
        plugin.getLogger().warning("PelroLia connection closed (" + code + (reason == null || reason.isBlank() ? "" : ": " + reason) + "); retrying in 10 seconds.");
        // 200 ticks are the ten seconds. The check skips the reconnect if this client was shut
        // down meanwhile or has already been replaced by a newer one.
        Bukkit.getScheduler().runTaskLater(plugin, () -> { if (!closing && plugin.cobbleSocketClient == this) plugin.reconnectSocket(); }, 200L);
    }

    @Override public void onError(Exception error) {
        if (!closing) plugin.getLogger().warning("PelroLia connection error: " + error.getMessage());
    }
}
