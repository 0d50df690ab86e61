/*
 * Checks what the plug-in does with its config and its saved box across starts.
 */
package com.braririo.tntcube;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

class StartTest extends ServerTest {

    @Test
    void firstStartWritesConfigAndNextStartRebuildsSavedBox() throws Exception {
        start();
        assertTrue(config().contains("maxArenaSize: 50"));
        // stop, then a second start in the same folder, rebuilds the saved box from its config.
        run("bedrock create 9 11", "stop");

        start();
        assertEquals(Material.BEDROCK, at(0, 64, 0));
        assertEquals(Material.BEDROCK, at(-5, 73, 5));
        assertEquals(Material.AIR, at(4, 65, 4));
        assertEquals(Material.AIR, at(6, 64, 0));
    }

    @Test
    void olderConfigKeepsItsTextAndGetsTheMissingKeys() throws Exception {
        // The plug-in keeps this written text and appends the missing keys, without overwriting
        // timer.
        start("# mio", "timer: 30");

        assertTrue(config().startsWith("# mio\ntimer: 30\n"));
        assertTrue(config().contains("maxArenaSize: 50"));
        assertFalse(config().contains("timer: 15"));
    }
}
