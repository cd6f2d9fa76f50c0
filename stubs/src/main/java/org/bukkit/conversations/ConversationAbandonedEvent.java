// Stand-in for the Paper API: how a conversation ended: by its last prompt, or cut off (timeout, quit).
package org.bukkit.conversations;

public class ConversationAbandonedEvent {
    private final boolean graceful;

    public ConversationAbandonedEvent(boolean graceful) { this.graceful = graceful; }

    /** Whether the conversation ran to its end rather than being cut off. */
    public boolean gracefulExit() { return graceful; }
}
