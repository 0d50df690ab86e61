/*
 * Turns color names into Adventure text colors or Bukkit colors, returning the caller's fallback
 * for null, blank or unknown names.
 */
package com.braririo.tntcube.util;

import java.lang.reflect.Field;
import java.util.Locale;

import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.Color;

public final class ColorUtil {
    private ColorUtil() {}

    public static TextColor parseTextColor(String raw, TextColor fallback) {
        if (raw == null || raw.isBlank()) {
            return fallback;
        }
        // Input is trimmed and lowercased to match NamedTextColor's name keys, so " Red " resolves
        // to red.
        TextColor parsed = NamedTextColor.NAMES.value(raw.trim().toLowerCase(Locale.ROOT));
        return parsed == null ? fallback : parsed;
    }

    public static Color parseBukkitColor(String raw, Color fallback) {
        if (raw == null || raw.isBlank()) {
            return fallback;
        }
        try {
            // Looks up a public field of Color by the uppercased name, so "aqua" reads Color.AQUA;
            // a missing field lands in the catch.
            Field field = Color.class.getField(raw.trim().toUpperCase(Locale.ROOT));
            Object value = field.get(null);
            return value instanceof Color color ? color : fallback;
        } catch (ReflectiveOperationException ignored) {
            return fallback;
        }
    }
}
