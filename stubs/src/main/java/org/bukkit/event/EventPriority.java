// Stand-in for the Paper API: listener order, NORMAL first, MONITOR last.
package org.bukkit.event;

public enum EventPriority { NORMAL, MONITOR }
