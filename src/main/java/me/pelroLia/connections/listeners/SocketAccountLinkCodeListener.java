/*
 * Handles an account-link message from the backend. A message without a code is logged and
 * dropped. Otherwise the code is logged to the console and, on the main thread, sent as clickable
 * copy-to-clipboard text to each online player who passes the admin access check.
 */
package me.pelroLia.connections.listeners;

import com.google.gson.JsonObject;

import me.pelroLia.Main;
import me.pelroLia.connections.CobbleSocketClient;
import me.pelroLia.connections.SocketMessageListener;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/** Shows the owner (players with admin access, and the console) the code that links this server to a PelroLia account. */
public final class SocketAccountLinkCodeListener extends SocketMessageListener {
    public SocketAccountLinkCodeListener(String messageType, CobbleSocketClient socketClient) { super(messageType, socketClient); }

    @Override public void trigger(JsonObject json) {
        if (!json.has("code")) {
            Main.getInstance().getLogger().warning("PelroLia sent an account link message without a code.");
            return;
        }
        String code = json.get("code").getAsString();
        // Iterating players and sending them messages happen on the main thread through the
        // scheduler.
        Bukkit.getScheduler().runTask(Main.getInstance(), () -> {
            Main.getInstance().getLogger().info("Link this server to your PelroLia account with the code " + code + ".");
            Component message = Component.text("Link this server to your PelroLia account with the code ", NamedTextColor.GRAY)
                    .append(Component.text(code, NamedTextColor.YELLOW)
                            .hoverEvent(HoverEvent.showText(Component.text("Click to copy", NamedTextColor.GRAY)))
                            .clickEvent(ClickEvent.copyToClipboard(code)));
            // With permissions.admin false, hasAccess lets every online player see the code.
            for (Player player : Bukkit.getOnlinePlayers()) if (Main.hasAccess(player, "admin")) player.sendMessage(message);
        });
    }
}
