// Stand-in for the Paper API (see README.md): an in-memory world where every block is AIR until set.
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;

/** A world held in memory. */
public class World {
    private final Server server;
    private final String name;
    private final Map<List<Integer>, Material> blocks = new HashMap<>();
    private final Map<List<Integer>, Chunk> chunks = new HashMap<>();
    private final List<Entity> entities = new CopyOnWriteArrayList<>();

    public World(Server server, String name) {
        this.server = server;
        this.name = name;
    }

    public String getName() { return name; }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    /** The material at a position: AIR until set. */
    public Material typeAt(int x, int y, int z) {
        return blocks.getOrDefault(List.of(x, y, z), Material.AIR);
    }

    public void setTypeAt(int x, int y, int z, Material type) {
        if (type.isAir()) {
            blocks.remove(List.of(x, y, z));
        } else {
            blocks.put(List.of(x, y, z), type);
        }
    }

    public Chunk getChunkAt(int chunkX, int chunkZ) {
        return chunks.computeIfAbsent(List.of(chunkX, chunkZ), key -> new Chunk());
    }

    public Location getSpawnLocation() {
        return new Location(this, 0, 64, 0);
    }

    /** Shows a lightning bolt that does no harm. */
    public void strikeLightningEffect(Location location) {
        server.show(name, "lightning at " + location);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        server.show(name, "sound " + sound + " at " + location);
    }

    /** Spawns a primed TNT or a firework. */
    public Entity spawnEntity(Location location, EntityType type) {
        Entity entity = type == EntityType.TNT ? new TNTPrimed(server, location) : new Firework(server, location);
        entities.add(entity);
        return entity;
    }

    /** The entities that are in this world, players aside. */
    public List<Entity> getEntities() { return entities; }

    public List<Player> getPlayers() {
        return server.getOnlinePlayers().stream().filter(p -> p.getWorld() == this).toList();
    }
}
