// Stand-in for the Paper API (see README.md).
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

/** An entity explodes; the blocks left in the list are destroyed. */
public class EntityExplodeEvent extends Event {
    private final Entity entity;
    private final Location location;
    private final List<Block> blocks;

    public EntityExplodeEvent(Entity entity, Location location, List<Block> blocks) {
        this.entity = entity;
        this.location = location;
        this.blocks = blocks;
    }

    public Entity getEntity() { return entity; }

    public Location getLocation() { return location.clone(); }

    public List<Block> blockList() { return blocks; }
}
