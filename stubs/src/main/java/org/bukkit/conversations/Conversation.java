// Stand-in for the Paper API: a running exchange of prompts and the conversable's chat lines.
package org.bukkit.conversations;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

public class Conversation {
    public enum ConversationState { UNSTARTED, STARTED, ABANDONED }

    private final ConversationContext context;
    private final Prompt firstPrompt;
    private final boolean localEcho;
    private final int timeoutSeconds;
    private final List<ConversationAbandonedListener> abandonedListeners;
    private Prompt current;
    private ConversationState state = ConversationState.UNSTARTED;
    private BukkitTask timeout;

    public Conversation(Plugin plugin, Conversable forWhom, Prompt firstPrompt, boolean localEcho, int timeoutSeconds, List<ConversationAbandonedListener> abandonedListeners) {
        this.context = new ConversationContext(plugin, forWhom);
        this.firstPrompt = firstPrompt; this.localEcho = localEcho; this.timeoutSeconds = timeoutSeconds;
        this.abandonedListeners = List.copyOf(abandonedListeners);
    }

    public Conversable getForWhom() { return context.getForWhom(); }
    public ConversationState getState() { return state; }

    public void begin() {
        if (state != ConversationState.UNSTARTED) return;
        current = firstPrompt;
        getForWhom().beginConversation(this);
    }

    /** Called by the conversable when this conversation becomes active: shows the prompt text. */
    public void outputNextPrompt() {
        state = ConversationState.STARTED;
        while (current != null) {
            String text = current.getPromptText(context);
            // Blank or null prompt text is skipped here, and no prefix is added; Bukkit sends
            // every prompt text after the conversation's prefix.
            if (text != null && !text.isBlank()) getForWhom().sendRawMessage(text);
            if (current.blocksForInput(context)) { armTimeout(); return; }
            current = current.acceptInput(context, null);
        }
        finish(true);
    }

    public void acceptInput(String input) {
        if (state != ConversationState.STARTED || current == null) return;
        if (localEcho) getForWhom().sendRawMessage(input);
        current = current.acceptInput(context, input);
        outputNextPrompt();
    }

    /** Cuts the conversation off (a timeout or the player leaving): not a graceful exit. */
    public void abandon() {
        if (state == ConversationState.ABANDONED) return;
        finish(false);
    }

    private void finish(boolean graceful) {
        state = ConversationState.ABANDONED;
        if (timeout != null) timeout.cancel();
        getForWhom().abandonConversation(this);
        ConversationAbandonedEvent event = new ConversationAbandonedEvent(graceful);
        abandonedListeners.forEach(listener -> listener.conversationAbandoned(event));
    }

    private void armTimeout() {
        if (timeout != null) timeout.cancel();
        if (timeoutSeconds > 0) timeout = Bukkit.getScheduler().runTaskLater(context.getPlugin(), this::abandon, timeoutSeconds * 20L);
    }
}
