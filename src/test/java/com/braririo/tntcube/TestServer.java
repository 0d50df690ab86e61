package com.braririo.tntcube;

import java.io.File;
import java.nio.file.Path;

import org.bukkit.Server;

/** Starts the stand-in server in a folder with TntCube loaded from its plugin.yml, as the console start does. */
final class TestServer {

    private TestServer() {
    }

    static Server start(Path folder) throws Exception {
        Server server = new Server(folder.toFile());
        server.load(new File("target/classes"));
        return server;
    }

    /** Whether a line shown so far contains the text. */
    static boolean saw(Server server, String text) {
        synchronized (server.shown) {
            return server.shown.stream().anyMatch(line -> line.contains(text));
        }
    }
}
