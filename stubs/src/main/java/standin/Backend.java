// Stand-in for the PelroLia website backend: a plain WebSocket server that prints what the plug-in sends and sends what you type; no canned answers.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/**
 * The PelroLia website backend is a game's server and is not rebuilt. This listens on 127.0.0.1:8908 (or the port
 * given as first argument), prints every message the plug-in sends ({@code < ...}), and sends each non-blank line
 * typed on standard input to every open connection. It never approves, links or grants anything by itself.
 * End of standard input stops it.
 */
public final class Backend extends WebSocketServer {
    private volatile boolean started;

    private Backend(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8908;
        Backend backend = new Backend(port);
        backend.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            List<WebSocket> open = backend.getConnections().stream().filter(WebSocket::isOpen).toList();
            if (open.isEmpty()) {
                say("! no connection open; not sent");
                continue;
            }
            for (WebSocket connection : open) connection.send(line);
            say("> sent to " + open.size() + (open.size() == 1 ? " connection" : " connections"));
        }
        say("end of input; stopping");
        backend.stop(1000);
    }

    private static void say(String line) {
        synchronized (System.out) {
            System.out.println(line);
            System.out.flush();
        }
    }

    @Override
    public void onStart() {
        started = true;
        say("listening on ws://" + getAddress().getHostString() + ":" + getPort()
                + "/ ; each line you type is sent to the plug-in");
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        say("> connected " + conn.getRemoteSocketAddress() + " " + handshake.getResourceDescriptor());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        say("> closed " + conn.getRemoteSocketAddress() + " (" + code + (reason == null || reason.isEmpty() ? "" : " " + reason)
                + (remote ? ", by the plug-in" : "") + ")");
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        say("< " + message);
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer message) {
        say("< (binary message, " + message.remaining() + " bytes)");
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        say("! " + (conn != null ? conn.getRemoteSocketAddress() + ": " : "") + ex);
        if (!started) {
            say("! could not listen on port " + getPort());
            System.exit(1);
        }
    }
}
