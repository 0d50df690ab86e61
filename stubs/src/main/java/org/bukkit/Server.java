// Stand-in for the Paper server (see README.md): loads a plug-in from its plugin.yml and runs it with
// one in-memory world, scheduler ticks, events, commands and a console read from standard input.
// Whatever reaches a player or the console, and the world's effects, is printed a line each.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.PlaceholderAPI;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/** The stand-in server. */
public class Server {
    private static final Logger LOGGER = Logger.getLogger("Server");
    private static final Pattern TYPED_COMMAND = Pattern.compile("(\\S+): /(.*)");

    /** Every line shown to a player, the console or a world, in order. */
    public final List<String> shown = Collections.synchronizedList(new ArrayList<>());
    private final File folder;
    private final World world = new World(this, "world");
    private final List<Player> players = new CopyOnWriteArrayList<>();
    private final Set<String> ops = ConcurrentHashMap.newKeySet();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(Component message) {
            show("console", text(message));
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };
    private volatile boolean running = true;
    private long resumeTick;

    /** A server whose files live in {@code folder}; the PlaceholderAPI stand-in counts as installed. */
    public Server(File folder) {
        this.folder = folder;
        // Registers a bare plug-in named PlaceholderAPI, so the plug-in always finds it installed,
        // whatever the plugins folder holds.
        pluginManager.addPlugin(() -> "PlaceholderAPI");
        Bukkit.setServer(this);
    }

    /** Loads the plug-in in a jar (or classes folder) from its plugin.yml and enables it. */
    public JavaPlugin load(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        PluginDescriptionFile description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new PluginDescriptionFile(new Yaml().load(in));
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getConstructor().newInstance();
        plugin.init(this, description, new File(folder, "plugins/" + description.getName()), jar, loader);
        description.getCommands().forEach((name, spec) ->
                commands.put(name, new PluginCommand(name, spec == null ? null : (String) spec.get("permission"))));
        plugins.add(plugin);
        pluginManager.addPlugin(plugin);
        plugin.getLogger().info("Enabling " + description.getName() + " v" + description.getVersion());
        // onEnable is called straight after init, with no onLoad call before it as Bukkit makes.
        plugin.onEnable();
        return plugin;
    }

    /** Advances one tick: scheduled tasks, then entities. */
    public void tick() {
        scheduler.tick();
        for (Entity entity : world.getEntities()) {
            entity.tick();
        }
    }

    /** Advances the given number of ticks. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    /** Disables the plug-ins and ends the server. */
    public void stop() {
        for (JavaPlugin plugin : plugins) {
            plugin.onDisable();
        }
        plugins.clear();
        running = false;
    }

    /** Runs one console line: a server command, or what a player's client would do (see README.md). */
    public void console(String line) {
        String[] words = line.trim().split(" ");
        Matcher typed = TYPED_COMMAND.matcher(line.trim());
        if (typed.matches()) {
            PlayerCommandPreprocessEvent event = pluginManager.callEvent(
                    new PlayerCommandPreprocessEvent(getPlayerExact(typed.group(1)), "/" + typed.group(2)));
            if (!event.isCancelled()) {
                dispatchCommand(event.getPlayer(), event.getMessage().substring(1));
            }
            return;
        }
        switch (words[0]) {
            case "join" -> {
                Player player = new Player(this, words[1], world.getSpawnLocation());
                players.add(player);
                show("console", words[1] + " joined the game");
                pluginManager.callEvent(new PlayerJoinEvent(player));
            }
            case "break" -> {
                Block block = blockAt(words, 2);
                if (!pluginManager.callEvent(new BlockBreakEvent(block, getPlayerExact(words[1]))).isCancelled()) {
                    block.setType(Material.AIR, true);
                }
            }
            case "place" -> {
                Block block = blockAt(words, 2);
                Material before = block.getType();
                block.setType(Material.matchMaterial(words[5]), true);
                if (pluginManager.callEvent(new BlockPlaceEvent(block, getPlayerExact(words[1]))).isCancelled()) {
                    block.setType(before, true);
                }
            }
            case "tab" -> show("console", "tab: " + complete(console, line.stripLeading().substring(4)));
            case "block" -> {
                Block block = blockAt(words, 1);
                show("console", "block " + block.getLocation() + ": " + block.getType());
            }
            case "ping" -> show("console", "motd: " + PlainTextComponentSerializer.plainText().serialize(
                    pluginManager.callEvent(new ServerListPingEvent(Component.text("A Minecraft Server"))).motd()));
            case "papi" -> show("console", PlaceholderAPI.setPlaceholders(getPlayerExact(words[1]), line.trim().split(" ", 3)[2]));
            case "op" -> {
                ops.add(words[1]);
                show("console", "Made " + words[1] + " a server operator");
            }
            case "wait" -> resumeTick = scheduler.currentTick() + Long.parseLong(words[1]);
            case "stop" -> stop();
            case "" -> { }
            default -> dispatchCommand(console, line.trim());
        }
    }

    private Block blockAt(String[] words, int from) {
        return world.getBlockAt(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]),
                Integer.parseInt(words[from + 2]));
    }

    /** Runs a command line (without "/"), checking a player's permission for it. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        // Only the name declared in plugin.yml, lowercased, is looked up, unlike Bukkit, which
        // also routes a command's aliases to it.
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return false;
        }
        if (sender instanceof Player && command.getPermission() != null && !sender.hasPermission(command.getPermission())) {
            sender.sendMessage("You do not have permission " + command.getPermission());
            return false;
        }
        // A false result is returned as is, unlike Bukkit, which then sends the sender the usage
        // text from plugin.yml; a command whose plug-in never set an executor has none here,
        // whereas Bukkit's PluginCommand falls back to its owning plug-in.
        return command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Tab completion of a command line; the last word may be empty. */
    public List<String> complete(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        // No completer gives an empty list here, unlike Bukkit, which then completes with the
        // names of online players.
        if (command == null || command.getTabCompleter() == null) {
            return List.of();
        }
        return command.getTabCompleter().onTabComplete(sender, command, words[0],
                Arrays.copyOfRange(words, 1, words.length));
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    /**
     * Hands out the live list, which callers could change, unlike Bukkit's, which cannot be
     * modified.
     */
    public Collection<Player> getOnlinePlayers() {
        return players;
    }

    /**
     * Names are compared with case, unlike Bukkit, whose exact lookup ignores case.
     */
    public Player getPlayerExact(String name) {
        return players.stream().filter(player -> player.getName().equals(name)).findFirst().orElse(null);
    }

    public boolean isOp(String name) {
        return ops.contains(name);
    }

    /**
     * Only the single world named "world" exists, so any other name gives null.
     */
    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    public List<World> getWorlds() {
        return List.of(world);
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    /**
     * A fixed string, not read from a running build as Bukkit's is.
     */
    public String getBukkitVersion() {
        return "1.21.4-R0.1-SNAPSHOT";
    }

    /** Prints a line for {@code who} (a player, the console or a world) and keeps it in {@link #shown}. */
    public void show(String who, String what) {
        String line = "[" + who + "] " + what;
        shown.add(line);
        System.out.println(line);
    }

    /** A component as plain text, with its colour in brackets when it has one. */
    public static String text(Component component) {
        String plain = PlainTextComponentSerializer.plainText().serialize(component);
        TextColor color = component.color();
        if (color == null) {
            return plain;
        }
        return plain + " (" + (color instanceof NamedTextColor named ? named : color.asHexString()) + ")";
    }

    /**
     * Starts the server in the folder {@code args[0]} with the plug-in jar {@code args[1]}, ticking
     * 20 times a second and running the lines of standard input on the server thread.
     */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
        Server server = new Server(new File(args[0]));
        server.load(new File(args[1]));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException ignored) {
                // End of input: stop below.
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (server.running) {
            while (server.running && server.scheduler.currentTick() >= server.resumeTick && !lines.isEmpty()) {
                String line = lines.poll();
                server.guarded(() -> server.console(line));
            }
            server.guarded(server::tick);
            Thread.sleep(50);
        }
    }

    private void guarded(Runnable action) {
        try {
            action.run();
        } catch (RuntimeException e) {
            LOGGER.log(Level.SEVERE, "Error: " + e, e);
        }
    }
}
