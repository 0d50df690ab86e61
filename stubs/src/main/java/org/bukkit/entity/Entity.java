// Stand-in for the Paper API (see README.md): an entity with a place, a velocity and stored data.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.util.Vector;

/** Something in a world that is not a block. */
public class Entity {
    protected final Server server;
    private Location location;
    private Vector velocity = new Vector(0, 0, 0);
    private String customName;
    private final PersistentDataContainer data = new PersistentDataContainer();

    public Entity(Server server, Location location) {
        this.server = server;
        this.location = location.clone();
    }

    public Location getLocation() { return location.clone(); }

    public World getWorld() { return location.getWorld(); }

    /** Moves the entity at once. */
    public boolean teleport(Location target) {
        location = target.clone();
        return true;
    }

    public Vector getVelocity() { return velocity.clone(); }

    public void setVelocity(Vector velocity) { this.velocity = velocity.clone(); }

    public String getCustomName() { return customName; }

    public void setCustomName(String customName) { this.customName = customName; }

    public void setCustomNameVisible(boolean visible) {
    }

    public PersistentDataContainer getPersistentDataContainer() { return data; }

    /** Takes the entity out of its world. */
    public void remove() {
        getWorld().getEntities().remove(this);
    }

    /** Called by the server once a tick. */
    public void tick() {
    }
}
