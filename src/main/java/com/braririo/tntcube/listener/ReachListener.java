package com.braririo.tntcube.listener;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Componente ReachListener del plugin TNTCube.
 */
public final class ReachListener implements Listener {

    private static final double BLOCK_REACH = 20.0;

    /** Applica il reach maggiore ai giocatori che entrano. */
    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        apply(event.getPlayer());
    }

    /** Imposta il valore base dell'attributo BLOCK_INTERACTION_RANGE a {@code BLOCK_REACH}. */
    public static void apply(Player player) {
        AttributeInstance attribute = player.getAttribute(Attribute.BLOCK_INTERACTION_RANGE);
        if (attribute != null) {
            attribute.setBaseValue(BLOCK_REACH);
        }
    }
}
