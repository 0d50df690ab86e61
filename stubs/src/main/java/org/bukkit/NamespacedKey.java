// Stand-in for the Paper API (see README.md): a key owned by a plug-in.
package org.bukkit;

import java.util.Locale;

import org.bukkit.plugin.Plugin;

/** A key in the namespace of a plug-in. */
public record NamespacedKey(String namespace, String key) {

    public NamespacedKey(Plugin plugin, String key) {
        this(plugin.getName().toLowerCase(Locale.ROOT), key);
    }
}
