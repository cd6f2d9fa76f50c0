/*
 * Delivers a one-use web login link to a player when the socket returns a token for them, and
 * times out requests that get no answer. expect records a pending request for the player and
 * schedules a warning. trigger checks the response, clears the pending entry and sends a clickable
 * link on the main thread. The shared PENDING map ties the two together, and cancel drops an entry
 * so no timeout warning appears.
 */
package me.pelroLia.connections.listeners;

import com.google.gson.JsonObject;

import java.net.URI;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.logging.Level;

import me.pelroLia.Main;
import me.pelroLia.connections.CobbleSocketClient;
import me.pelroLia.connections.SocketMessageListener;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class SocketTokenResponseListener extends SocketMessageListener {
    /**
     * Maps each player UUID to the nanoTime stamp of their latest expect call. It is static, so
     * all instances share it, and it is used from both the socket thread and the main thread.
     */
    private static final ConcurrentMap<UUID, Long> PENDING = new ConcurrentHashMap<>();

    public SocketTokenResponseListener(String messageType, CobbleSocketClient socketClient) {
        super(messageType, socketClient);
    }

    @Override
    public void trigger(JsonObject json) {
        if (!json.has("token") || !json.has("playerUUID")) {
            Main.getInstance().getLogger().warning("PelroLia returned an incomplete login-link response.");
            return;
        }

        final String token;
        final UUID playerUUID;
        try {
            token = json.get("token").getAsString();
            playerUUID = UUID.fromString(json.get("playerUUID").getAsString());
        } catch (RuntimeException error) {
            Main.getInstance().getLogger().log(Level.WARNING, "PelroLia returned an invalid login-link response.", error);
            return;
        }

        // The link is built before scheduling, so the URL check runs on the socket thread.
        final String linkUrl = getLink(json, token);

        // Deliver the link on the main server thread before touching the Bukkit API.
        Bukkit.getScheduler().runTask(Main.getInstance(), () -> {
            try {
                // Removing the entry here stops the pending timeout from also warning the player.
                PENDING.remove(playerUUID);
                Player player = Bukkit.getPlayer(playerUUID);
                if (player == null || !player.isOnline()) {
                    Main.getInstance().getLogger().warning(
                            "PelroLia generated a login link, but the requesting player is no longer online: " + playerUUID
                    );
                    // acknowledgeResponse is still called when the player has left, just as on the
                    // delivery path below.
                    acknowledgeResponse(json);
                    return;
                }

                Component linkMessage = Component.text(linkUrl, NamedTextColor.YELLOW)
                        .hoverEvent(HoverEvent.showText(Component.text("Private one-use link. Do not share it.", NamedTextColor.RED)))
                        .clickEvent(ClickEvent.openUrl(linkUrl));
                player.sendMessage(
                        Component.text("Click this private link to open PelroLia: ", NamedTextColor.GRAY)
                                .append(linkMessage)
                );
                acknowledgeResponse(json);
                Main.getInstance().getLogger().info("Delivered the PelroLia login link to " + player.getName() + ".");
            } catch (RuntimeException error) {
                Main.getInstance().getLogger().log(Level.SEVERE, "Received a PelroLia login link but could not deliver it to " + playerUUID + ".", error);
            }
        });
    }

    public static void expect(Player player) {
        UUID playerUUID = player.getUniqueId();
        // The nanoTime stamp identifies this request. A later expect for the same player
        // overwrites it, and the two-argument remove then fails for the older timer, so only the
        // newest request can warn.
        long requestId = System.nanoTime();
        PENDING.put(playerUUID, requestId);
        // The check runs after 200 ticks, about ten seconds at the normal 20 ticks per second.
        Bukkit.getScheduler().runTaskLater(Main.getInstance(), () -> {
            if (PENDING.remove(playerUUID, requestId) && player.isOnline()) {
                player.sendMessage(Component.text(
                        "PelroLia did not return a login link. Use /pelrolia panel to check the connection, then try /gamble again.",
                        NamedTextColor.RED
                ));
            }
        }, 200L);
    }

    public static void cancel(UUID playerUUID) {
        PENDING.remove(playerUUID);
    }

    @NotNull
    private static String getLink(JsonObject json, String token) {
        String direct = responseUrl(json);
        // A valid url in the response wins. Otherwise the token is appended to a built-in login
        // address chosen by testMode.
        if (direct != null) return direct;
        return (Main.testMode
                ? "http://localhost:8908/auth/magic-login?token="
                : "https://betting-service.example/auth/magic-login?token=") + token;
    }

    private static String responseUrl(JsonObject json) {
        if (!json.has("url")) return null;
        try {
            URI uri = URI.create(json.get("url").getAsString());
            // Only https is accepted, plus http in test mode, and the URI must have a host. For
            // example, an ftp URL or "https:/path" with no host returns null and triggers the
            // fallback.
            boolean allowed = "https".equalsIgnoreCase(uri.getScheme()) || (Main.testMode && "http".equalsIgnoreCase(uri.getScheme()));
            return allowed && uri.getHost() != null ? uri.toString() : null;
        } catch (RuntimeException ignored) {
            return null;
        }
    }
}
