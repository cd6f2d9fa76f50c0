// Stand-in for the Paper API: base of all events (no static handler lists are needed here).
package org.bukkit.event;

public abstract class Event {
    private final boolean async;

    protected Event() { this(false); }
    protected Event(boolean async) { this.async = async; }

    public String getEventName() { return getClass().getSimpleName(); }
    public boolean isAsynchronous() { return async; }
    public HandlerList getHandlers() { return HandlerList.NONE; }
}
