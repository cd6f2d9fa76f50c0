// Stand-in for the Paper API: someone who can hold a conversation (players).
package org.bukkit.conversations;

public interface Conversable {
    boolean beginConversation(Conversation conversation);
    void abandonConversation(Conversation conversation);
    void sendRawMessage(String message);
}
