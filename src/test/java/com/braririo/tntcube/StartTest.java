package com.braririo.tntcube;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {

    @TempDir
    Path dir;

    @Test
    void firstStartWritesConfigAndNextStartRebuildsSavedBox() throws Exception {
        Server server = TestServer.start(dir);
        assertTrue(Files.readString(dir.resolve("plugins/TntCube/config.yml")).contains("maxArenaSize: 50"));
        server.console("bedrock create 9 11");
        server.stop();

        World world = TestServer.start(dir).getWorld("world");
        assertEquals(Material.BEDROCK, world.getBlockAt(0, 64, 0).getType());
        assertEquals(Material.BEDROCK, world.getBlockAt(-5, 73, 5).getType());
        assertEquals(Material.AIR, world.getBlockAt(4, 65, 4).getType());
        assertEquals(Material.AIR, world.getBlockAt(6, 64, 0).getType());
    }

    @Test
    void olderConfigKeepsItsTextAndGetsTheMissingKeys() throws Exception {
        Path config = dir.resolve("plugins/TntCube/config.yml");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "# mio\ntimer: 30\n");
        TestServer.start(dir);

        String text = Files.readString(config);
        assertTrue(text.startsWith("# mio\ntimer: 30\n"));
        assertTrue(text.contains("maxArenaSize: 50"));
        assertFalse(text.contains("timer: 15"));
    }
}
