/*
 * Suggests tab completions for the command's arguments. The first argument is matched against a
 * fixed list of subcommands. Later arguments are completed according to the subcommand and the
 * argument position, using config defaults, block materials, named text colors or online player
 * names. Prefix matches are sorted case-insensitively before they are returned.
 */
package com.braririo.tntcube.command;

import com.braririo.tntcube.config.ConfigManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;

/**
 * Componente BedrockTabCompleter del plugin TNTCube.
 */
public final class BedrockTabCompleter implements TabCompleter {

    /** Elenco sottocomandi disponibili per il TAB completion. */
    private static final List<String> SUBCOMMANDS = List.of(
            "create", "delete", "stop", "clear", "reset", "fill", "fillblock",
            "tnt", "randomtnt", "supertnt", "minitnt", "prison", "exit",
            "material", "timer", "fireworks", "tp", "layer", "color",
            "heightup", "heightdown", "radiusup", "radiusdown",
            "set_main_user", "remove_main_user", "status");

    /** Target validi per la colorazione del titolo finale. */
    private static final List<String> COLOR_TARGETS = List.of("cancel", "win");

    /**
     * Read only for the create defaults.
     */
    private final ConfigManager config;

    /** Crea il completatore TAB. */
    public BedrockTabCompleter(ConfigManager config) {
        this.config = config;
    }

    /**
     * Suggerisce i sottocomandi e i parametri coerenti con la posizione corrente.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> results = new ArrayList<>();
        if (args.length == 0) {
            return results;
        }

        if (args.length == 1) {
            // Bukkit's copyPartialMatches keeps entries that start with the typed text, ignoring
            // case, so "fi" yields fill, fillblock and fireworks.
            StringUtil.copyPartialMatches(args[0], SUBCOMMANDS, results);
            return sort(results);
        }

        // Lowercased so that "Create" still selects the create branch. The last argument is the
        // partial text being typed.
        String sub = args[0].toLowerCase(Locale.ROOT);
        String current = args[args.length - 1];

        switch (sub) {
            case "create" -> {
                // Offers the configured default as one literal value, whatever has been typed so
                // far. Size comes second and height third.
                if (args.length == 2) return List.of(String.valueOf(config.defaultSize()));
                if (args.length == 3) return List.of(String.valueOf(config.defaultHeight()));
            }
            case "material" -> {
                if (args.length == 2) return matchMaterials(current);
            }
            case "layer" -> {
                // Only the third argument gets materials here. The second argument of layer gets
                // no suggestion.
                if (args.length == 3) return matchMaterials(current);
            }
            case "color" -> {
                if (args.length == 2) {
                    StringUtil.copyPartialMatches(current, COLOR_TARGETS, results);
                    return sort(results);
                }
                if (args.length == 3) return matchNamedColors(current);
            }
            case "prison" -> {
                if (args.length == 3) return matchOnlinePlayers(current);
            }
            case "set_main_user" -> {
                if (args.length == 2) return matchOnlinePlayers(current);
            }
            default -> { /* Nessun suggerimento aggiuntivo. */ }
        }
        // Empty for any position or subcommand not handled above. The arrow cases do not fall
        // through, so an unmatched position also ends up here.
        return results;
    }

    private List<String> matchMaterials(String prefix) {
        List<String> names = new ArrayList<>();
        // Rebuilt on every keystroke from all Material values. It keeps only block materials, with
        // lowercased names so that they match what players type.
        for (Material material : Material.values()) {
            if (material.isBlock()) {
                names.add(material.name().toLowerCase(Locale.ROOT));
            }
        }
        List<String> results = new ArrayList<>();
        StringUtil.copyPartialMatches(prefix, names, results);
        return sort(results);
    }

    private List<String> matchNamedColors(String prefix) {
        // The registry keys are the lowercase color names accepted by the color subcommand.
        List<String> names = NamedTextColor.NAMES.keys().stream().collect(Collectors.toList());
        List<String> results = new ArrayList<>();
        StringUtil.copyPartialMatches(prefix, names, results);
        return sort(results);
    }

    private List<String> matchOnlinePlayers(String prefix) {
        // The names are copied into a new mutable list, so sort can reorder it.
        List<String> names = Bukkit.getOnlinePlayers().stream().map(Player::getName).toList();
        List<String> results = new ArrayList<>();
        StringUtil.copyPartialMatches(prefix, names, results);
        return sort(results);
    }

    private List<String> sort(List<String> list) {
        // Sorts in place and returns the same list. Every caller passes a mutable ArrayList.
        list.sort(String.CASE_INSENSITIVE_ORDER);
        return list;
    }
}
