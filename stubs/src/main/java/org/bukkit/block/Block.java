// Stand-in for the Paper API (see README.md): a block position in an in-memory world.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.MultipleFacing;

/** The block at one position of a world. */
public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() {
        return world.typeAt(x, y, z);
    }

    /** Sets the material; the stand-in has no physics to apply. */
    public void setType(Material type, boolean applyPhysics) {
        world.setTypeAt(x, y, z, type);
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    /** The neighbouring block on the given side. */
    public Block getRelative(BlockFace face) {
        return getRelative(face.modX(), face.modY(), face.modZ());
    }

    /** The block at the given offsets from this one. */
    public Block getRelative(int dx, int dy, int dz) {
        return world.getBlockAt(x + dx, y + dy, z + dz);
    }

    /** The block's data: bars connect to their sides. */
    public BlockData getBlockData() {
        return getType() == Material.IRON_BARS ? new MultipleFacing(getType()) : new BlockData(getType());
    }

    public void setBlockData(BlockData data, boolean applyPhysics) {
        setType(data.getMaterial(), applyPhysics);
    }
}
