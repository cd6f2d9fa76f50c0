// Stand-in for the Paper API: a prompt that waits for a line of text.
package org.bukkit.conversations;

public abstract class StringPrompt implements Prompt {
    @Override public boolean blocksForInput(ConversationContext context) { return true; }
}
