// Stand-in for the Paper API (see README.md).
package org.bukkit.plugin;

/** An installed plug-in. */
public interface Plugin {
    String getName();
}
