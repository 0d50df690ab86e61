// Stand-in for the Paper API (see README.md).
package org.bukkit.event;

/** Order in which handlers are called, first to last. */
public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
