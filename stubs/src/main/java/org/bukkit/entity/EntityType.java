// Stand-in for the Paper API (see README.md): the entities that the plug-in spawns.
package org.bukkit.entity;

/** A kind of entity. */
public enum EntityType {
    TNT,
    FIREWORK_ROCKET
}
