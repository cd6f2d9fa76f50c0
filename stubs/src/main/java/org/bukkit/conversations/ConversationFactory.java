// Stand-in for the Paper API: settings for building conversations.
package org.bukkit.conversations;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class ConversationFactory {
    private final Plugin plugin;
    private Prompt firstPrompt;
    private boolean localEcho = true;
    private int timeoutSeconds;
    private final List<ConversationAbandonedListener> abandonedListeners = new ArrayList<>();

    public ConversationFactory(Plugin plugin) { this.plugin = plugin; }

    public ConversationFactory withFirstPrompt(Prompt prompt) { firstPrompt = prompt; return this; }
    public ConversationFactory withLocalEcho(boolean echo) { localEcho = echo; return this; }
    /** Abandons the conversation after this many seconds without input. */
    public ConversationFactory withTimeout(int seconds) { timeoutSeconds = seconds; return this; }

    /** Called whenever a built conversation ends, however it ends. */
    public ConversationFactory addConversationAbandonedListener(ConversationAbandonedListener listener) { abandonedListeners.add(listener); return this; }

    public Conversation buildConversation(Conversable forWhom) {
        return new Conversation(plugin, forWhom, firstPrompt, localEcho, timeoutSeconds, abandonedListeners);
    }
}
