package com.braririo.tntcube.listener;

import com.braririo.tntcube.arena.Arena;
import com.braririo.tntcube.arena.ArenaManager;
import com.braririo.tntcube.prison.PrisonManager;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;

/**
 * Componente BlockProtectionListener del plugin TNTCube.
 */
public final class BlockProtectionListener implements Listener {

    private final ArenaManager arenaManager;
    private final PrisonManager prisonManager;

    /** Crea il listener della protezione dei blocchi. */
    public BlockProtectionListener(ArenaManager arenaManager, PrisonManager prisonManager) {
        this.arenaManager = arenaManager;
        this.prisonManager = prisonManager;
    }

    /**
     * Cancels any break inside the arena's protected zone or inside an active prison cell.
     * Otherwise, if the broken block has a correct material in the arena, the win condition
     * is re-checked on the next tick.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = false)
    public void onBreak(BlockBreakEvent event) {
        Block block = event.getBlock();
        Location location = block.getLocation();

        if (isInsideArenaProtectedZone(location) || prisonManager.isInsideActiveCell(location)) {
            event.setCancelled(true);
            return;
        }

        if (!arenaManager.exists()) {
            return;
        }
        Arena arena = arenaManager.arena();
        if (arena.correctMaterialAt(location.getBlockX(), location.getBlockY(), location.getBlockZ()) != null) {
            arenaManager.reevaluateWinConditionNextTick();
        }
    }

    /**
     * Blocca i piazzamenti nelle celle attive e nella zona superiore dell'arena; dentro l'arena
     * sostituisce il blocco piazzato con il materiale corretto.
     */
    @EventHandler(ignoreCancelled = true)
    public void onPlace(BlockPlaceEvent event) {
        Block block = event.getBlock();
        Location location = block.getLocation();

        if (prisonManager.isInsideActiveCell(location)) {
            event.setCancelled(true);
            return;
        }

        if (!arenaManager.exists()) {
            return;
        }
        Arena arena = arenaManager.arena();

        if (arena.isInsideTopSealZone(location)) {
            event.setCancelled(true);
            return;
        }

        Material correct = arena.correctMaterialAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
        if (correct != null) {
            block.setType(correct, false);
            arenaManager.reevaluateWinCondition();
        }
    }

    private boolean isInsideArenaProtectedZone(Location location) {
        return arenaManager.exists() && arenaManager.arena().isInsideProtectedZone(location);
    }
}
