/*
 * Runs a real WebSocket backend on the local port the plug-in connects to and checks the whole
 * connection life. The plug-in connects, sends serverStatus and becomes approved by the backend's
 * reply. It then loses the connection, tells players it is reconnecting and connects again. The
 * await helper ticks the server between checks so tick-scheduled work can run.
 */
package me.pelroLia.connections;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import me.pelroLia.Main;
import me.pelroLia.PluginHarness;

import org.bukkit.entity.Player;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.jupiter.api.Test;

class SocketConnectionTest {
    @Test void connectsSendsStatusIsApprovedAndRetriesWhenDropped() throws Exception {
        CountDownLatch started = new CountDownLatch(1);
        List<WebSocket> statusFrom = new CopyOnWriteArrayList<>();
        WebSocketServer backend = new WebSocketServer(new InetSocketAddress("localhost", 8908)) {
            @Override public void onOpen(WebSocket conn, ClientHandshake handshake) {}
            @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) {}
            // Records each connection that sent a status, so a later entry from a different
            // connection proves a reconnect.
            @Override public void onMessage(WebSocket conn, String message) { if (message.contains("\"serverStatus\"")) statusFrom.add(conn); }
            @Override public void onError(WebSocket conn, Exception ex) {}
            @Override public void onStart() { started.countDown(); }
        };
        // Reuse lets the port be bound again soon after an earlier run closed it.
        backend.setReuseAddr(true);
        try (PluginHarness h = PluginHarness.start()) {
            backend.start();
            assertTrue(started.await(5, TimeUnit.SECONDS));
            // The harness swapped in a recorder, so reconnecting is what opens a real socket.
            h.plugin.reconnectSocket();
            await(h, () -> !statusFrom.isEmpty());
            WebSocket first = statusFrom.get(0);
            // Sending status alone does not approve the server.
            assertFalse(h.plugin.cobbleSocketClient.isApproved());
            first.send("{\"type\":\"approvalAccepted\",\"serverId\":\"srv-1\",\"serverName\":\"Survival\"}");
            await(h, () -> "srv-1".equals(Main.serverId));
            assertTrue(h.plugin.cobbleSocketClient.isApproved());
            assertEquals("Survival", h.plugin.getConfig().getString("serverName"));

            // Closing from the backend side drops approval, and /gamble then logs the reconnecting
            // notice.
            first.close();
            await(h, () -> !h.plugin.cobbleSocketClient.isApproved());
            Player alex = h.join("Alex");
            h.server.command(alex, "/gamble");
            assertTrue(h.saw("PelroLia is reconnecting"));
            await(h, () -> statusFrom.stream().anyMatch(conn -> conn != first));
        } finally {
            backend.stop(1000);
        }
    }

    private static void await(PluginHarness h, BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of one tick and 10 ms, about five seconds; fails if the condition never
        // held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) { h.tick(1); Thread.sleep(10); }
        assertTrue(done.getAsBoolean());
    }
}
