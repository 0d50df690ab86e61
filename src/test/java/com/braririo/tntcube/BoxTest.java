/*
 * Drives the box commands through console and player lines and checks the resulting blocks, config
 * and messages. Each test starts a fresh server, builds a box with create, then exercises filling,
 * layers, materials, the shell's protection and the top-layer countdown that ends in a win or is
 * cancelled. Coordinates assume the box is centred on x 0, z 0, with its floor at y 64 and
 * interior levels from y 65 up.
 */
package com.braririo.tntcube;

import static org.bukkit.Material.AIR;
import static org.bukkit.Material.BEDROCK;
import static org.bukkit.Material.DIRT;
import static org.bukkit.Material.GLASS;
import static org.bukkit.Material.OAK_PLANKS;
import static org.bukkit.Material.QUARTZ_BLOCK;
import static org.bukkit.Material.STONE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The box (9x9 interior, 9 levels: 3 of dirt, stone, quartz) built around the spawn at 0, 64, 0. */
class BoxTest extends ServerTest {

    @Test
    void createResizeAndDelete() throws Exception {
        start();
        // Size 8 is even, so it becomes 9; width 11 is the 9-block interior plus a wall on each
        // side, which puts the walls at x and z of ±5.
        run("bedrock create 8 11");
        assertTrue(saw("[console] Box creata: larghezza 11, altezza 10. (size 8 era pari, arrotondato a 9) (green)"));
        // The walls stop at y 73, so the box spans y 64 to 73, which is the reported height of 10.
        assertEquals(BEDROCK, at(5, 73, -5));
        assertEquals(AIR, at(5, 74, -5));

        // Size drops from 9 to 7 and height rises from 11 to 13, so the walls move in to ±4 and
        // their top rises two blocks to y 75, while the old corner at ±5 is removed.
        run("bedrock heightup 2", "bedrock radiusdown 2");
        assertEquals(BEDROCK, at(4, 75, 4));
        assertEquals(AIR, at(5, 64, 5));
        assertTrue(config().contains("size: 7") && config().contains("height: 13"));

        run("bedrock delete");
        assertEquals(AIR, at(0, 64, 0));
        assertTrue(config().contains("arena: ''"));
    }

    @Test
    void createRejectsBadArgumentsAndClampsTheHeight() throws Exception {
        start();
        // Each line has one bad value: a non-number, a missing height, a zero size, and a fill
        // before any box exists; none of them builds anything.
        run("bedrock create a 5", "bedrock create 9", "bedrock create 0 5", "bedrock fill");
        assertTrue(saw("size e height devono essere numeri interi. (red)"));
        assertTrue(saw("Uso: /bedrock create [size] [height] (red)"));
        assertTrue(saw("size e height devono essere positivi. (red)"));
        assertTrue(saw("Nessuna box creata. Usa /bedrock create prima. (red)"));
        assertEquals(AIR, at(0, 64, 0));

        // A height of 100 is clamped rather than refused.
        run("bedrock create 9 100");
        assertTrue(saw("altezza 39."));
    }

    @Test
    void fillTakesThePlayerToTheTopAndShowsTheCounter() throws Exception {
        start("show_tnt_counter: true");
        // fill 2 fills the two lowest levels, 2 × 81 = 162 cells; fillblock 3 then adds three
        // cells on the third level, starting at x -4 and moving along x, which gives 165 of 9 × 9
        // × 9 = 729.
        run("join Ann", "Ann: /bedrock create 9 11", "Ann: /bedrock fill 2", "bedrock fillblock 3");
        assertEquals(DIRT, at(-4, 66, -4));
        assertEquals(DIRT, at(-2, 67, -4));
        assertEquals(AIR, at(-1, 67, -4));
        // The player who filled is moved to stand above the top interior level, y 73.
        assertEquals(74, player("Ann").getLocation().getBlockY());
        assertTrue(saw("[Ann] Riempito 162/729 celle. (green)"));
        assertTrue(saw("[Ann] action bar: Riempito 165/729"));

        run("bedrock status");
        assertTrue(saw("celle riempite=165/729"));
        run("bedrock clear");
        assertEquals(AIR, at(-4, 65, -4));
    }

    @Test
    void resetShowsLightningAndFireworksAndStopEndsTheCountdown() throws Exception {
        start();
        // A stop after the fill leaves the countdown off.
        run("bedrock create 3 3", "bedrock fill", "bedrock stop", "bedrock status");
        assertTrue(saw("timer attivo=false"));

        run("bedrock reset");
        // Thirty ticks give the reset time to show its effects and clear the interior.
        server.tick(30);
        assertEquals(AIR, at(0, 65, 0));
        assertTrue(saw("[world] lightning at"));
        assertTrue(saw("[world] firework at"));
    }

    @Test
    void materialLayerTimerColorAndTp() throws Exception {
        start();
        run("bedrock create 9 11", "join Ann", "bedrock fill 1");
        // The shell, walls and floor alike, takes the new material; an unknown material name is
        // refused.
        run("bedrock material glass", "bedrock material diamond");
        assertEquals(GLASS, at(5, 70, 5));
        assertEquals(GLASS, at(0, 64, 0));
        assertTrue(saw("Materiale non valido: diamond (red)"));

        // Layers 1 to 3 are the dirt, stone and quartz bands, so 4 is out of range.
        run("bedrock layer 1 oak_planks", "bedrock layer 4 stone");
        assertEquals(OAK_PLANKS, at(0, 65, 0));
        assertTrue(config().contains("- OAK_PLANKS"));
        assertTrue(saw("Numero di layer fuori range (1-3). (red)"));

        run("bedrock timer 20", "bedrock timer 0", "bedrock color win red", "bedrock color cancel nocolor");
        assertTrue(config().contains("timer: 20") && config().contains("winColor: RED"));
        assertTrue(saw("Il numero di secondi deve essere un intero positivo. (red)"));
        assertTrue(saw("Colore non valido: nocolor (red)"));

        // tp needs a player, so the console gets an error.
        run("Ann: /bedrock tp", "bedrock tp");
        assertEquals(74, player("Ann").getLocation().getBlockY());
        assertTrue(saw("Solo un player puo' usare /bedrock tp. (red)"));
    }

    @Test
    void topLayerStartsTheCountdownThenTheWinClearsTheBox() throws Exception {
        start();
        run("bedrock timer 4", "bedrock create 3 3", "join Ann", "bedrock fill");
        // Filling the top starts a four-second countdown whose titles go from white to red.
        server.tick(21);
        assertTrue(saw("[Ann] title: 4 (white)"));
        assertTrue(saw("[Ann] title: 3 (red)"));
        assertFalse(saw("VITTORIA"));

        // These further ticks let the countdown finish; the win fires a firework and empties the
        // interior.
        server.tick(3 * 42 + 25);
        assertTrue(saw("[Ann] title: VITTORIA!! (gold)"));
        assertTrue(saw("[world] firework at 0.5 66.0 0.5"));
        assertEquals(AIR, at(0, 65, 0));
    }

    @Test
    void disturbingAFullTopLayerCancelsTheCountdown() throws Exception {
        start();
        // Breaking a block of the full box interrupts the countdown with the NOO title.
        run("bedrock create 3 3", "join Ann", "bedrock fill", "break Ann 0 65 0");
        server.tick(2);
        assertTrue(saw("[Ann] title: NOO! (red)"));

        // Refilling turns the countdown back on; the status after a further fillblock 1 expects it
        // off.
        run("bedrock fill");
        assertEquals(DIRT, at(0, 65, 0));
        run("bedrock status");
        assertTrue(saw("timer attivo=true"));
        run("bedrock fillblock 1", "bedrock status");
        assertTrue(saw("timer attivo=false"));
    }

    @Test
    void shellIsUnbreakableAndPlacedBlocksTakeTheirLevelsMaterial() throws Exception {
        start();
        // Wall and floor blocks survive a player's break.
        run("bedrock create 9 11", "join Ann", "break Ann 5 70 0", "break Ann 0 64 0");
        assertEquals(BEDROCK, at(5, 70, 0));
        assertEquals(BEDROCK, at(0, 64, 0));

        // A placed block takes the material of its level, so glass at y 65 becomes dirt and glass
        // at y 71 becomes quartz; stone placed at y 74, just above the interior, is gone, while
        // stone at y 75 stays.
        run("place Ann 0 65 0 GLASS", "place Ann 0 71 0 GLASS", "place Ann 0 74 0 STONE", "place Ann 0 75 0 STONE");
        assertEquals(DIRT, at(0, 65, 0));
        assertEquals(QUARTZ_BLOCK, at(0, 71, 0));
        assertEquals(AIR, at(0, 74, 0));
        assertEquals(STONE, at(0, 75, 0));
    }
}
