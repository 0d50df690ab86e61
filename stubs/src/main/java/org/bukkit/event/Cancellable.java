// Stand-in for the Paper API (see README.md); ProtocolLib's packet events implement it.
package org.bukkit.event;

/** Something that can be cancelled. */
public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancelled);
}
