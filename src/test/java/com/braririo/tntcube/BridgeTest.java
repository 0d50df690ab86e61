/*
 * Checks the plug-in's link to a web panel against a local HTTP panel that serves queued actions,
 * win settings and a version. Each test starts the panel first, which points the poll and version
 * system properties at it, then starts the server. The bridge's requests run on other threads, so
 * checks wait with until, which ticks and sleeps, and they read the shared output list under its
 * lock. Actions queued with send before linking are picked up once the link token matches.
 */
package com.braririo.tntcube;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.panel.Panel;

/** The bridge against the panel stand-in on this machine. */
class BridgeTest extends ServerTest {

    /**
     * Set by startPanel, which every test calls first, and stopped after each test.
     */
    private Panel panel;

    private void startPanel(String version) throws Exception {
        // Port 0 lets the panel take a free port; the file it serves holds the text nuovo jar, and
        // its token is T1.
        panel = new Panel(0, version, Files.writeString(dir.resolve("new.jar"), "nuovo jar"), "T1");
        // These overwrite the closed-port defaults that the base class sets.
        System.setProperty("tntcube.pollUrl", panelUrl("poll"));
        System.setProperty("tntcube.versionUrl", panelUrl("version"));
    }

    @AfterEach
    void stopPanel() {
        panel.stop();
    }

    private String panelUrl(String path) {
        return "http://127.0.0.1:" + panel.port() + "/api/minecraft/" + path;
    }

    private String send(String path, String body) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(panelUrl(path)));
        // With a body the request is a POST that queues data; without one it is a GET that reads
        // the queue back.
        if (body != null) {
            request.POST(HttpRequest.BodyPublishers.ofString(body));
        }
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    /** Ticks until the condition holds, while the bridge's requests run off the server thread. */
    private void until(BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds of one tick plus 10 ms, about three seconds, before the final
        // assertion fails.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            server.tick();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private long count(String line) {
        // Matches whole lines, unlike saw; the lock guards against lines added by the bridge's
        // threads.
        synchronized (server.shown) {
            return server.shown.stream().filter(line::equals).count();
        }
    }

    @Test
    void linkPollsThePanelAndRunsItsActionsUntilUnlinked() throws Exception {
        startPanel("1.0.0");
        start();
        // Win settings and three actions, one with an unknown code, are queued before the server
        // links.
        send("config?token=T1", "{\"win_count\": 1, \"win_objective\": 10}");
        send("poll?token=T1", "{\"action_code\": \"fill_block\", \"exec_cantidad\": 5, \"donor_name\": \"Mia\"}");
        send("poll?token=T1", "{\"action_code\": \"clear_box\", \"exec_cantidad\": 2}");
        send("poll?token=T1", "{\"action_code\": \"nope\"}");
        run("join Ann", "bedrock create 9 11", "braririo link T1");
        assertTrue(config().contains("token: T1"));

        // clear_box with an amount of 2 resets the box twice.
        until(() -> count("[console] Reset. (green)") == 2);
        assertTrue(saw("[console] Riempito 5/729 celle. (green)"));
        assertTrue(saw("[Ann] title: +5 Blocchi (green) / Mia (gray)"));
        assertTrue(saw("[TntCube] WARNING: Azione sconosciuta ricevuta dal sito: nope"));
        // Status is asked again each round until the polled win count appears.
        until(() -> {
            run("braririo status");
            return saw("[console] Vittorie: 1/10");
        });
        assertTrue(saw("[console] Collegato. Ultimo polling riuscito: 20"));

        // After unlink a new action stays queued: 60 ticks later a plain GET still returns it.
        run("braririo unlink", "braririo status");
        assertTrue(config().contains("token: ''"));
        assertTrue(saw("[console] Nessun token configurato. Usa /braririo link <token>."));
        send("poll?token=T1", "{\"action_code\": \"fill_all\"}");
        server.tick(60);
        assertTrue(send("poll?token=T1", null).contains("fill_all"));
    }

    @Test
    void winActionsMoveTheCounterNeverBelowZeroAndThePlaceholderShowsIt() throws Exception {
        startPanel("1.0.0");
        start();
        // The win count starts at 2 and is read through the %win_count% placeholder.
        send("config?token=T1", "{\"win_count\": 2, \"win_objective\": 10}");
        run("join Ann", "braririo link T1");
        until(() -> {
            run("papi Ann %win_count%");
            return saw("[console] 2");
        });

        send("poll?token=T1", "{\"action_code\": \"win_add\", \"exec_cantidad\": 3, \"donor_name\": \"Mia\"}");
        until(() -> saw("[Ann] title: +3 Vittorie (green) / Mia (gray)"));
        run("papi Ann %win_count%");
        assertTrue(saw("[console] 5"));
        // Removing 9 from 5 stops at 0.
        send("poll?token=T1", "{\"action_code\": \"win_remove\", \"exec_cantidad\": 9}");
        until(() -> {
            run("papi Ann %win_count%");
            return saw("[console] 0");
        });
    }

    @Test
    void aNewerVersionIsToldToOpsAndTheUpdateCommandDownloadsIt() throws Exception {
        startPanel("9.9.9");
        // Ann is an op and both players join before the plug-in loads, so the notice must reach
        // ops who are already online; Cy, an op at join, gets it too, while non-ops never do.
        server = new Server(dir.toFile());
        run("op Ann", "join Ann", "join Bob");
        server.load(new File("target/classes"));
        until(() -> saw("[Ann] Nuova versione di BrariRio TntCube disponibile: 1.0.0 -> 9.9.9."));
        assertTrue(saw("WARNING: Nuova versione disponibile (1.0.0 -> 9.9.9)"));
        run("op Cy", "join Cy", "join Dan");
        assertTrue(saw("[Cy] Nuova versione di BrariRio TntCube disponibile"));
        assertFalse(saw("[Bob] Nuova") || saw("[Dan] Nuova"));

        run("Ann: /braririo update");
        until(() -> saw("[Ann] Aggiornamento scaricato: riavvia il server per applicarlo."));
        // The test expects the download under plugins/update, named after the loaded classes
        // folder.
        assertArrayEquals("nuovo jar".getBytes(), Files.readAllBytes(dir.resolve("plugins/update/classes")));
    }

    @Test
    void updateAnswersTheSameVersionAndHttpErrors() throws Exception {
        startPanel("1.0.0");
        start();
        run("braririo update");
        until(() -> saw("[console] Sei già aggiornato (versione 1.0.0)."));
        // Pointing the version check at the poll endpoint makes the panel answer HTTP 401, which
        // update reports.
        System.setProperty("tntcube.versionUrl", panelUrl("poll"));
        run("braririo update");
        until(() -> saw("[console] Controllo aggiornamenti fallito (HTTP 401)."));
    }

    @Test
    void braririoNeedsItsPermissionAndAnswersUsageHelpAndTab() throws Exception {
        startPanel("1.0.0");
        start();
        // Ann lacks braririo.link until she is made op; bare braririo and help print the usage.
        run("join Ann", "Ann: /braririo status", "op Ann", "Ann: /braririo status", "braririo", "braririo help");
        assertTrue(saw("[Ann] You do not have permission braririo.link"));
        assertTrue(saw("[Ann] Nessun token configurato. Usa /braririo link <token>."));
        assertTrue(saw("[console] Uso: /braririo link <token>  |  /braririo unlink"));
        assertTrue(saw("[console] Comandi /bedrock in italiano: crea, ferma"));
        // Tab completion keeps the subcommands that start with the typed prefix.
        assertEquals(List.of("unlink", "update"), server.complete(server.getConsoleSender(), "braririo u"));
    }

    @Test
    void brandingActionBarComesBackEveryTenTicks() throws Exception {
        startPanel("1.0.0");
        start("show_tnt_counter: true");
        run("join Ann", "join Bob");
        // Twenty ticks pass before the counter shows; ten more ticks after it bring the branding
        // lines to two for each player.
        server.tick(20);
        run("bedrock create 3 4", "bedrock fillblock 1");
        assertTrue(saw("[Ann] action bar: Riempito 1/18"));
        server.tick(10);
        assertEquals(2, count("[Ann] action bar: ᴘᴏᴡᴇʀᴇᴅ ʙʏ ᴘʟᴜɢɪɴ.ᴇxᴀᴍᴘʟᴇ (#9b32dc)"));
        assertEquals(2, count("[Bob] action bar: ᴘᴏᴡᴇʀᴇᴅ ʙʏ ᴘʟᴜɢɪɴ.ᴇxᴀᴍᴘʟᴇ (#9b32dc)"));
    }
}
