// Stand-in for the Paper API: an event a listener can cancel.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();
}
