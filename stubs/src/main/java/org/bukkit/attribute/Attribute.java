// Stand-in for the Paper API (see README.md): the attribute that the plug-in sets.
package org.bukkit.attribute;

/** An attribute of a living entity. */
public enum Attribute {
    BLOCK_INTERACTION_RANGE
}
