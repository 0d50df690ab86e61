// Stand-in for the Paper API (see README.md): block data is its material.
package org.bukkit.block.data;

import org.bukkit.Material;

/** The state of a block. */
public class BlockData {
    private final Material material;

    public BlockData(Material material) {
        this.material = material;
    }

    public Material getMaterial() { return material; }
}
