// Stand-in for the Paper API (see README.md).
package org.bukkit.util;

import java.util.Collection;

/** String helpers for tab completion. */
public final class StringUtil {
    private StringUtil() {
    }

    /** Adds to {@code collection} the originals that start with {@code token}, ignoring case. */
    public static <T extends Collection<? super String>> T copyPartialMatches(
            String token, Iterable<String> originals, T collection) {
        for (String original : originals) {
            if (original.regionMatches(true, 0, token, 0, token.length())) {
                collection.add(original);
            }
        }
        return collection;
    }
}
