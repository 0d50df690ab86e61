/*
 * Checks player-facing commands: the timed glass prison above the box, how prison picks its
 * target, tab completion, Italian aliases, block reach and the ping line. Each test starts a fresh
 * server through the base class, except the reach test, which joins a player before the plug-in
 * loads.
 */
package com.braririo.tntcube;

import static org.bukkit.Material.AIR;
import static org.bukkit.Material.BEDROCK;
import static org.bukkit.Material.BLACK_STAINED_GLASS;
import static org.bukkit.Material.DIRT;
import static org.bukkit.Material.IRON_BARS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.attribute.Attribute;
import org.junit.jupiter.api.Test;

class PlayerTest extends ServerTest {

    @Test
    void prisonHoldsThePlayerOverTheBoxWithABossBarThenBringsThemBack() throws Exception {
        start();
        // With a 9x11 box the cell sits above it: glass floor at y 76, bars at y 77, the prisoner
        // at y 78, and a countdown boss bar shown to every player.
        run("bedrock create 9 11", "join Ann", "join Bob", "bedrock prison 2 Bob");
        assertEquals(78, player("Bob").getLocation().getBlockY());
        assertEquals(BLACK_STAINED_GLASS, at(0, 76, 0));
        assertEquals(IRON_BARS, at(2, 77, 0));
        assertTrue(saw("[Ann] boss bar: ᴛᴇᴍᴘᴏ ɪɴ ᴘʀɪɢɪᴏɴᴇ: 2 ꜱᴇᴄᴏɴᴅɪ (#ff0000)"));
        // The cell's floor cannot be broken from inside.
        run("break Bob 0 76 0");
        assertEquals(BLACK_STAINED_GLASS, at(0, 76, 0));

        // Each 20 ticks takes one second off the bar; after 40 the bar hides, the prisoner goes
        // back to y 64 and the cell is removed.
        server.tick(20);
        assertTrue(saw("[Bob] boss bar: ᴛᴇᴍᴘᴏ ɪɴ ᴘʀɪɢɪᴏɴᴇ: 1 ꜱᴇᴄᴏɴᴅɪ"));
        server.tick(20);
        assertTrue(saw("[Bob] boss bar hidden"));
        assertEquals(64, player("Bob").getLocation().getBlockY());
        assertEquals(AIR, at(0, 76, 0));
    }

    @Test
    void prisonTargetIsTheNamedPlayerElseMainUserElseSenderElseTheOnlyPlayer() throws Exception {
        start();
        // With no name and one player online, Ann is the target; after exit and a second join, the
        // console finds no target.
        run("bedrock create 9 11", "join Ann", "bedrock prison 5", "bedrock exit", "join Bob", "bedrock prison 5");
        assertTrue(saw("[console] Ann imprigionato per 5 secondi."));
        assertTrue(saw("Bersaglio non trovato/non online. (red)"));

        // The main user must be online, so Zed is refused; once Bob is the main user he is the
        // target even when Ann sends the command.
        run("bedrock set_main_user Zed", "bedrock set_main_user Bob", "Ann: /bedrock prison 5", "bedrock exit");
        assertTrue(saw("Il giocatore deve essere online. (red)"));
        assertTrue(saw("[Ann] Bob imprigionato per 5 secondi."));
        // With no main user, a named player wins over the sender; zero seconds is refused.
        run("bedrock remove_main_user", "Bob: /bedrock prison 5 Ann", "bedrock prison 0");
        assertTrue(saw("[Bob] Ann imprigionato per 5 secondi."));
        assertTrue(saw("I secondi devono essere un intero positivo. (red)"));
    }

    @Test
    void tabCompletesSubcommandsSizesBlocksColoursAndPlayers() throws Exception {
        start();
        run("join Ann");
        // Completion filters by prefix and suggests 9, then 11, for create.
        assertEquals(List.of("radiusdown", "radiusup", "randomtnt", "remove_main_user", "reset"), tab("bedrock r"));
        assertEquals(List.of("9"), tab("bedrock create "));
        assertEquals(List.of("11"), tab("bedrock create 9 "));
        assertEquals(List.of("dirt"), tab("bedrock material di"));
        assertEquals(List.of("cancel", "win"), tab("bedrock color "));
        assertEquals(List.of("gold"), tab("bedrock color win go"));
        assertEquals(List.of("Ann"), tab("bedrock prison 5 a"));
    }

    private List<String> tab(String line) {
        return server.complete(server.getConsoleSender(), line);
    }

    @Test
    void playersGetBlockReachTwentyAtStartAndOnJoin() throws Exception {
        // Ann joins before the load and Bob after it, so both the start-up pass and the join
        // handler are checked.
        server = new Server(dir.toFile());
        run("join Ann");
        server.load(new File("target/classes"));
        run("join Bob");
        assertEquals(20.0, player("Ann").getAttribute(Attribute.BLOCK_INTERACTION_RANGE).getBaseValue());
        assertEquals(20.0, player("Bob").getAttribute(Attribute.BLOCK_INTERACTION_RANGE).getBaseValue());
    }

    @Test
    void italianAliasesRunTheirSubcommands() throws Exception {
        start();
        // The Italian names run create, fill, color cancel and the glass prison.
        run("join Ann", "Ann: /bedrock crea 9 11", "Ann: /bedrock riempi 1", "Ann: /bedrock colore annulla yellow",
                "Ann: /bedrock prigionevetro 10");
        assertEquals(BEDROCK, at(0, 64, 0));
        assertEquals(DIRT, at(0, 65, 0));
        assertTrue(config().contains("cancelColor: YELLOW"));
        assertTrue(saw("[Ann] Ann imprigionato per 10 secondi."));
    }

    @Test
    void pingShowsTheBrandingAndTheServerVersion() throws Exception {
        start();
        run("ping");
        // The ping line joins the branding to the server version in brackets.
        assertTrue(saw("[console] motd: ᴘᴏᴡᴇʀᴇᴅ ʙʏ ʙʀɪᴄᴋʟᴀʙ.ᴇxᴀᴍᴘʟᴇ  [1.21.4]"));
    }
}
