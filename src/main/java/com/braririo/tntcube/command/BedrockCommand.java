/*
 * Handles the /bedrock command by lower-casing the first argument and sending it to one private
 * handler per subcommand. Each handler checks its arguments with parseInt and, where it needs a
 * box, with requireArena. Problems go back to the sender in red through sendError; on success the
 * handler hands the change to the arena manager, config or prison manager and confirms in green
 * through sendInfo. TNT spawns and the reset show run later through the Bukkit scheduler, so each
 * task checks again that the box or its world still exists. The only state besides the injected
 * collaborators is one static Random, used by the reset show and by random TNT.
 */
package com.braririo.tntcube.command;

import com.braririo.tntcube.arena.Arena;
import com.braririo.tntcube.arena.ArenaManager;
import com.braririo.tntcube.config.ConfigManager;
import com.braririo.tntcube.prison.PrisonManager;
import com.braririo.tntcube.util.FireworkUtil;
import com.braririo.tntcube.util.TntMarker;

import java.util.Locale;
import java.util.Random;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

/**
 * Implementazione dei sottocomandi del comando {@code /bedrock}. Ogni
 * sottocomando delega le modifiche allo stato a {@link ArenaManager}/{@link ConfigManager}
 * e usa {@link FireworkUtil} e {@link TntMarker} per gli effetti.
 */
public final class BedrockCommand implements CommandExecutor {

    /**
     * One Random is shared by every handler: it sets the lightning and firework counts, the strike
     * offsets and the random TNT type. Scheduled tasks run on the main server thread, so it is not
     * used from other threads.
     */
    private static final Random RANDOM = new Random();

    /**
     * Used only as the owner of the tasks scheduled with runTaskLater.
     */
    private final JavaPlugin plugin;
    private final ArenaManager arenaManager;
    private final ConfigManager config;
    private final PrisonManager prisonManager;
    /**
     * Tags each spawned TNT with its TntMarker.Type so the kinds can be told apart later.
     */
    private final TntMarker tntMarker;

    public BedrockCommand(JavaPlugin plugin,
                          ArenaManager arenaManager,
                          ConfigManager config,
                          PrisonManager prisonManager,
                          TntMarker tntMarker) {
        this.plugin = plugin;
        this.arenaManager = arenaManager;
        this.config = config;
        this.prisonManager = prisonManager;
        this.tntMarker = tntMarker;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Returning true, as on every path, stops Bukkit from printing the plugin.yml usage line;
        // each handler reports its own errors instead.
        if (args.length == 0) {
            sendError(sender, "Uso: /bedrock <sottocomando> ... (vedi /bedrock help nel plugin.yml)");
            return true;
        }

        // Locale.ROOT keeps matching the same whatever the server locale is, so case-insensitive
        // matching does not depend on language rules such as the Turkish dotted I. Only the
        // subcommand is lower-cased; later arguments are passed on unchanged.
        String sub = args[0].toLowerCase(Locale.ROOT);
        switch (sub) {
            case "create" -> handleCreate(sender, args);
            case "delete" -> handleDelete(sender);
            case "stop" -> handleStop(sender);
            case "clear" -> handleClear(sender);
            case "reset" -> handleReset(sender);
            case "fill" -> handleFill(sender, args);
            case "fillblock" -> handleFillBlock(sender, args);
            case "tnt" -> handleTnt(sender, args);
            case "randomtnt" -> handleRandomTnt(sender);
            case "supertnt" -> handleSuperTnt(sender, args);
            case "minitnt" -> handleMiniTnt(sender, args);
            case "prison" -> handlePrison(sender, args);
            case "exit" -> handleExit(sender);
            case "material" -> handleMaterial(sender, args);
            case "timer" -> handleTimer(sender, args);
            case "fireworks" -> handleFireworks(sender);
            case "tp" -> handleTp(sender);
            case "layer" -> handleLayer(sender, args);
            case "color" -> handleColor(sender, args);
            // The up and down variants share one handler, and a flag picks the sign of the change.
            case "heightup" -> handleHeight(sender, args, true);
            case "heightdown" -> handleHeight(sender, args, false);
            case "radiusup" -> handleRadius(sender, args, true);
            case "radiusdown" -> handleRadius(sender, args, false);
            case "set_main_user" -> handleSetMainUser(sender, args);
            case "remove_main_user" -> handleRemoveMainUser(sender);
            case "status" -> handleStatus(sender);
            default -> sendError(sender, "Sottocomando sconosciuto: " + sub);
        }
        return true;
    }

    // ------------------------------------------------------------------
    // /bedrock create [size] [height]
    // ------------------------------------------------------------------

    private void handleCreate(CommandSender sender, String[] args) {
        // A player builds the box at their own position; the console uses the spawn of the first
        // loaded world.
        Location loc = resolveCreateLocation(sender);
        if (loc == null) {
            sendError(sender, "Impossibile determinare la posizione (mondo di default assente).");
            return;
        }

        int size = config.defaultSize();
        int height = config.defaultHeight();
        // Size and height must be given together or not at all. "/bedrock create 5 3" gives size 5
        // and height 3, and "/bedrock create" uses the config defaults. A lone size (two args) is
        // rejected rather than paired with the default height, and arguments after the third are
        // ignored.
        if (args.length >= 3) {
            Integer parsedSize = parseInt(args[1]);
            Integer parsedHeight = parseInt(args[2]);
            if (parsedSize == null || parsedHeight == null) {
                sendError(sender, "size e height devono essere numeri interi.");
                return;
            }
            size = parsedSize;
            height = parsedHeight;
        } else if (args.length == 2) {
            sendError(sender, "Uso: /bedrock create [size] [height]");
            return;
        }
        // This check also covers the config defaults, so a default of 0 is refused as well.
        if (size < 1 || height < 1) {
            sendError(sender, "size e height devono essere positivi.");
            return;
        }

        // Whatever create reports is shown to the sender as an info message, whatever the outcome.
        String result = arenaManager.create(loc, size, height);
        sendInfo(sender, result);
    }

    private Location resolveCreateLocation(CommandSender sender) {
        if (sender instanceof Player p) {
            return p.getLocation();
        }
        // The world list is checked for emptiness before get(0), so with no worlds loaded the
        // caller gets null and reports an error.
        World w = Bukkit.getWorlds().isEmpty() ? null : Bukkit.getWorlds().get(0);
        return w == null ? null : w.getSpawnLocation();
    }

    // ------------------------------------------------------------------
    // /bedrock delete / heightup|heightdown / radiusup|radiusdown / stop / clear / reset
    // ------------------------------------------------------------------

    private void handleDelete(CommandSender sender) {
        if (!arenaManager.delete()) {
            sendError(sender, "Nessuna box creata.");
            return;
        }
        sendInfo(sender, "Box eliminata.");
    }

    private void handleHeight(CommandSender sender, String[] args, boolean up) {
        Arena arena = requireArena(sender);
        if (arena == null) return;
        // A missing or non-numeric count gives the usage line. A negative count is accepted and
        // reverses the direction, so "heightup -2" acts like "heightdown 2".
        Integer count = args.length >= 2 ? parseInt(args[1]) : null;
        if (count == null) {
            sendError(sender, "Uso: /bedrock " + (up ? "heightup" : "heightdown") + " <count>");
            return;
        }

        // Only the height changes: with heightArg 4, "heightdown 1" calls resize(size, 3). The
        // reply reads arenaManager.arena() again rather than the local arena, so it shows the
        // values as they are after resize.
        int newHeight = arena.heightArg() + (up ? count : -count);
        arenaManager.resize(arena.size(), newHeight);
        sendInfo(sender, "Nuova altezza: " + arenaManager.arena().heightArg()
                + " (totale " + arenaManager.arena().totalHeight() + ").");
    }

    private void handleRadius(CommandSender sender, String[] args, boolean up) {
        Arena arena = requireArena(sender);
        if (arena == null) return;
        Integer count = args.length >= 2 ? parseInt(args[1]) : null;
        if (count == null) {
            sendError(sender, "Uso: /bedrock " + (up ? "radiusup" : "radiusdown") + " <count>");
            return;
        }

        // Only the size changes: with size 3, "radiusup 2" calls resize(5, heightArg).
        int newSize = arena.size() + (up ? count : -count);
        arenaManager.resize(newSize, arena.heightArg());
        sendInfo(sender, "Nuova size: " + arenaManager.arena().size()
                + " (larghezza totale " + arenaManager.arena().totalWidth() + ").");
    }

    private void handleStop(CommandSender sender) {
        // stopTimer, like delete, clearBox and resetBox, returns false when there is no box, and
        // that case becomes the "no box" error.
        if (!arenaManager.stopTimer()) {
            sendError(sender, "Nessuna box creata.");
            return;
        }
        sendInfo(sender, "Timer fermato.");
    }

    private void handleClear(CommandSender sender) {
        if (!arenaManager.clearBox()) {
            sendError(sender, "Nessuna box creata.");
            return;
        }
        sendInfo(sender, "Reset.");
    }

    private void handleReset(CommandSender sender) {
        Arena arena = arenaManager.arena();
        // The arena is read before the reset so the show has a reference to it. The null check
        // comes first in the ||, so resetBox is not called when there is no box.
        if (arena == null || !arenaManager.resetBox()) {
            sendError(sender, "Nessuna box creata.");
            return;
        }
        // Show: fulmini e fuochi d'artificio sopra la box.
        launchResetShow(arena);
        sendInfo(sender, "Box resettata.");
    }

    private void launchResetShow(Arena arena) {
        // Without a world there is nowhere to play the show, so it is skipped entirely.
        if (arena.world() == null) return;
        Location base = arena.topLocation();
        // A floor of 1 keeps the strike area at least one block around the top centre even for a
        // very small box.
        double radius = Math.max(1, arena.radius());

        // nextInt(3) returns 0 to 2, giving 2 to 4 strikes.
        int lightningCount = 2 + RANDOM.nextInt(3); // 2..4 fulmini
        for (int i = 0; i < lightningCount; i++) {
            // Strikes are 3 ticks apart, so four strikes fall at ticks 0, 3, 6 and 9.
            final long delay = i * 3L;
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                // The task runs after a delay, so the world is checked again at that moment.
                if (arena.world() == null) return;
                // Each offset is uniform in [-radius, radius), which places strikes in a square
                // around the top; with radius 3 and nextDouble 0.25 the offset is (0.5 - 1) * 3 =
                // -1.5.
                double dx = (RANDOM.nextDouble() * 2 - 1) * radius;
                double dz = (RANDOM.nextDouble() * 2 - 1) * radius;
                // Location.add changes the location in place, so base is cloned first and every
                // strike is offset from the same centre.
                Location strikeLoc = base.clone().add(dx, 0, dz);
                // strikeLightningEffect is visual only; it neither damages nor starts fires, and
                // the thunder sound is played separately.
                arena.world().strikeLightningEffect(strikeLoc);
                arena.world().playSound(strikeLoc, Sound.ENTITY_LIGHTNING_BOLT_THUNDER, 3.0f, 1.0f);
            }, delay);
        }

        // Gives 4 to 6 bursts, 4 ticks apart, so six bursts span ticks 0 to 20.
        int fireworkCount = 4 + RANDOM.nextInt(3); // 4..6 salve di fuochi
        for (int i = 0; i < fireworkCount; i++) {
            final long delay = i * 4L;
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                if (arena.world() != null) {
                    // topLocation is read again when each burst fires rather than taken from base.
                    FireworkUtil.randomBurst(arena.topLocation());
                }
            }, delay);
        }
    }

    // ------------------------------------------------------------------
    // /bedrock fill ...
    // ------------------------------------------------------------------

    private void handleFill(CommandSender sender, String[] args) {
        Arena arena = requireArena(sender);
        if (arena == null) return;
        // With a number, that many layers are added; with no argument, the whole box is filled.
        if (args.length >= 2) {
            Integer rows = parseInt(args[1]);
            if (rows == null) {
                sendError(sender, "Il numero di righe deve essere un intero.");
                return;
            }
            arenaManager.addFillLayers(rows);
        } else {
            arenaManager.fillAll();
        }

        // Players are moved to the top of the box after filling; console senders are not moved.
        if (sender instanceof Player p) {
            p.teleport(arena.topLocation());
        }
        // The counts are read after the fill, so the reply shows the new totals.
        sendInfo(sender, "Riempito " + arenaManager.arena().filledCells() + "/"
                + arenaManager.arena().totalCells() + " celle.");
    }

    private void handleFillBlock(CommandSender sender, String[] args) {
        Arena arena = requireArena(sender);
        if (arena == null) return;
        if (args.length < 2) {
            sendError(sender, "Uso: /bedrock fillblock <count>");
            return;
        }
        Integer count = parseInt(args[1]);
        if (count == null) {
            sendError(sender, "count deve essere un intero.");
            return;
        }
        arenaManager.addFillCells(count);
        sendInfo(sender, "Riempito " + arena.filledCells() + "/" + arena.totalCells() + " celle.");
    }

    // ------------------------------------------------------------------
    // /bedrock tnt|supertnt|minitnt|randomtnt
    // ------------------------------------------------------------------

    private void handleTnt(CommandSender sender, String[] args) {
        // The box check comes first, so with no box the sender sees that error instead of a usage
        // message.
        if (requireArena(sender) == null) return;
        if (args.length < 2) {
            sendError(sender, "Uso: /bedrock tnt <count> [nome]");
            return;
        }
        Integer count = parseInt(args[1]);
        if (count == null) {
            sendError(sender, "count deve essere un numero intero.");
            return;
        }
        // Only args[2] becomes the name, so a name with spaces is cut to its first word. The name
        // is used both as the tag on each TNT and in the broadcast.
        String name = args.length >= 3 ? args[2] : null;
        // The 0f yield is ignored for NORMAL, because resolveYield takes the configured power.
        spawnSequentialTnt(count, name, TntMarker.Type.NORMAL, 0f);
        // The broadcast goes out only for a named TNT with the config option on. It is sent once
        // per command, whatever the count, to every online player and the console, and it goes out
        // before the delayed spawns happen.
        if (name != null && config.textWhenSentTnt()) {
            Component message = Component.text(name + " ha lanciato una TNT!", NamedTextColor.YELLOW);
            for (Player p : Bukkit.getOnlinePlayers()) {
                p.sendMessage(message);
            }
            Bukkit.getConsoleSender().sendMessage(message);
        }
        // The reply repeats the requested count; spawnSequentialTnt schedules none for zero or
        // negative counts.
        sendInfo(sender, count + " TNT lanciate.");
    }

    private void handleSuperTnt(CommandSender sender, String[] args) {
        if (requireArena(sender) == null) return;
        // Super TNT needs both count and strength and takes no name tag.
        if (args.length < 3) {
            sendError(sender, "Uso: /bedrock supertnt <count> <strength>");
            return;
        }
        Integer count = parseInt(args[1]);
        Integer strength = parseInt(args[2]);
        if (count == null || strength == null) {
            sendError(sender, "count e strength devono essere numeri interi.");
            return;
        }
        // Strength is clamped into [1, max]. With a max of 10, strength 25 becomes 10, 0 becomes 1
        // and 7 stays 7.
        float yield = clampYield(strength, config.superTntMaxStrength());
        spawnSequentialTnt(count, null, TntMarker.Type.SUPER, yield);
        sendInfo(sender, count + " super TNT lanciate.");
    }

    private void handleMiniTnt(CommandSender sender, String[] args) {
        if (requireArena(sender) == null) return;
        if (args.length < 2) {
            sendError(sender, "Uso: /bedrock minitnt <count> [nome]");
            return;
        }
        Integer count = parseInt(args[1]);
        if (count == null) {
            sendError(sender, "count deve essere un numero intero.");
            return;
        }
        // Mini TNT can carry a name tag but sends no broadcast.
        String name = args.length >= 3 ? args[2] : null;
        spawnSequentialTnt(count, name, TntMarker.Type.MINI, 0f);
        sendInfo(sender, count + " mini TNT lanciate.");
    }

    private void handleRandomTnt(CommandSender sender) {
        if (requireArena(sender) == null) return;
        // The type is picked with equal chance from every Type constant.
        TntMarker.Type[] types = TntMarker.Type.values();
        TntMarker.Type type = types[RANDOM.nextInt(types.length)];
        // Only SUPER uses an explicit yield. The configured random strength is rounded to the
        // nearest whole number before clamping, so 4.6 becomes 5.
        float yield = type == TntMarker.Type.SUPER
                ? clampYield((int) Math.round(config.randomTntSuperStrength()),
                        config.superTntMaxStrength())
                : 0f;
        spawnSequentialTnt(1, null, type, yield);
        sendInfo(sender, "TNT casuale lanciata (" + type + ").");
    }

    /**
     * min is applied before max, so the lower bound of 1 wins even when max is below 1.
     */
    private float clampYield(int strength, int max) {
        return Math.max(1, Math.min(max, strength));
    }

    /** Programma {@code count} TNT a 5 tick di distanza l'una dall'altra. */
    private void spawnSequentialTnt(int count, String nameTag, TntMarker.Type type, float yield) {
        // Math.max(0, count) makes negative counts schedule nothing. Count 4 spawns at ticks 0, 5,
        // 10 and 15, and each task finds its target player when it runs, not when it is scheduled.
        for (int i = 0; i < Math.max(0, count); i++) {
            final long delay = i * 5L;
            Bukkit.getScheduler().runTaskLater(plugin, () -> spawnOneTnt(nameTag, type, yield), delay);
        }
    }

    /** Spawna una singola TNT nella posizione del primo giocatore online. */
    private void spawnOneTnt(String nameTag, TntMarker.Type type, float yield) {
        // The box may have been deleted while the task waited; in that case the spawn is skipped.
        if (!arenaManager.exists()) return;
        // The target is whichever player the online collection returns first; with nobody online
        // the TNT is not spawned.
        Player target = firstOnlinePlayer();
        if (target == null) return;
        Location spawnLoc = target.getLocation();

        // spawnEntity with EntityType.TNT creates a primed TNT entity, hence the cast to
        // TNTPrimed.
        TNTPrimed tnt = (TNTPrimed) spawnLoc.getWorld()
                .spawnEntity(spawnLoc, EntityType.TNT);
        // The fuse in seconds is turned into ticks at 20 per second and rounded, so 2.5 seconds
        // gives 50 ticks.
        tnt.setFuseTicks((int) Math.round(config.tntFuseSeconds() * 20));
        // The velocity is set to zero so the TNT starts still at the player's position.
        tnt.setVelocity(new Vector(0, 0, 0));
        tnt.setYield(resolveYield(type, yield));
        tntMarker.mark(tnt, type);
        // A null or blank name leaves the TNT unnamed.
        if (nameTag != null && !nameTag.isBlank()) {
            tnt.setCustomName(nameTag);
            tnt.setCustomNameVisible(true);
        }
    }

    private float resolveYield(TntMarker.Type type, float explicitYield) {
        // The switch expression has no default, so it covers every Type constant, and adding a
        // constant will not compile until it is handled here. NORMAL and MINI ignore explicitYield
        // and use the configured powers.
        return switch (type) {
            case NORMAL -> (float) config.normalTntPower();
            case SUPER -> explicitYield;
            case MINI -> (float) config.miniTntPower();
        };
    }

    // ------------------------------------------------------------------
    // /bedrock prison ...
    // ------------------------------------------------------------------

    private void handlePrison(CommandSender sender, String[] args) {
        Arena arena = requireArena(sender);
        if (arena == null) return;
        if (args.length < 2) {
            sendError(sender, "Uso: /bedrock prison <secondi> [player]");
            return;
        }
        Integer seconds = parseInt(args[1]);
        // Zero, negative and non-numeric seconds are all rejected with the same message.
        if (seconds == null || seconds <= 0) {
            sendError(sender, "I secondi devono essere un intero positivo.");
            return;
        }

        Player target = resolvePrisonTarget(sender, args);
        if (target == null) {
            sendError(sender, "Bersaglio non trovato/non online.");
            return;
        }
        // The current arena is passed along with the player and the duration.
        prisonManager.imprison(target, seconds, arena);
        sendInfo(sender, target.getName() + " imprigionato per " + seconds + " secondi.");
    }

    private Player resolvePrisonTarget(CommandSender sender, String[] args) {
        if (args.length >= 3) {
            // An explicit name must match an online player, or null is returned with no fallback
            // to the rules below.
            return Bukkit.getPlayerExact(args[2]);
        }
        // Ordine: mainUser se online, poi chi esegue il comando, poi l'unico
        // giocatore online.
        String mainUser = config.mainUser();
        // An unset or blank main user is skipped, and a main user who is offline falls through to
        // the next rule.
        if (mainUser != null && !mainUser.isBlank()) {
            Player p = Bukkit.getPlayerExact(mainUser);
            if (p != null) return p;
        }
        if (sender instanceof Player p) return p;
        // The last fallback applies only when exactly one player is online; a console command with
        // two players online and no main user finds no target.
        if (Bukkit.getOnlinePlayers().size() == 1) {
            return Bukkit.getOnlinePlayers().iterator().next();
        }
        return null;
    }

    // ------------------------------------------------------------------
    // /bedrock exit / material / layer / fireworks / timer / tp / color
    // ------------------------------------------------------------------

    private void handleExit(CommandSender sender) {
        // exitNow is called even when there is no box, and the reply says so conditionally.
        prisonManager.exitNow();
        sendInfo(sender, "Uscita dalla prigione forzata (se attiva).");
    }

    private void handleMaterial(CommandSender sender, String[] args) {
        Arena arena = requireArena(sender);
        if (arena == null) return;
        if (args.length < 2) {
            sendError(sender, "Uso: /bedrock material <materiale>");
            return;
        }
        // matchMaterial accepts names such as "stone" or "minecraft:stone". isBlock rejects
        // item-only materials, which cannot be placed as walls.
        Material material = Material.matchMaterial(args[1]);
        if (material == null || !material.isBlock()) {
            sendError(sender, "Materiale non valido: " + args[1]);
            return;
        }
        // The wall material is changed on the arena only, whereas a layer change is also written
        // to the config.
        arena.setWallMaterial(material);
        sendInfo(sender, "Materiale della box impostato a " + material.name() + ".");
    }

    private void handleLayer(CommandSender sender, String[] args) {
        Arena arena = requireArena(sender);
        if (arena == null) return;
        if (args.length < 3) {
            sendError(sender, "Uso: /bedrock layer <numero> <materiale>");
            return;
        }
        Integer numero = parseInt(args[1]);
        if (numero == null) {
            sendError(sender, "Il numero di layer deve essere un intero.");
            return;
        }
        Material material = Material.matchMaterial(args[2]);
        if (material == null || !material.isBlock()) {
            sendError(sender, "Materiale non valido: " + args[2]);
            return;
        }
        // Users count layers from 1 and the arena from 0, so "layer 1 GLASS" sets index 0.
        int index = numero - 1;
        // setLayerMaterial returns false when the index is out of range; the config is then left
        // unchanged, and the error shows the valid range from layers().size().
        if (!arena.setLayerMaterial(index, material)) {
            sendError(sender, "Numero di layer fuori range (1-" + arena.layers().size() + ").");
            return;
        }
        // The config is written only after the arena accepts the index, so the two stay in step.
        config.setLayerAt(index, material);
        sendInfo(sender, "Layer " + numero + " impostato a " + material.name() + ".");
    }

    private void handleFireworks(CommandSender sender) {
        Arena arena = requireArena(sender);
        if (arena == null) return;
        // The toggle returns the new state, which the message reports.
        boolean enabled = arena.toggleExplosionFireworks();
        sendInfo(sender, "Fuochi d'artificio per esplosione " + (enabled ? "attivati" : "disattivati") + ".");
    }

    /**
     * The timer length needs no box; it is stored in the config only.
     */
    private void handleTimer(CommandSender sender, String[] args) {
        if (args.length < 2) {
            sendError(sender, "Uso: /bedrock timer <numero>");
            return;
        }
        Integer seconds = parseInt(args[1]);
        if (seconds == null || seconds <= 0) {
            sendError(sender, "Il numero di secondi deve essere un intero positivo.");
            return;
        }
        config.setTimerSeconds(seconds);
        sendInfo(sender, "Durata del countdown impostata a " + seconds + " secondi.");
    }

    private void handleColor(CommandSender sender, String[] args) {
        if (args.length < 3) {
            sendError(sender, "Uso: /bedrock color <cancel|win> <colore>");
            return;
        }
        String target = args[1].toLowerCase(Locale.ROOT);
        // The color is checked against the Adventure named-color table in lower case, so
        // "dark_red" is accepted and "#ff0000" is not. The raw argument, not the parsed color, is
        // what gets stored.
        TextColor parsed = NamedTextColor.NAMES.value(args[2].toLowerCase(Locale.ROOT));
        if (parsed == null) {
            sendError(sender, "Colore non valido: " + args[2]);
            return;
        }
        // The color is checked before the target, so a bad color is reported even when the target
        // word is also wrong.
        switch (target) {
            case "cancel" -> {
                config.setCancelColor(args[2]);
                sendInfo(sender, "Colore del testo di cancel impostato a " + args[2] + ".");
            }
            case "win" -> {
                config.setWinColor(args[2]);
                sendInfo(sender, "Colore del testo di vittoria impostato a " + args[2] + ".");
            }
            default -> sendError(sender, "Uso: /bedrock color <cancel|win> <colore>");
        }
    }

    private void handleTp(CommandSender sender) {
        // The sender type is checked before the box, so the console gets the players-only error
        // even when no box exists.
        if (!(sender instanceof Player p)) {
            sendError(sender, "Solo un player puo' usare /bedrock tp.");
            return;
        }
        Arena arena = requireArena(sender);
        if (arena == null) return;
        p.teleport(arena.topLocation());
    }

    // ------------------------------------------------------------------
    // /bedrock set_main_user / remove_main_user / status
    // ------------------------------------------------------------------

    private void handleSetMainUser(CommandSender sender, String[] args) {
        if (args.length < 2) {
            sendError(sender, "Uso: /bedrock set_main_user <username>");
            return;
        }
        // getPlayerExact matches a full name regardless of case, and storing target.getName()
        // keeps the player's own capitalisation.
        Player target = Bukkit.getPlayerExact(args[1]);
        if (target == null) {
            sendError(sender, "Il giocatore deve essere online.");
            return;
        }
        config.setMainUser(target.getName());
        sendInfo(sender, "Utente principale impostato: " + target.getName());
    }

    private void handleRemoveMainUser(CommandSender sender) {
        config.clearMainUser();
        sendInfo(sender, "Utente principale rimosso.");
    }

    private void handleStatus(CommandSender sender) {
        // Status works without a box too, and then shows the saved location string from the
        // config.
        Arena arena = arenaManager.arena();
        StringBuilder sb = new StringBuilder();
        if (arena == null) {
            sb.append("Nessuna box creata.\n");
            sb.append("Posizione salvata: ").append(emptyToNone(config.arenaLocationString()));
        } else {
            sb.append("size=").append(arena.size())
                    .append(" heightArg=").append(arena.heightArg()).append('\n');
            sb.append("larghezza totale=").append(arena.totalWidth())
                    .append(" altezza totale=").append(arena.totalHeight()).append('\n');
            sb.append("celle riempite=").append(arena.filledCells())
                    .append('/').append(arena.totalCells()).append('\n');
            sb.append("piena=").append(arena.isFull()).append('\n');
            sb.append("timer attivo=").append(arenaManager.winTimer().isActive()).append('\n');
            // The position is printed as world,centerX,floorY,centerZ.
            sb.append("posizione=").append(arena.world().getName())
                    .append(',').append(arena.centerX()).append(',')
                    .append(arena.floorY()).append(',').append(arena.centerZ());
        }
        // Every line is sent as one gray component with embedded newlines.
        sender.sendMessage(Component.text(sb.toString(), NamedTextColor.GRAY));
    }

    private String emptyToNone(String value) {
        // Null and blank values both show as "nessuna".
        return value == null || value.isBlank() ? "nessuna" : value;
    }

    // ------------------------------------------------------------------
    // Helpers di parsing e messaggi
    // ------------------------------------------------------------------

    private Arena requireArena(CommandSender sender) {
        // On failure this sends the error itself and returns null, so callers only need to return.
        Arena arena = arenaManager.arena();
        if (arena == null) {
            sendError(sender, "Nessuna box creata. Usa /bedrock create prima.");
        }
        return arena;
    }

    private Integer parseInt(String raw) {
        try {
            // trim allows surrounding spaces, so " 12 " gives 12. Both non-numeric text and values
            // outside the int range, such as "99999999999", throw NumberFormatException and give
            // null.
            return Integer.parseInt(raw.trim());
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    private Player firstOnlinePlayer() {
        // Returns the first player in iteration order, or null when nobody is online.
        for (Player p : Bukkit.getOnlinePlayers()) {
            return p;
        }
        return null;
    }

    private void sendError(CommandSender sender, String message) {
        // Errors are shown in red and confirmations in green, as single text components.
        sender.sendMessage(Component.text(message, NamedTextColor.RED));
    }

    private void sendInfo(CommandSender sender, String message) {
        sender.sendMessage(Component.text(message, NamedTextColor.GREEN));
    }
}
