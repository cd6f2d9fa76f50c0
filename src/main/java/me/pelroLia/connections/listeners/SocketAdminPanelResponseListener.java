/*
 * Handles the backend's owner panel reply. The player UUID and URL are parsed on the socket
 * thread, and anything other than an absolute https link, or http in test mode, is refused. The
 * main thread then takes the matching pending request out of the map. The link is shown only when
 * that request exists and has not expired, and the reply is acknowledged in that case even if the
 * player has gone offline.
 */
package me.pelroLia.connections.listeners;

import com.google.gson.JsonObject;

import java.net.URI;
import java.util.UUID;

import me.pelroLia.Main;
import me.pelroLia.connections.CobbleSocketClient;
import me.pelroLia.connections.SocketMessageListener;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/** Delivers the owner panel link to the player whose request (pendingAdminPanelRequests) has not expired. */
public final class SocketAdminPanelResponseListener extends SocketMessageListener {
    public SocketAdminPanelResponseListener(String messageType, CobbleSocketClient socketClient) { super(messageType, socketClient); }

    @Override public void trigger(JsonObject json) {
        final UUID playerUUID;
        final URI url;
        try {
            playerUUID = UUID.fromString(json.get("playerUUID").getAsString());
            url = URI.create(json.get("url").getAsString());
            // Anything thrown in this block, including a missing field, is logged as an invalid
            // response.
            if (url.getHost() == null || !("https".equalsIgnoreCase(url.getScheme()) || (Main.testMode && "http".equalsIgnoreCase(url.getScheme())))) throw new IllegalArgumentException("not a web link");
        } catch (RuntimeException error) {
            Main.getInstance().getLogger().warning("PelroLia returned an invalid owner panel response.");
            return;
        }
        Bukkit.getScheduler().runTask(Main.getInstance(), () -> {
            // remove makes each request usable once: a second reply for the same player finds
            // nothing.
            Long expiry = Main.getInstance().pendingAdminPanelRequests.remove(playerUUID);
            // Expiry is a deadline in epoch milliseconds; an expired request is still removed, and
            // its link is ignored.
            if (expiry == null || expiry < System.currentTimeMillis()) {
                Main.getInstance().getLogger().warning("Ignored an owner panel link for " + playerUUID + ": no pending request.");
                return;
            }
            Player player = Bukkit.getPlayer(playerUUID);
            if (player != null) {
                player.sendMessage(Component.text("Click this private link to open your PelroLia owner panel: ", NamedTextColor.GRAY)
                        .append(Component.text(url.toString(), NamedTextColor.YELLOW)
                                .hoverEvent(HoverEvent.showText(Component.text("Private one-use link. Do not share it.", NamedTextColor.RED)))
                                .clickEvent(ClickEvent.openUrl(url.toString()))));
                Main.getInstance().getLogger().info("Delivered the PelroLia owner panel link to " + player.getName() + ".");
            } else Main.getInstance().getLogger().warning("PelroLia sent an owner panel link, but the requesting player is no longer online: " + playerUUID);
            acknowledgeResponse(json);
        });
    }
}
