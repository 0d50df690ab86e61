// Stand-in for the Paper API (see README.md): an event; every one can be cancelled here.
package org.bukkit.event;

/** Something that happened, handed to the listeners. */
public abstract class Event implements Cancellable {
    private boolean cancelled;

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
}
