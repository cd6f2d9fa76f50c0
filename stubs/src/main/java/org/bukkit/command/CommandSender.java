// Stand-in for the Paper API: anyone who can run commands and receive messages.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;

import org.bukkit.*;

public interface CommandSender extends Audience {
    void sendMessage(String message);
    @Override void sendMessage(Component message);
    default void sendMessage(String... messages) { for (String m : messages) sendMessage(m); }
    String getName();
    boolean hasPermission(String permission);
    boolean isOp();
    default Server getServer() { return Bukkit.getServer(); }
}
