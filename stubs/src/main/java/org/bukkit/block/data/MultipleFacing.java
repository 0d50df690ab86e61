// Stand-in for the Paper API (see README.md): the connected sides of bars.
package org.bukkit.block.data;

import java.util.EnumSet;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;

/** Block data that connects on several sides. */
public class MultipleFacing extends BlockData {
    private final Set<BlockFace> faces = EnumSet.noneOf(BlockFace.class);

    public MultipleFacing(Material material) {
        super(material);
    }

    public Set<BlockFace> getAllowedFaces() {
        return EnumSet.of(BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST);
    }

    public void setFace(BlockFace face, boolean connected) {
        if (connected) {
            faces.add(face);
        } else {
            faces.remove(face);
        }
    }
}
