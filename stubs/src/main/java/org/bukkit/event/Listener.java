// Stand-in for the Paper API (see README.md).
package org.bukkit.event;

/** Holds {@link EventHandler} methods. */
public interface Listener {
}
