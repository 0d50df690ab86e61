package com.braririo.tntcube.bridge;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

/**
 * Intercetta i comandi /bedrock in italiano e li traduce in inglese.
 *
 * Es: /bedrock vittoria → /bedrock win
 *     /bedrock colore annulla → /bedrock color cancel
 *     /bedrock vetro → /bedrock glass
 */
public class ItalianCommandTranslator implements Listener {

    // Mappa: comando italiano (lowercase) → comando inglese
    private static final Map<String, String> SUBCOMMANDS = new LinkedHashMap<>();
    // Mappa secondaria per il target del color
    private static final Map<String, String> COLOR_TARGETS = new LinkedHashMap<>();

    static {
        // Sottocomandi IT → EN
        SUBCOMMANDS.put("crea",                "create");
        SUBCOMMANDS.put("ferma",               "stop");
        SUBCOMMANDS.put("riempi",              "fill");
        SUBCOMMANDS.put("svuota",              "clear");
        SUBCOMMANDS.put("elimina",             "delete");
        SUBCOMMANDS.put("vetro",               "glass");
        SUBCOMMANDS.put("legno",               "wood");
        SUBCOMMANDS.put("modifica",            "edit");
        SUBCOMMANDS.put("autosostituzione",    "autoreplace");
        SUBCOMMANDS.put("fuochi",             "fireworks");
        SUBCOMMANDS.put("roccia",              "rock");
        SUBCOMMANDS.put("tntcasuale",          "randomtnt");
        SUBCOMMANDS.put("tntsuper",            "supertnt");
        SUBCOMMANDS.put("prigionevetro",       "prison");
        SUBCOMMANDS.put("riempiblocco",        "fillblock");
        SUBCOMMANDS.put("bloccoalto",          "toplock");
        SUBCOMMANDS.put("strato",              "layer");
        SUBCOMMANDS.put("colore",              "color");
        SUBCOMMANDS.put("altezzasu",           "heightup");
        SUBCOMMANDS.put("altezzagiu",          "heightdown");
        SUBCOMMANDS.put("raggiosu",            "radiusup");
        SUBCOMMANDS.put("raggiogiu",           "radiusdown");
        SUBCOMMANDS.put("imposta_utente",      "set_main_user");
        SUBCOMMANDS.put("rimuovi_utente",      "remove_main_user");
        SUBCOMMANDS.put("vittoria",            "win");
        SUBCOMMANDS.put("aiuto",               "help");

        // Target del sottocomando color (solo quelli che differiscono)
        COLOR_TARGETS.put("annulla",   "cancel");
        COLOR_TARGETS.put("vittoria",  "win");
    }

    @EventHandler
    public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
        String raw = event.getMessage();
        // Divide il comando in parti, es.:
        // /bedrock color annulla → 3 args
        // /bedrock vetro         → 2 args
        String[] parts = raw.split(" ", -1);

        // Deve essere esattamente /bedrock <qualcosa>
        if (parts.length < 2 || !parts[0].equalsIgnoreCase("/bedrock")) return;

        String subIt = parts[1].toLowerCase();
        String subEn = SUBCOMMANDS.get(subIt);
        if (subEn == null) return; // già EN o non riconosciuto

        // Costruisci il messaggio tradotto
        parts[1] = subEn;

        // Se era "colore" e c'è un target da tradurre
        if (subEn.equals("color") && parts.length >= 3) {
            String targetEn = COLOR_TARGETS.get(parts[2].toLowerCase());
            if (targetEn != null) {
                parts[2] = targetEn;
            }
        }

        event.setMessage(String.join(" ", parts));
    }
}
