// Stand-in for the Paper API (see README.md): primed TNT that explodes when its fuse runs out.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.event.entity.EntityExplodeEvent;

/** Lit TNT. */
public class TNTPrimed extends Entity {
    private int fuseTicks = 80;
    private float yield = 4f;

    public TNTPrimed(Server server, Location location) {
        super(server, location);
    }

    public int getFuseTicks() { return fuseTicks; }

    public void setFuseTicks(int fuseTicks) { this.fuseTicks = fuseTicks; }

    public float getYield() { return yield; }

    public void setYield(float yield) { this.yield = yield; }

    /**
     * Counts the fuse down; at zero, explodes: the non-air blocks within the yield but bedrock
     * go in an {@link EntityExplodeEvent}, and those still listed after it become AIR.
     */
    @Override
    public void tick() {
        if (--fuseTicks > 0) {
            return;
        }
        remove();
        Location center = getLocation();
        Block origin = center.getBlock();
        int reach = (int) Math.ceil(yield);
        List<Block> blocks = new ArrayList<>();
        for (int x = -reach; x <= reach; x++) {
            for (int y = -reach; y <= reach; y++) {
                for (int z = -reach; z <= reach; z++) {
                    Block block = origin.getRelative(x, y, z);
                    Material type = block.getType();
                    if (!type.isAir() && type != Material.BEDROCK
                            && block.getLocation().add(0.5, 0.5, 0.5).distanceSquared(center) <= yield * yield) {
                        blocks.add(block);
                    }
                }
            }
        }
        server.show(getWorld().getName(), "explosion at " + center);
        EntityExplodeEvent event = server.getPluginManager().callEvent(new EntityExplodeEvent(this, center, blocks));
        if (!event.isCancelled()) {
            event.blockList().forEach(block -> block.setType(Material.AIR, true));
        }
    }
}
