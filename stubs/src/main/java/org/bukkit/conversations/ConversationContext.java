// Stand-in for the Paper API: who a conversation is with, and its session data.
package org.bukkit.conversations;

import java.util.Map;

import org.bukkit.plugin.Plugin;

public class ConversationContext {
    private final Plugin plugin;
    private final Conversable forWhom;
    private final Map<Object, Object> data;

    public ConversationContext(Plugin plugin, Conversable forWhom, Map<Object, Object> data) { this.plugin = plugin; this.forWhom = forWhom; this.data = data; }

    public Plugin getPlugin() { return plugin; }
    public Conversable getForWhom() { return forWhom; }
    public Object getSessionData(Object key) { return data.get(key); }
    public void setSessionData(Object key, Object value) { data.put(key, value); }
    public Map<Object, Object> getAllSessionData() { return data; }
}
