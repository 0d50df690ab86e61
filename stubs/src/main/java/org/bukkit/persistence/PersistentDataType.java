// Stand-in for the Paper API (see README.md).
package org.bukkit.persistence;

/** The type of a value kept in a {@link PersistentDataContainer}. */
public final class PersistentDataType<P, C> {
    public static final PersistentDataType<String, String> STRING = new PersistentDataType<>();

    private PersistentDataType() {
    }
}
