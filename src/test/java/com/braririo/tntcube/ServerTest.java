package com.braririo.tntcube;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.io.TempDir;

/** Runs TntCube in the stand-in server, loaded from its plugin.yml as the console start does. */
abstract class ServerTest {

    static {
        // The bridge reaches no outside host: a closed port on this machine, unless a test starts a panel.
        System.setProperty("tntcube.pollUrl", "http://127.0.0.1:9/api/minecraft/poll");
        System.setProperty("tntcube.versionUrl", "http://127.0.0.1:9/api/minecraft/version");
    }

    @TempDir
    Path dir;

    Server server;

    /** Starts the server in {@link #dir}, with the given lines as the plug-in's config.yml if any. */
    Server start(String... configLines) throws Exception {
        if (configLines.length > 0) {
            Files.createDirectories(configFile().getParent());
            Files.writeString(configFile(), String.join("\n", configLines) + "\n");
        }
        server = new Server(dir.toFile());
        server.load(new File("target/classes"));
        return server;
    }

    /** Runs console lines. */
    void run(String... lines) {
        for (String line : lines) {
            server.console(line);
        }
    }

    Material at(int x, int y, int z) {
        return server.getWorld("world").getBlockAt(x, y, z).getType();
    }

    Player player(String name) {
        return server.getPlayerExact(name);
    }

    /** Whether a line shown so far contains the text. */
    boolean saw(String text) {
        synchronized (server.shown) {
            return server.shown.stream().anyMatch(line -> line.contains(text));
        }
    }

    Path configFile() {
        return dir.resolve("plugins/TntCube/config.yml");
    }

    String config() throws IOException {
        return Files.readString(configFile());
    }
}
