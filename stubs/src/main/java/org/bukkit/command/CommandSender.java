// Stand-in for the Paper API: anyone who can run commands and receive messages.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;

public interface CommandSender extends Audience {
    void sendMessage(String message);
    @Override void sendMessage(Component message);
    boolean hasPermission(String permission);
}
