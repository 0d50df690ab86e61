package com.braririo.tntcube.arena;

import com.braririo.tntcube.config.ConfigManager;
import com.braririo.tntcube.timer.WinTimer;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Owns the single arena, its win timer and the fill operations on it.
 */
public final class ArenaManager {

    /** Outcome of a fill request, mapped to chat messages by the command layer. */
    public enum FillOutcome { NO_ARENA, ALREADY_FULL_DISTURBED, ALREADY_FULL, OK }

    private final JavaPlugin plugin;
    private final ConfigManager config;
    private final WinTimer winTimer;
    private Arena arena;

    public ArenaManager(JavaPlugin plugin, ConfigManager config) {
        this.plugin = plugin;
        this.config = config;
        this.winTimer = new WinTimer(plugin, config, this::onWin);
    }

    // ========================================================================
    //   WIN REACTION
    // ========================================================================

    /** Called by the win timer when the countdown ends. */
    private void onWin() {
        // Clear the interior so a new round starts with the same shape and size.
        if (arena != null) {
            arena.clearInterior();
        }
    }

    // ========================================================================
    //   STATE
    // ========================================================================

    public boolean exists() { return arena != null; }

    public Arena arena() { return arena; }

    public WinTimer winTimer() { return winTimer; }

    // ========================================================================
    //   LIFECYCLE
    // ========================================================================

    /**
     * Creates the arena at the given location.
     *
     * @param rawSize   first argument (side of the interior area)
     * @param rawHeight second argument (total height, size:height)
     */
    public String create(Location location, int rawSize, int rawHeight) {
        int clampedRawSize = clamp(rawSize, 3, config.maxArenaSize());
        int size = ArenaGeometry.roundUpToOdd(clampedRawSize);
        int heightArg = clamp(rawHeight, 3, config.maxArenaHeight());
        winTimer.stopSilently();

        if (arena == null) {
            arena = new Arena();
        } else {
            arena.demolish();
        }

        World world = location.getWorld();
        arena.initialize(world, location.getBlockX(), location.getBlockZ(),
                location.getBlockY(), size, heightArg, config.layers());
        config.setSize(size);
        config.setHeight(heightArg);

        persistLocation(world, location.getBlockX(), location.getBlockY(), location.getBlockZ());
        StringBuilder message = new StringBuilder(
                "Box creata: larghezza " + arena.totalWidth() + ", altezza " + arena.totalHeight() + ".");
        if (size != rawSize) {
            message.append(" (size ").append(rawSize).append(" era pari, arrotondato a ").append(size).append(")");
        }
        return message.toString();
    }

    public boolean delete() {
        if (arena == null) {
            return false;
        }
        winTimer.stopSilently();
        arena.demolish();
        arena = null;
        config.setArenaLocationString("");
        return true;
    }

    /**
     * Resizes the existing arena (Y stays fixed, footprint and height are
     * rebuilt). No-op returning false when no arena exists yet.
     */
    public boolean resize(int rawSize, int rawHeight) {
        if (arena == null) {
            return false;
        }
        int clampedRawSize = clamp(rawSize, 3, config.maxArenaSize());
        int size = ArenaGeometry.roundUpToOdd(clampedRawSize);
        int heightArg = clamp(rawHeight, 3, config.maxArenaHeight());
        winTimer.stopSilently();
        arena.resize(size, heightArg);
        config.setSize(size);
        config.setHeight(heightArg);
        return true;
    }

    private void persistLocation(World world, int x, int y, int z) {
        config.setArenaLocationString(world.getName() + "," + x + "," + y + "," + z);
    }

    /** Rebuilds the saved arena on plugin startup, if present. */
    public void restoreFromConfigIfPresent() {
        String raw = config.arenaLocationString();
        if (raw == null || raw.isBlank()) {
            return;
        }
        String[] parts = raw.split(",");
        if (parts.length != 4) {
            plugin.getLogger().warning("Posizione arena salvata non valida, ignorata: " + raw);
            return;
        }
        World world = Bukkit.getWorld(parts[0]);
        if (world == null) {
            plugin.getLogger().warning("Mondo '" + parts[0] + "' non trovato, impossibile ripristinare la box salvata.");
            return;
        }
        try {
            int x = Integer.parseInt(parts[1]);
            int y = Integer.parseInt(parts[2]);
            int z = Integer.parseInt(parts[3]);
            arena = new Arena();
            arena.initialize(world, x, z, y, config.size(), config.height(), config.layers());
        } catch (NumberFormatException e) {
            plugin.getLogger().warning("Posizione arena salvata non valida, ignorata: " + raw);
        }
    }

    // ========================================================================
    //   FILL — disturbance-aware
    // ========================================================================

    /**
     * Single authority for the win condition: the countdown starts when the
     * top layer is complete and is cancelled as soon as it no longer is.
     */
    public void reevaluateWinCondition() {
        if (arena == null) {
            return;
        }
        if (arena.isTopLayerComplete()) {
            if (!winTimer.isActive()) {
                winTimer.start(arena);
            }
        } else if (winTimer.isActive()) {
            winTimer.cancelForDisturbance();
        }
    }

    /** Re-evaluates the win condition on the next tick. */
    public void reevaluateWinConditionNextTick() {
        Bukkit.getScheduler().runTask(plugin, this::reevaluateWinCondition);
    }

    /**
     * Adds fill to the arena: fills the cells, shows the counter if enabled
     * and re-evaluates the win state.
     */
    public FillOutcome addFillCells(long cells) {
        if (arena == null) {
            return FillOutcome.NO_ARENA;
        }
        if (arena.isTopLayerComplete()) {
            if (winTimer.isActive()) {
                winTimer.cancelForDisturbance();
                return FillOutcome.ALREADY_FULL_DISTURBED;
            }
            // Already complete without a running countdown: start it, fill nothing.
            reevaluateWinCondition();
            return FillOutcome.ALREADY_FULL;
        }
        if (arena.remainingCells() > 0) {
            arena.fillCells(cells);
        } else {
            // Full by count but the top layer is incomplete: rebuild it.
            arena.repairTopLayer();
        }
        announceCounterIfEnabled();
        reevaluateWinCondition();
        return FillOutcome.OK;
    }

    public FillOutcome addFillLayers(long layers) {
        if (arena == null) {
            return FillOutcome.NO_ARENA;
        }
        return addFillCells(layers * arena.layerArea());
    }

    public FillOutcome fillAll() {
        if (arena == null) {
            return FillOutcome.NO_ARENA;
        }
        return addFillCells(arena.remainingCells());
    }

    /** Empties the box (manual clear): fillable interior only, structure untouched. */
    public boolean clearBox() {
        if (arena == null) {
            return false;
        }
        arena.clearInterior();
        if (winTimer.isActive()) {
            winTimer.cancelForDisturbance();
        }
        return true;
    }

    /**
     * Clears the interior and silently stops a running countdown, without
     * starting a new one.
     */
    public boolean resetBox() {
        if (arena == null) {
            return false;
        }
        arena.clearInterior();
        winTimer.stopSilently();
        return true;
    }

    /** Cancels a running countdown WITHOUT touching the box. */
    public boolean stopTimer() {
        if (arena == null) {
            return false;
        }
        winTimer.stopSilently();
        return true;
    }

    private void announceCounterIfEnabled() {
        if (!config.showTntCounter() || arena == null) {
            return;
        }
        Component actionBar = Component.text("Riempito " + arena.filledCells() + "/" + arena.totalCells());
        for (Player player : Bukkit.getOnlinePlayers()) {
            player.sendActionBar(actionBar);
        }
    }

    /** Clamps value into [min, max]. */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
