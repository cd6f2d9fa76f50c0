// Stand-in for the Paper API: marks classes holding @EventHandler methods.
package org.bukkit.event;

public interface Listener {}
