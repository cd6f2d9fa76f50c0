// Stand-in for the Paper API: told when a conversation ends.
package org.bukkit.conversations;

public interface ConversationAbandonedListener {
    void conversationAbandoned(ConversationAbandonedEvent abandonedEvent);
}
