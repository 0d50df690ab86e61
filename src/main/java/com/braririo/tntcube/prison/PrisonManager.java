/*
 * Traps one player at a time in a 5x5x5 cell built just above an arena's top, shows every player
 * online at that moment a countdown boss bar, and sends the player back when time runs out.
 * imprison records the target, its current location and the cell coordinates, builds the cell,
 * teleports the player inside, and then starts a once-per-second tick that updates the bar. finish
 * is reached from the countdown's end, from exitNow and from a new imprison call: it cancels the
 * task, removes the cell, hides the bar and returns the prisoner. Activity is keyed on the
 * scheduled task, so the cell coordinates stay set after finish, but isInsideActiveCell then
 * ignores them.
 */
package com.braririo.tntcube.prison;

import com.braririo.tntcube.arena.Arena;
import com.braririo.tntcube.config.ConfigManager;

import java.util.List;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.MultipleFacing;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public final class PrisonManager {
    private final JavaPlugin plugin;
    private final ConfigManager config;

    /**
     * A non-null task means an imprisonment is running, and isActive reads only this field.
     */
    private BukkitTask task;
    private BossBar bossBar;
    private Player prisoner;
    private Location returnLocation;

    private World cellWorld;
    private int cellCenterX;
    private int cellCenterZ;
    /**
     * Floor layer of the cell; the cell spans cellBaseY to cellBaseY + 4 vertically and centre ±2
     * on X and Z.
     */
    private int cellBaseY;
    private int totalSeconds;
    private int secondsLeft;

    public PrisonManager(JavaPlugin plugin, ConfigManager config) {
        this.plugin = plugin;
        this.config = config;
    }

    public boolean isActive() {
        return task != null;
    }

    public void imprison(Player target, int seconds, Arena arena) {
        // Ending the previous imprisonment first clears its cell and returns its prisoner before
        // these fields are overwritten, so the old blocks are not left behind.
        if (isActive()) finish();

        prisoner = target;
        returnLocation = target.getLocation().clone();
        cellWorld = arena.world();
        cellCenterX = arena.centerX();
        cellCenterZ = arena.centerZ();
        // The floor sits two blocks above the arena's top block, e.g. a top at y=64 gives a floor
        // at 66 and a ceiling at 70.
        cellBaseY = arena.topLocation().getBlockY() + 2;
        // The duration is clamped to at least 1, so input of 0 or a negative value becomes one
        // second and the progress division never divides by zero.
        totalSeconds = Math.max(1, seconds);
        secondsLeft = totalSeconds;

        buildCell();
        // Feet land at cellBaseY + 2, the middle of the three air layers, and +0.5 centres the
        // player on the block.
        target.teleport(new Location(cellWorld, cellCenterX + 0.5, cellBaseY + 2, cellCenterZ + 0.5));

        TextColor rgb = TextColor.color(config.glassPrisonR(), config.glassPrisonG(), config.glassPrisonB());
        Component text = bossBarText(secondsLeft, rgb);
        // The bar offers only a fixed palette, so it takes the nearest match, while the text keeps
        // the exact configured RGB.
        bossBar = BossBar.bossBar(text, 1f, nearestBarColor(config.glassPrisonR(), config.glassPrisonG(), config.glassPrisonB()), BossBar.Overlay.PROGRESS);
        for (Player online : Bukkit.getOnlinePlayers()) {
            online.showBossBar(bossBar);
        }

        // The first tick runs after 20 server ticks (one second) and then repeats every second.
        task = Bukkit.getScheduler().runTaskTimer(plugin, this::tick, 20L, 20L);
    }

    private Component bossBarText(int seconds, TextColor rgb) {
        // The configured text is used as a format string with the seconds passed as an int, e.g.
        // "%d s" renders as "10 s".
        String rendered = String.format(config.glassPrisonText(), seconds);
        Component component = Component.text(rendered, rgb);
        if (config.glassPrisonBold()) {
            component = component.decorate(TextDecoration.BOLD);
        }
        return component;
    }

    private void tick() {
        // With totalSeconds 10, ticks one to nine update the bar to 9/10 … 1/10, and the tenth
        // tick reaches 0 and finishes.
        secondsLeft--;
        if (secondsLeft <= 0) {
            finish();
            return;
        }

        if (bossBar != null) {
            bossBar.progress(Math.max(0f, (float) secondsLeft / totalSeconds));
            bossBar.name(bossBarText(secondsLeft, TextColor.color(config.glassPrisonR(), config.glassPrisonG(), config.glassPrisonB())));
        }
    }

    /**
     * Overwrites a 5x5x5 box: the bottom and top layers become black glass, the 16 edge columns of
     * the three middle layers become iron bars, and the 3x3x3 interior becomes air. The false flag
     * skips physics updates.
     */
    private void buildCell() {
        int minX = cellCenterX - 2;
        int maxX = cellCenterX + 2;
        int minZ = cellCenterZ - 2;
        int maxZ = cellCenterZ + 2;
        int minY = cellBaseY;
        int maxY = cellBaseY + 4;

        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                boolean perimeterColumn = x == minX || x == maxX || z == minZ || z == maxZ;
                for (int y = minY; y <= maxY; y++) {
                    Material material;
                    if (y == minY || y == maxY) {
                        material = Material.BLACK_STAINED_GLASS;
                    } else if (perimeterColumn) {
                        material = Material.IRON_BARS;
                    } else {
                        material = Material.AIR;
                    }
                    cellWorld.getBlockAt(x, y, z).setType(material, false);
                }
            }
        }

        // Runs after every block is placed, so each bar can see its neighbours.
        connectBars(minX, maxX, minZ, maxZ, minY, maxY);
    }

    // Blocks were placed without physics, so bar connections must be set by hand.
    private void connectBars(int minX, int maxX, int minZ, int maxZ, int minY, int maxY) {
        List<BlockFace> faces = List.of(BlockFace.NORTH, BlockFace.SOUTH, BlockFace.EAST, BlockFace.WEST);
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                boolean perimeterColumn = x == minX || x == maxX || z == minZ || z == maxZ;
                // Interior columns hold only air, so they are skipped.
                if (!perimeterColumn) continue;
                for (int y = minY + 1; y < maxY; y++) {
                    Block block = cellWorld.getBlockAt(x, y, z);
                    if (!(block.getBlockData() instanceof MultipleFacing facing)) continue;
                    for (BlockFace face : faces) {
                        if (!facing.getAllowedFaces().contains(face)) continue;
                        Material neighbor = block.getRelative(face).getType();
                        // A side connects when the neighbour is another bar or an occluding block,
                        // so corner bars join their two wall neighbours.
                        facing.setFace(face, neighbor == Material.IRON_BARS || neighbor.isOccluding());
                    }
                    // The changed data is written back without physics, so neighbours do not
                    // recompute these faces.
                    block.setBlockData(facing, false);
                }
            }
        }
    }

    /**
     * Sets the whole box to air, whatever stood there before the cell was built.
     */
    private void clearCell() {
        int minX = cellCenterX - 2;
        int maxX = cellCenterX + 2;
        int minZ = cellCenterZ - 2;
        int maxZ = cellCenterZ + 2;
        int minY = cellBaseY;
        int maxY = cellBaseY + 4;
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                for (int y = minY; y <= maxY; y++) {
                    cellWorld.getBlockAt(x, y, z).setType(Material.AIR, false);
                }
            }
        }
    }

    public boolean isInsideActiveCell(Location location) {
        if (!isActive() || cellWorld == null || !location.getWorld().equals(cellWorld)) return false;
        int x = location.getBlockX();
        int y = location.getBlockY();
        int z = location.getBlockZ();
        int minX = cellCenterX - 2;
        int maxX = cellCenterX + 2;
        int minZ = cellCenterZ - 2;
        int maxZ = cellCenterZ + 2;
        int minY = cellBaseY;
        int maxY = cellBaseY + 4;
        // The bounds are inclusive, so glass and bar blocks count as inside, along with the air
        // interior.
        return x >= minX && x <= maxX && z >= minZ && z <= maxZ && y >= minY && y <= maxY;
    }

    public void exitNow() {
        if (!isActive()) return;
        finish();
    }

    private void finish() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        clearCell();
        if (bossBar != null) {
            for (Player online : Bukkit.getOnlinePlayers()) {
                online.hideBossBar(bossBar);
            }
            bossBar = null;
        }
        // A prisoner who is offline is not teleported, and is dropped either way.
        if (prisoner != null && prisoner.isOnline() && returnLocation != null) {
            prisoner.teleport(returnLocation);
        }
        prisoner = null;
        returnLocation = null;
    }

    // Picks the boss bar color closest to the given RGB by squared distance.
    private static BossBar.Color nearestBarColor(int r, int g, int b) {
        record Candidate(BossBar.Color color, int r, int g, int b) {}
        Candidate[] candidates = new Candidate[]{
                new Candidate(BossBar.Color.PINK, 255, 105, 180),
                new Candidate(BossBar.Color.BLUE, 0, 0, 255),
                new Candidate(BossBar.Color.RED, 255, 0, 0),
                new Candidate(BossBar.Color.GREEN, 0, 255, 0),
                new Candidate(BossBar.Color.YELLOW, 255, 255, 0),
                new Candidate(BossBar.Color.PURPLE, 128, 0, 128),
                new Candidate(BossBar.Color.WHITE, 255, 255, 255)
        };
        // Every distance is below Long.MAX_VALUE, so the first candidate always replaces this
        // default, and on a tie the earlier candidate is kept. Example: (200,50,50) gives RED
        // 55²+50²+50²=8025, which beats PURPLE at 13768 and PINK at 22950.
        BossBar.Color best = BossBar.Color.RED;
        long bestDist = Long.MAX_VALUE;
        for (Candidate c : candidates) {
            // Widening to long before multiplying keeps out-of-range config values from
            // overflowing int.
            long dist = (long) (c.r() - r) * (c.r() - r)
                    + (long) (c.g() - g) * (c.g() - g)
                    + (long) (c.b() - b) * (c.b() - b);
            if (dist < bestDist) {
                bestDist = dist;
                best = c.color();
            }
        }
        return best;
    }
}
