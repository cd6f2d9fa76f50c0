// Stand-in for the Paper API: settings for building conversations.
package org.bukkit.conversations;

import java.util.*;

import org.bukkit.plugin.Plugin;

public class ConversationFactory {
    private final Plugin plugin;
    private Prompt firstPrompt;
    private boolean localEcho = true, modal = true;
    private int timeoutSeconds;
    private final List<String> escapes = new ArrayList<>();

    public ConversationFactory(Plugin plugin) { this.plugin = plugin; }

    public ConversationFactory withFirstPrompt(Prompt prompt) { firstPrompt = prompt; return this; }
    public ConversationFactory withLocalEcho(boolean echo) { localEcho = echo; return this; }
    public ConversationFactory withModality(boolean modal) { this.modal = modal; return this; }
    /** Abandons the conversation after this many seconds without input. */
    public ConversationFactory withTimeout(int seconds) { timeoutSeconds = seconds; return this; }
    public ConversationFactory withEscapeSequence(String sequence) { escapes.add(sequence); return this; }

    public Conversation buildConversation(Conversable forWhom) {
        return new Conversation(plugin, forWhom, firstPrompt, new HashMap<>(), localEcho, modal, timeoutSeconds, List.copyOf(escapes));
    }
}
