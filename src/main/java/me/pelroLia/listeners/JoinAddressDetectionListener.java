/*
 * Captures the address each player used to join and hands it to PublicJoinAddress on the main
 * thread. For each login the server allowed, it reads the client's virtual host through reflection
 * when the Player offers one. Otherwise it combines the login event's hostname with a port taken
 * from hosting-panel environment variables, falling back to the Bukkit server port.
 */
package me.pelroLia.listeners;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;

import me.pelroLia.Main;
import me.pelroLia.config.PublicJoinAddress;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;

public final class JoinAddressDetectionListener implements Listener {
    private final Main plugin;

    public JoinAddressDetectionListener(Main plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onLogin(PlayerLoginEvent event) {
        // Denied logins are skipped, and MONITOR priority runs this after other listeners have
        // settled the result.
        if (event.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            return;
        }

        // Prefer the virtual host the client connected to; otherwise use the login hostname
        // and a detected port. The observer runs on the next server tick.
        InetSocketAddress virtualHost = virtualHost(event.getPlayer());
        String hostname = virtualHost == null ? event.getHostname() : virtualHost.getHostString();
        int port = virtualHost == null ? detectedAllocationPort() : virtualHost.getPort();
        Bukkit.getScheduler().runTask(
                plugin,
                () -> PublicJoinAddress.observePlayerHandshake(plugin, hostname, port)
        );
    }

    /**
     * getVirtualHost is looked up by reflection, so a Player class without it yields null. Any
     * lookup, access or invocation failure, or a value that is not an InetSocketAddress, also
     * yields null.
     */
    private InetSocketAddress virtualHost(Player player) {
        try {
            Method method = player.getClass().getMethod("getVirtualHost");
            Object value = method.invoke(player);
            return value instanceof InetSocketAddress address ? address : null;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return null;
        }
    }

    private int detectedAllocationPort() {
        String[] panelVariables = {
                "SERVER_PORT",
                "P_SERVER_PORT",
                "PUBLIC_PORT",
                "EXTERNAL_PORT",
                "ALLOCATED_PORT",
                "PRIMARY_PORT",
                "MINECRAFT_SERVER_PORT",
                "MINECRAFT_PORT",
                "MC_PORT",
                "PANEL_PORT"
        };
        for (String name : panelVariables) {
            try {
                // The first environment variable holding a valid port wins.
                int port = Integer.parseInt(String.valueOf(System.getenv(name)).trim());
                // An unset variable becomes "null" through String.valueOf and fails parsing, as
                // does blank or non-numeric text. A parsed 0, or any value outside 1 to 65535,
                // also moves on to the next name.
                if (port >= 1 && port <= 65_535) {
                    return port;
                }
            } catch (NumberFormatException ignored) {
                // Try the next variable, then the Bukkit value.
            }
        }
        // Used only when none of the variables holds a usable port.
        return Bukkit.getPort();
    }
}
