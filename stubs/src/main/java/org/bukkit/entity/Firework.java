// Stand-in for the Paper API (see README.md): a firework rocket, only shown when it bursts.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.inventory.meta.FireworkMeta;

/** A firework rocket. */
public class Firework extends Entity {
    private FireworkMeta meta = new FireworkMeta();

    public Firework(Server server, Location location) {
        super(server, location);
    }

    public FireworkMeta getFireworkMeta() { return meta; }

    public void setFireworkMeta(FireworkMeta meta) { this.meta = meta; }

    /** Bursts at once: prints the burst and its colours. */
    public void detonate() {
        remove();
        server.show(getWorld().getName(), "firework at " + getLocation() + " " + meta.getEffects());
    }
}
