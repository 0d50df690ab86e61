/*
 * Counts down as big titles for all online players, then shows a win title, launches fireworks
 * over the bound arena and runs a callback. start binds the arena, reads the seconds from config
 * and schedules the first tick. Each tick shows the number, plays a sound, decrements and
 * reschedules itself, waiting longer after each of the last three numbers so their longer titles
 * can play out. active marks a running countdown apart from task; stopSilently and
 * cancelForDisturbance end it, the latter with a title and a sound.
 */
package com.braririo.tntcube.timer;

import com.braririo.tntcube.arena.Arena;
import com.braririo.tntcube.config.ConfigManager;
import com.braririo.tntcube.util.FireworkUtil;

import java.time.Duration;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public final class WinTimer {
    private static final Duration DEFAULT_FADE_IN = Duration.ofMillis(150);
    private static final Duration DEFAULT_STAY = Duration.ofMillis(850);
    private static final Duration DEFAULT_FADE_OUT = Duration.ofMillis(150);

    private static final Duration LAST_SECONDS_FADE_IN = Duration.ofMillis(400);
    private static final Duration LAST_SECONDS_STAY = Duration.ofMillis(1400);
    private static final Duration LAST_SECONDS_FADE_OUT = Duration.ofMillis(300);

    /**
     * One second passes between normal numbers; the last-seconds delay works out to
     * (400+1400+300)/50 = 42 ticks.
     */
    private static final long NORMAL_TICK_DELAY_TICKS = 20L;
    // Full title duration in milliseconds converted to server ticks (50 ms each).
    private static final long LAST_SECONDS_TICK_DELAY_TICKS =
            (LAST_SECONDS_FADE_IN.toMillis() + LAST_SECONDS_STAY.toMillis() + LAST_SECONDS_FADE_OUT.toMillis()) / 50L;

    private final JavaPlugin plugin;
    private final ConfigManager config;
    /**
     * May be null, and is checked before it runs.
     */
    private final Runnable onWinClearArena;

    private BukkitTask task;
    private boolean active;
    private int secondsLeft;
    private Arena boundArena;

    public WinTimer(JavaPlugin plugin, ConfigManager config, Runnable onWinClearArena) {
        this.plugin = plugin;
        this.config = config;
        this.onWinClearArena = onWinClearArena;
    }

    public boolean isActive() {
        return active;
    }

    public void start(Arena arena) {
        // Cancelling any pending tick first keeps two countdown chains from running at once.
        stopTaskOnly();
        boundArena = arena;
        active = true;
        // A value of 0 or less makes the first tick go straight to the win.
        secondsLeft = config.timerSeconds();
        task = Bukkit.getScheduler().runTaskLater(plugin, this::tick, 0L);
    }

    private void tick() {
        // With timerSeconds 5, it shows 5 and 4 twenty ticks apart, then 3, 2 and 1 forty-two
        // ticks apart, and finishes on the next tick.
        if (secondsLeft <= 0) {
            finishWin();
            return;
        }

        boolean lastSeconds = secondsLeft <= 3;
        Title title = Title.title(
                Component.text(secondsLeft, lastSeconds ? config.lastSecondsColor() : config.secondsColor()),
                Component.empty(),
                Title.Times.times(
                        lastSeconds ? LAST_SECONDS_FADE_IN : DEFAULT_FADE_IN,
                        lastSeconds ? LAST_SECONDS_STAY : DEFAULT_STAY,
                        lastSeconds ? LAST_SECONDS_FADE_OUT : DEFAULT_FADE_OUT)
        );
        for (Player player : Bukkit.getOnlinePlayers()) {
            player.showTitle(title);
            player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f, 1f);
        }
        secondsLeft--;
        // Each tick is a one-shot task, and task always holds the next pending one so stopTaskOnly
        // can cancel the chain.
        task = Bukkit.getScheduler().runTaskLater(plugin, this::tick,
                lastSeconds ? LAST_SECONDS_TICK_DELAY_TICKS : NORMAL_TICK_DELAY_TICKS);
    }

    private void finishWin() {
        stopTaskOnly();
        active = false;
        Component winMessage = Component.text(config.winText(), config.winColor())
                .decorate(TextDecoration.BOLD);
        Title title = Title.title(winMessage, Component.empty());
        for (Player player : Bukkit.getOnlinePlayers()) {
            player.showTitle(title);
        }
        launchWinFireworks();
        if (onWinClearArena != null) onWinClearArena.run();
    }

    private void launchWinFireworks() {
        if (boundArena == null || boundArena.world() == null) return;
        // Six bursts are scheduled 4 ticks apart, at delays 0, 4, 8, 12, 16 and 20.
        for (int i = 0; i < 6; i++) {
            long delay = i * 4L;
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                // The world is checked again when each burst fires.
                if (boundArena.world() == null) return;
                FireworkUtil.randomBurst(boundArena.topLocation());
            }, delay);
        }
    }

    public void stopSilently() {
        stopTaskOnly();
        active = false;
    }

    public void cancelForDisturbance() {
        // Does nothing when no countdown is running, so no cancel title is shown.
        if (!active) return;
        stopTaskOnly();
        active = false;
        Component cancelMessage = Component.text(config.cancelText(), config.cancelColor());
        Title title = Title.title(cancelMessage, Component.empty());
        for (Player player : Bukkit.getOnlinePlayers()) {
            player.showTitle(title);
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1f, 1f);
        }
    }

    private void stopTaskOnly() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }
}
