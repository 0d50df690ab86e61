/*
 * Spawns TNT over a filled box and checks the entities, the blocks broken, the knockback, the
 * fireworks and the titles; tnt() lists the primed TNT in the world after ticks.
 */
package com.braririo.tntcube;

import static org.bukkit.Material.AIR;
import static org.bukkit.Material.BEDROCK;
import static org.bukkit.Material.QUARTZ_BLOCK;
import static org.bukkit.Material.STONE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.entity.TNTPrimed;
import org.junit.jupiter.api.Test;

/** TNT over the 9x11 box at the spawn; a player who fills it stands on top, at y 74. */
class TntTest extends ServerTest {

    private List<TNTPrimed> tnt() {
        return server.getWorld("world").getEntities().stream()
                .filter(TNTPrimed.class::isInstance).map(TNTPrimed.class::cast).toList();
    }

    @Test
    void tntIsSpawnedFiveTicksApartAtThePlayerWithItsFuseAndPower() throws Exception {
        start("text_when_sent_tnt: true");
        run("bedrock tnt 1", "bedrock create 9 11", "join Ann");
        // One tick after these commands there are four TNT: the first of Bob's two, the super, the
        // mini and the random one; Bob's second appears five ticks after his first.
        run("bedrock tnt 2 Bob", "bedrock supertnt 1 99", "bedrock minitnt 1", "bedrock randomtnt");
        assertTrue(saw("Nessuna box creata. Usa /bedrock create prima. (red)"));
        assertTrue(saw("[Ann] Bob ha lanciato una TNT! (yellow)"));
        assertTrue(saw("[console] Bob ha lanciato una TNT! (yellow)"));

        server.tick(1);
        List<TNTPrimed> first = tnt();
        assertEquals(4, first.size());
        assertEquals(List.of(29, 4f, "Bob"), List.of(first.get(0).getFuseTicks(), first.get(0).getYield(),
                first.get(0).getCustomName()));
        assertEquals(20f, first.get(1).getYield());
        assertEquals(1f, first.get(2).getYield());
        // The TNT appears at Ann, the only player, while its name is the sender given in the
        // command.
        assertEquals(player("Ann").getLocation().toString(), first.get(0).getLocation().toString());
        server.tick(3);
        assertEquals(4, tnt().size());
        server.tick(1);
        assertEquals(5, tnt().size());
    }

    @Test
    void explosionBreaksTheTopKnocksBackShowsFireworksAndTitleAndCancelsTheWin() throws Exception {
        start();
        run("bedrock create 9 11", "join Ann", "Ann: /bedrock fill", "bedrock tnt 1");
        // Thirty-two ticks let the fuse run out.
        server.tick(32);
        // The explosion clears the centre down through y 70, leaving stone below and the bedrock
        // wall standing, and pushes Ann upward at 0.5.
        assertEquals(AIR, at(0, 70, 0));
        assertEquals(STONE, at(0, 69, 0));
        assertEquals(BEDROCK, at(5, 73, 0));
        assertEquals(0.5, player("Ann").getVelocity().getY());
        assertTrue(saw("[world] firework at 0.5 74.0 0.5 [FireworkEffect[colors=[#800080, #800080]]]"));
        assertTrue(saw("[Ann] title:   (white)"));
        assertTrue(saw("[Ann] title: NOO! (red)"));
    }

    @Test
    void miniTntBreaksOneBlockAndFireworksCanBeTurnedOff() throws Exception {
        start();
        // fireworks turns them off, and the mini TNT removes only the block at y 73 under Ann.
        run("bedrock create 9 11", "join Ann", "Ann: /bedrock fill", "bedrock fireworks", "bedrock minitnt 1");
        server.tick(32);
        assertEquals(AIR, at(0, 73, 0));
        assertEquals(QUARTZ_BLOCK, at(1, 73, 0));
        assertEquals(QUARTZ_BLOCK, at(0, 72, 0));
        assertFalse(saw("firework"));
    }
}
