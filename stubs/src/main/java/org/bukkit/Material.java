// Stand-in for the Paper API (see README.md): the materials that the plug-in and its config name,
// a few common blocks and one item that is not a block.
package org.bukkit;

import java.util.Locale;

/** A kind of block or item. */
public enum Material {
    AIR(true, false),
    BEDROCK(true, true),
    STONE(true, true),
    DIRT(true, true),
    OAK_PLANKS(true, true),
    QUARTZ_BLOCK(true, true),
    GLASS(true, false),
    BLACK_STAINED_GLASS(true, false),
    IRON_BARS(true, false),
    TNT(true, true),
    DIAMOND(false, false);

    private final boolean block;
    private final boolean occluding;

    Material(boolean block, boolean occluding) {
        this.block = block;
        this.occluding = occluding;
    }

    public boolean isBlock() { return block; }

    public boolean isAir() { return this == AIR; }

    /** Whether the block fills its whole space and hides what is behind it. */
    public boolean isOccluding() { return occluding; }

    /** The material of the given name, in any case, or null. */
    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
