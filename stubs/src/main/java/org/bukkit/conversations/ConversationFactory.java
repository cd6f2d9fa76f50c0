// Stand-in for the Paper API: settings for building conversations.
package org.bukkit.conversations;

import org.bukkit.plugin.Plugin;

public class ConversationFactory {
    private final Plugin plugin;
    private Prompt firstPrompt;
    private boolean localEcho = true;
    private int timeoutSeconds;

    public ConversationFactory(Plugin plugin) { this.plugin = plugin; }

    public ConversationFactory withFirstPrompt(Prompt prompt) { firstPrompt = prompt; return this; }
    public ConversationFactory withLocalEcho(boolean echo) { localEcho = echo; return this; }
    /** Abandons the conversation after this many seconds without input. */
    public ConversationFactory withTimeout(int seconds) { timeoutSeconds = seconds; return this; }

    public Conversation buildConversation(Conversable forWhom) {
        return new Conversation(plugin, forWhom, firstPrompt, localEcho, timeoutSeconds);
    }
}
