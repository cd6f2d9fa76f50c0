// Stand-in for the Paper API: a chat line about to be shown to its recipients.
package org.bukkit.event.player;

import java.util.Set;

import org.bukkit.entity.Player;

public class AsyncPlayerChatEvent extends PlayerEvent {
    private final String message;
    private final Set<Player> recipients;

    public AsyncPlayerChatEvent(boolean async, Player player, String message, Set<Player> recipients) {
        super(player); this.message = message; this.recipients = recipients;
    }

    public String getMessage() { return message; }
    /** Format with %1$s for the name and %2$s for the message. */
    public String getFormat() { return "<%1$s> %2$s"; }
    public Set<Player> getRecipients() { return recipients; }
}
