// Stand-in for the Paper API (see README.md): the sounds that the plug-in plays.
package org.bukkit;

/** A sound; the stand-in server only prints it. */
public enum Sound {
    ENTITY_LIGHTNING_BOLT_THUNDER,
    ENTITY_EXPERIENCE_ORB_PICKUP,
    ENTITY_VILLAGER_NO
}
