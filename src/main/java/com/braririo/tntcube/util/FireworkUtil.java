package com.braririo.tntcube.util;

import java.util.Random;

import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.inventory.meta.FireworkMeta;

/**
 * Fuochi d'artificio che esplodono subito: per le esplosioni delle TNT, la vittoria e il reset.
 */
public final class FireworkUtil {

    private static final Random RANDOM = new Random();

    private FireworkUtil() {
    }

    /** Fa esplodere nella posizione data un fuoco d'artificio con un effetto nei colori dati. */
    public static void burst(Location location, Color... colors) {
        Firework firework = (Firework) location.getWorld().spawnEntity(location, EntityType.FIREWORK_ROCKET);
        FireworkMeta meta = firework.getFireworkMeta();
        meta.addEffect(FireworkEffect.builder().withColor(colors).build());
        firework.setFireworkMeta(meta);
        firework.detonate();
    }

    /** Fa esplodere nella posizione data un fuoco d'artificio in due colori casuali. */
    public static void randomBurst(Location location) {
        burst(location, Color.fromRGB(RANDOM.nextInt(0x1000000)), Color.fromRGB(RANDOM.nextInt(0x1000000)));
    }
}
