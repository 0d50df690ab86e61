// Stand-in for the Paper API (see README.md).
package org.bukkit;

/** A player, online or not. */
public interface OfflinePlayer {
    String getName();
}
