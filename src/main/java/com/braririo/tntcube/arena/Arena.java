package com.braririo.tntcube.arena;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

/**
 * The arena: a 1-block shell (perimeter walls and a solid floor) around a
 * square interior whose levels are filled with layer materials.
 *
 * Everything is parameterized by two integers:
 *   - the side of the square interior AREA (e.g. 13 -> 13x13 interior);
 *   - the height argument, counted as {@code size:height}; the fillable
 *     levels are the height minus 2. So a height of 16 yields 14 fillable levels.
 *
 * The floor Y is kept when the arena is resized.
 */
public final class Arena {

    private World world;
    private int centerX;
    private int centerZ;
    /** Y of the floor; the interior levels start right above it. */
    private int floorY;

    // Footprint + height params.
    private int size;
    private int heightArg;
    private int interiorSide;
    private int radius;
    private int fillableHeight;

    private Material wallMaterial = Material.BEDROCK;

    /**
     * Layer materials, from the bottom up. The {@link #fillableHeight} levels
     * are split into layers.size() equal bands, one per material.
     */
    private final List<Material> layers = new ArrayList<>();

    /** Cells filled so far (grows from the floor upward). */
    private long filledCells;
    private boolean explosionFireworksEnabled = true;

    /** Chunks currently force-loaded by this arena (x<<32 | z). */
    private final Set<Long> forceLoadedChunks = new HashSet<>();

    /**
     * Builds the structure in the given world at a given origin.
     *
     * @param size area side; odd values are used as-is, even values are rounded up to odd
     * @param initialHeight total height counted as size:height (3 = floor + 1 level)
     */
    public void initialize(World world, int centerX, int centerZ, int floorY,
                           int size, int initialHeight, List<Material> initialLayers) {
        this.world = world;
        this.centerX = centerX;
        this.centerZ = centerZ;
        this.floorY = floorY;
        this.layers.clear();
        this.layers.addAll(initialLayers);
        applySize(size, initialHeight);
        this.filledCells = 0;
        placeStructure();
    }

    /** Resizes the arena: rebuilds the shell and clears the fill. */
    public void resize(int newSize, int newHeight) {
        teardownStructure();
        applySize(newSize, newHeight);
        this.filledCells = 0;
        placeStructure();
    }

    private void applySize(int size, int heightArg) {
        this.size = size;
        this.heightArg = heightArg;
        this.interiorSide = ArenaGeometry.interiorSide(size);
        this.radius = ArenaGeometry.radius(size);
        this.fillableHeight = ArenaGeometry.fillableHeight(heightArg);
    }

    private int minX() { return centerX - radius - 1; }
    private int maxX() { return centerX + radius + 1; }
    private int minZ() { return centerZ - radius - 1; }
    private int maxZ() { return centerZ + radius + 1; }
    private int ceilingY() { return floorY + fillableHeight; }

    /**
     * Draws the shell: walls along the full perimeter for the whole height and
     * a solid floor at floorY. The interior itself starts empty.
     */
    private void placeStructure() {
        int mnX = minX();
        int mxX = maxX();
        int mnZ = minZ();
        int mxZ = maxZ();
        int ceil = ceilingY();

        forceLoadChunks(mnX, mxX, mnZ, mxZ);

        for (int x = mnX; x <= mxX; x++) {
            for (int z = mnZ; z <= mxZ; z++) {
                boolean perimeterColumn = x == mnX || x == mxX || z == mnZ || z == mxZ;
                for (int y = floorY; y <= ceil; y++) {
                    Block block = world.getBlockAt(x, y, z);
                    if (y == floorY || perimeterColumn) {
                        block.setType(wallMaterial, false);
                    } else {
                        // Fillable interior, start empty.
                        block.setType(Material.AIR, false);
                    }
                }
            }
        }
    }

    /** Removes the whole shell and unloads its chunks. */
    private void teardownStructure() {
        if (world == null) {
            return;
        }
        int mnX = minX();
        int mxX = maxX();
        int mnZ = minZ();
        int mxZ = maxZ();
        int ceil = ceilingY();

        for (int x = mnX; x <= mxX; x++) {
            for (int z = mnZ; z <= mxZ; z++) {
                for (int y = floorY; y <= ceil; y++) {
                    world.getBlockAt(x, y, z).setType(Material.AIR, false);
                }
            }
        }
        unloadForcedChunks();
    }

    /** Completely demolishes the structure. */
    public void demolish() {
        teardownStructure();
    }

    private void forceLoadChunks(int mnX, int mxX, int mnZ, int mxZ) {
        int minChunkX = mnX >> 4;
        int maxChunkX = mxX >> 4;
        int minChunkZ = mnZ >> 4;
        int maxChunkZ = mxZ >> 4;
        for (int cx = minChunkX; cx <= maxChunkX; cx++) {
            for (int cz = minChunkZ; cz <= maxChunkZ; cz++) {
                Chunk chunk = world.getChunkAt(cx, cz);
                chunk.setForceLoaded(true);
                forceLoadedChunks.add(key(cx, cz));
            }
        }
    }

    private void unloadForcedChunks() {
        for (long packed : forceLoadedChunks) {
            int cx = (int) (packed >> 32);
            int cz = (int) packed;
            Chunk chunk = world.getChunkAt(cx, cz);
            chunk.setForceLoaded(false);
        }
        forceLoadedChunks.clear();
    }

    private long key(int cx, int cz) {
        return ((long) cx << 32) | (cz & 0xffffffffL);
    }

    public void setWallMaterial(Material material) {
        this.wallMaterial = material;
        // Repaint the walls and the floor without block updates; the interior is untouched.
        int mnX = minX();
        int mxX = maxX();
        int mnZ = minZ();
        int mxZ = maxZ();
        int ceil = ceilingY();
        for (int x = mnX; x <= mxX; x++) {
            for (int z = mnZ; z <= mxZ; z++) {
                boolean perimeterColumn = x == mnX || x == mxX || z == mnZ || z == mxZ;
                if (perimeterColumn) {
                    for (int y = floorY; y <= ceil; y++) {
                        world.getBlockAt(x, y, z).setType(material, false);
                    }
                } else {
                    world.getBlockAt(x, floorY, z).setType(material, false);
                }
            }
        }
    }

    public Material wallMaterial() {
        return wallMaterial;
    }

    /** Cells in a single horizontal level (area). */
    public long layerArea() {
        return (long) interiorSide * interiorSide;
    }

    /**
     * Levels actually fillable: 0 while no layer material is configured,
     * otherwise {@link #fillableHeight}.
     */
    public int effectiveFillableLevels() {
        return layers.isEmpty() ? 0 : fillableHeight;
    }

    /** Total fillable cells = area x effective levels. */
    public long totalCells() {
        return layerArea() * effectiveFillableLevels();
    }

    public long filledCells() { return filledCells; }

    public long remainingCells() { return totalCells() - filledCells; }

    public boolean isFull() { return totalCells() > 0 && filledCells >= totalCells(); }

    /**
     * True when every cell of the topmost fillable level holds that level's
     * material — correct blocks, not just the right count. False when no layer
     * is configured.
     */
    public boolean isTopLayerComplete() {
        int levels = effectiveFillableLevels();
        if (levels == 0 || world == null) {
            return false;
        }
        int topLevel = levels - 1;
        Material expected = materialForLevel(topLevel);
        long area = layerArea();
        long start = topLevel * area;
        for (long i = start; i < start + area; i++) {
            if (blockForCell(i).getType() != expected) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when (x,y,z) lies inside the interior footprint AND at the height of
     * the topmost fillable level.
     */
    public boolean isInsideTopLayer(int x, int y, int z) {
        if (world == null) {
            return false;
        }
        int levels = effectiveFillableLevels();
        if (levels == 0) {
            return false;
        }
        if (x < centerX - radius || x > centerX + radius
                || z < centerZ - radius || z > centerZ + radius) {
            return false;
        }
        int level = y - (floorY + 1);
        return level == levels - 1;
    }

    /** Rebuilds the topmost level with its own material, without block updates. */
    public void repairTopLayer() {
        int levels = effectiveFillableLevels();
        if (levels == 0 || world == null) {
            return;
        }
        int topLevel = levels - 1;
        Material material = materialForLevel(topLevel);
        long area = layerArea();
        long start = topLevel * area;
        for (long i = start; i < start + area; i++) {
            blockForCell(i).setType(material, false);
        }
    }

    /** Level (0 = lowest) that a flat cell index belongs to. */
    private int levelOf(long cellIndex) {
        return (int) (cellIndex / layerArea());
    }

    /**
     * Layer for a level: the levels are split into layers.size() contiguous
     * bands from the bottom up, and every level takes the layer of its band
     * (e.g. 2 layers on a 16-tall structure -> 14 levels -> 7 levels of the
     * first layer, then 7 of the second).
     */
    private int layerIndexForLevel(int level) {
        int n = layers.size();
        int h = Math.max(1, fillableHeight);
        int idx = level * n / h;
        return Math.max(0, Math.min(idx, n - 1));
    }

    /** Material for a level. */
    private Material materialForLevel(int level) {
        return layers.get(layerIndexForLevel(level));
    }

    /**
     * Resolves a flat cell index to a concrete block. Cells are ordered
     * level by level (low to high), and inside a level row by row (Z) then
     * along X: index 0 is the min-X, min-Z corner of the lowest level.
     */
    private Block blockForCell(long cellIndex) {
        long area = layerArea();
        int level = (int) (cellIndex / area);
        long idxInLevel = cellIndex % area;
        int row = (int) (idxInLevel / interiorSide);
        int col = (int) (idxInLevel % interiorSide);

        int x = centerX - radius + col;
        int z = centerZ - radius + row;
        int y = floorY + 1 + level;
        return world.getBlockAt(x, y, z);
    }

    /**
     * Fills the next {@code cells} positions. Returns the number of cells
     * actually filled (bounded by what is left). Positions are cumulative.
     */
    public long fillCells(long cells) {
        long toFill = Math.min(cells, remainingCells());
        if (toFill <= 0) {
            return 0;
        }
        for (long i = filledCells; i < filledCells + toFill; i++) {
            Material material = materialForLevel(levelOf(i));
            blockForCell(i).setType(material, false);
        }
        filledCells += toFill;
        return toFill;
    }

    /** Adds whole levels of blocks on top of the fill. */
    public long fillLayers(long layers) {
        return fillCells(layers * layerArea());
    }

    /** Fills every remaining position up to the top of the structure. */
    public long fillAll() {
        return fillCells(remainingCells());
    }

    /**
     * Empties the fillable interior without touching the surrounding structure.
     * Floor and walls are left exactly as they are.
     */
    public void clearInterior() {
        long total = totalCells();
        for (long i = 0; i < total; i++) {
            blockForCell(i).setType(Material.AIR, false);
        }
        this.filledCells = 0;
    }

    /** Replaces a layer material and repaints the cells already holding blocks. */
    public boolean setLayerMaterial(int index, Material material) {
        if (index < 0 || index >= layers.size()) {
            return false;
        }
        layers.set(index, material);
        for (long i = 0; i < filledCells; i++) {
            if (layerIndexForLevel(levelOf(i)) == index) {
                blockForCell(i).setType(material, false);
            }
        }
        return true;
    }

    public List<Material> layers() {
        return layers;
    }

    /**
     * True when the location lies on the fixed shell (perimeter walls or
     * floor), unlike the fillable interior.
     */
    public boolean isInsideProtectedZone(Location loc) {
        if (world == null || !loc.getWorld().equals(world)) {
            return false;
        }
        int x = loc.getBlockX();
        int y = loc.getBlockY();
        int z = loc.getBlockZ();
        if (y < floorY || y > ceilingY()) {
            return false;
        }
        if (x < minX() || x > maxX() || z < minZ() || z > maxZ()) {
            return false;
        }
        boolean perimeterColumn = x == minX() || x == maxX() || z == minZ() || z == maxZ();
        return y == floorY || perimeterColumn;
    }

    /**
     * True when the location is in the layer right above the shell, anywhere
     * over its full footprint.
     */
    public boolean isInsideTopSealZone(Location loc) {
        if (world == null || !loc.getWorld().equals(world)) {
            return false;
        }
        int x = loc.getBlockX();
        int y = loc.getBlockY();
        int z = loc.getBlockZ();
        int sealY = ceilingY() + 1;
        return x >= minX() && x <= maxX() && z >= minZ() && z <= maxZ() && y == sealY;
    }

    /**
     * The level material that SHOULD occupy (x,y,z), or null when that position
     * is not part of the fillable interior (outside the footprint or outside
     * the fillable levels).
     */
    public Material correctMaterialAt(int x, int y, int z) {
        if (world == null) {
            return null;
        }
        if (x < centerX - radius || x > centerX + radius) {
            return null;
        }
        if (z < centerZ - radius || z > centerZ + radius) {
            return null;
        }
        int level = y - (floorY + 1);
        if (level < 0 || level >= effectiveFillableLevels()) {
            return null;
        }
        return materialForLevel(level);
    }

    public Location topLocation() {
        return new Location(world, centerX + 0.5, ceilingY() + 1, centerZ + 0.5);
    }

    public Location center() {
        return new Location(world, centerX + 0.5, floorY, centerZ + 0.5);
    }

    /**
     * Radius from the center within which an explosion is treated as affecting
     * the arena: the outermost blocks sit radius+1 from the axis, plus a
     * margin of 4.
     */
    public double explosionAffectRadius() {
        return radius + 1 + 4;
    }

    public boolean isExplosionFireworksEnabled() {
        return explosionFireworksEnabled;
    }

    public boolean toggleExplosionFireworks() {
        explosionFireworksEnabled = !explosionFireworksEnabled;
        return explosionFireworksEnabled;
    }

    public World world() { return world; }

    public int centerX() { return centerX; }

    public int centerZ() { return centerZ; }

    public int floorY() { return floorY; }

    /** The size argument (side of the interior area). */
    public int size() { return size; }

    /** The height argument (size:height). */
    public int heightArg() { return heightArg; }

    public int interiorSide() { return interiorSide; }

    public int radius() { return radius; }

    /** Levels actually fillable (height - 2). */
    public int fillableHeight() { return fillableHeight; }

    public int totalWidth() {
        return ArenaGeometry.totalWidth(size);
    }

    public int totalHeight() {
        return ArenaGeometry.totalHeight(heightArg);
    }
}
