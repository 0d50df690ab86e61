/*
 * Tags primed TNT with its kind by storing the enum name as a string in the entity's persistent
 * data, under a plugin-scoped key, so the kind can be read back later.
 */
package com.braririo.tntcube.util;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;

public final class TntMarker {
    public enum Type {
        NORMAL,
        SUPER,
        MINI
    }

    private final NamespacedKey key;

    public TntMarker(Plugin plugin) {
        this.key = new NamespacedKey(plugin, "marked_tnt_type");
    }

    public void mark(TNTPrimed tnt, Type type) {
        tnt.getPersistentDataContainer().set(key, PersistentDataType.STRING, type.name());
    }

    /**
     * Only checks that a string is present, so a stored name that no longer matches a constant
     * still counts as marked.
     */
    public boolean isMarked(TNTPrimed tnt) {
        return tnt.getPersistentDataContainer().has(key, PersistentDataType.STRING);
    }

    /**
     * Unmarked TNT and unrecognised stored names both read as NORMAL, so this never returns null.
     */
    public Type typeOf(TNTPrimed tnt) {
        String raw = tnt.getPersistentDataContainer().get(key, PersistentDataType.STRING);
        if (raw == null) {
            return Type.NORMAL;
        }
        try {
            return Type.valueOf(raw);
        } catch (IllegalArgumentException ignored) {
            return Type.NORMAL;
        }
    }
}
