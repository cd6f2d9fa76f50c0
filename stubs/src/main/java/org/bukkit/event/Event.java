// Stand-in for the Paper API: base of all events (no static handler lists are needed here).
package org.bukkit.event;

public abstract class Event {
    public String getEventName() { return getClass().getSimpleName(); }
}
