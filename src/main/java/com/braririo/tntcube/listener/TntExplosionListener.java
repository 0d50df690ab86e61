package com.braririo.tntcube.listener;

import com.braririo.tntcube.arena.Arena;
import com.braririo.tntcube.arena.ArenaManager;
import com.braririo.tntcube.config.ConfigManager;
import com.braririo.tntcube.util.FireworkUtil;
import com.braririo.tntcube.util.TntMarker;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.util.Vector;

/**
 * Componente TntExplosionListener del plugin TNTCube.
 */
public final class TntExplosionListener implements Listener {

    private final ArenaManager arenaManager;
    private final ConfigManager config;
    private final TntMarker marker;

    /** Crea il listener dell'esplosione delle TNT. */
    public TntExplosionListener(ArenaManager arenaManager, ConfigManager config, TntMarker marker) {
        this.arenaManager = arenaManager;
        this.config = config;
        this.marker = marker;
    }

    /**
     * Removes the destroyed blocks without dropping items, applies optional knockback to nearby
     * players, spawns a firework burst if enabled, shows the rocket title and re-checks the win condition.
     */
    @EventHandler(ignoreCancelled = true)
    public void onExplode(EntityExplodeEvent event) {
        if (!(event.getEntity() instanceof TNTPrimed tnt) || !marker.isMarked(tnt)) {
            return;
        }

        Location explosionLocation = event.getLocation();

        if (marker.typeOf(tnt) == TntMarker.Type.MINI) {
            // Mini TNT: only a single block is broken.
            breakWithoutDrops(event, singleBlockFor(event));
        } else {
            breakWithoutDrops(event, new ArrayList<>(event.blockList()));
        }

        if (!arenaManager.exists()) {
            return;
        }
        Arena arena = arenaManager.arena();

        if (config.playerKnockback()) {
            applyKnockback(arena, explosionLocation);
        }
        if (arena.isExplosionFireworksEnabled()) {
            FireworkUtil.burst(explosionLocation, config.firstTntExplodeColor(), config.secondTntExplodeColor());
        }

        showPerExplosionTitle(explosionLocation);
        arenaManager.reevaluateWinConditionNextTick();
    }

    /** Breaks blocks manually (no drops) and prevents Bukkit from breaking them again. */
    private void breakWithoutDrops(EntityExplodeEvent event, List<Block> blocksToBreak) {
        for (Block block : blocksToBreak) {
            block.setType(Material.AIR, false);
        }
        event.blockList().clear();
    }

    /** Mini TNT: a single block - the one at the explosion point, or the one below it if that is air. */
    private List<Block> singleBlockFor(EntityExplodeEvent event) {
        Block target = event.getLocation().getBlock();
        if (target.getType().isAir()) {
            target = target.getRelative(BlockFace.DOWN);
        }
        return target.getType().isAir() ? List.of() : List.of(target);
    }

    /** Applica il knockback ai giocatori vicini all'esplosione. */
    private void applyKnockback(Arena arena, Location explosionLocation) {
        double radius = arena.explosionAffectRadius();
        for (Player player : explosionLocation.getWorld().getPlayers()) {
            Location playerLoc = player.getLocation();
            if (playerLoc.distanceSquared(explosionLocation) > radius * radius) {
                continue;
            }
            if (Math.abs(playerLoc.getY() - explosionLocation.getY()) > 6) {
                continue;
            }
            Vector direction = playerLoc.toVector().subtract(explosionLocation.toVector());
            if (direction.lengthSquared() < 1.0E-4) {
                direction = new Vector(0, 0, 0);
            } else {
                direction.normalize();
            }
            Vector knockback = direction.multiply(0.8).setY(0.5);
            player.setVelocity(player.getVelocity().add(knockback));
        }
    }

    /** Shows the configured rocket title and subtitle to every player in the explosion's world. */
    private void showPerExplosionTitle(Location location) {
        Component title = Component.text(config.tntRocketTxt(), config.tntRocketColor());
        Component subtitle = Component.text(config.tntRocketSubTxt(), config.tntRocketSubColor());
        Title rocketTitle = Title.title(title, subtitle);
        for (Player player : location.getWorld().getPlayers()) {
            player.showTitle(rocketTitle);
        }
    }
}
