package com.braririo.tntcube.bridge;

import com.braririo.tntcube.config.ConfigManager;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * Owns the BrariRio <-> Bukkit bridge: on enable it starts an async poll against
 * the panel queue, translates each incoming action into the matching
 * `/bedrock ...` console command, and checks for plugin updates.
 */
public final class BridgeManager implements CommandExecutor, TabCompleter, Listener {

	/** Actions whose command takes no amount: they are repeated exec_cantidad
	 *  times instead. Actions that take an explicit amount in their own command
	 *  are never repeated. */
	private static final Set<String> PARAMLESS_ACTIONS = Set.of("clear_box", "exit_prison", "fill_all");
	private static final Map<String, String> ACTION_LABELS = Map.of(
			"fill_block", "Blocchi",
			"fill_all", "Riempi box",
			"random_tnt", "TNT",
			"mini_tnt", "Mini TNT",
			"super_tnt", "Super TNT",
			"glass_prison", "Prigione",
			"clear_box", "Svuota box",
			"exit_prison", "Esci dalla prigione"
	);
	/** Title fade timings: 100ms fade-in, 1600ms stay, 300ms fade-out. */
	private static final Title.Times DONATION_TITLE_TIMES = Title.Times.times(
			Duration.ofMillis(100L), Duration.ofMillis(1600L), Duration.ofMillis(300L));
	/** Substrings that make a chat packet get dropped server-side via ProtocolLib.
	 *  Matched case-insensitively against the whole serialized chat component, so
	 *  they are caught wherever the text lands in the JSON. */
	private static final List<String> CHAT_FILTER_BLOCKED_PATTERNS = List.of(
			"streamtoearn",
			"stream to earn",
			"s2e-bedrock");
	/** Key of this plugin's entry in the version endpoint response. */
	private static final String UPDATE_COMPONENT = "braririo_tntcube";
	/** Subcommands suggested in the /braririo tab completion. */
	private static final List<String> SUBCOMMANDS = List.of("link", "unlink", "status", "comandi", "update");
	private static final String VERSION_CHECK_URL = "https://api.plugin.example/api/minecraft/version";
	private final JavaPlugin plugin;
	private final ConfigManager config;
	private final File pluginFile;
	private HttpClient httpClient;
	private String token;
	private String pollUrl;
	private String configUrl;
	private BukkitTask pollTask;
	private BukkitTask configTask;
	private BukkitTask brandingTask;
	private Instant lastPollAt;
	/** Current win counter/objective, refreshed from the panel via the /config
	 *  endpoint; the two async polls write the count under this object's lock. */
	private volatile int winCount = 0;
	private volatile int winObjective = 0;
	/** Guards against overlapping poll runs when a batch takes longer than the interval. */
	private final AtomicBoolean polling = new AtomicBoolean(false);
	/** Set when the startup check finds an update: sent privately to
	 *  connecting players that have the link permission. */
	private volatile Component pendingUpdateNotice;

	public BridgeManager(JavaPlugin plugin, ConfigManager config, File pluginFile) {
		this.plugin = plugin;
		this.config = config;
		this.pluginFile = pluginFile;
	}

	public void enable() {
		pollUrl = config.bridgePollUrl();
		configUrl = pollUrl.replace("/poll", "/config");
		httpClient = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();
		PluginCommand braririo = plugin.getCommand("braririo");
		if (braririo != null) {
			braririo.setExecutor(this);
			braririo.setTabCompleter(this); // Enable tab completion
		}
		Bukkit.getPluginManager().registerEvents(
				new ItalianCommandTranslator(), plugin);
		Bukkit.getPluginManager().registerEvents(
				new MotdListener(Bukkit.getBukkitVersion().split("-")[0]), plugin);
		// Player join listener for private update notice
		Bukkit.getPluginManager().registerEvents(this, plugin);
		startBrandingActionBar();
		if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
			new WinPlaceholder(() -> winCount).register();
		}
		if (Bukkit.getPluginManager().getPlugin("ProtocolLib") != null) {
			if (!CHAT_FILTER_BLOCKED_PATTERNS.isEmpty()) {
				new ChatFilter(CHAT_FILTER_BLOCKED_PATTERNS).register(plugin);
			}
		} else {
			plugin.getLogger().info("ProtocolLib non installato: il filtro chat (chatFilter) resta disattivato.");
		}
		checkForUpdate(null, UPDATE_COMPONENT, plugin.getDescription().getVersion());

		token = config.bridgeToken();
		if (token == null || token.isEmpty()) {
			plugin.getLogger().warning(
					"Nessun token configurato: usa /braririo link <token> (prendi il token dalla dashboard BrariRio, tab Minecraft), "
							+ "il bridge resta inattivo finché non lo imposti.");
			return;
		}
		startPolling();
		startConfigPolling();
	}

	public void disable() {
		if (pollTask != null) {
			pollTask.cancel();
			pollTask = null;
		}
		if (configTask != null) {
			configTask.cancel();
			configTask = null;
		}
		if (brandingTask != null) {
			brandingTask.cancel();
			brandingTask = null;
		}
	}

	/** Notifies the player about an available update when joining the server. */
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		Component notice = pendingUpdateNotice;
		if (notice != null && event.getPlayer().hasPermission("braririo.link")) {
			event.getPlayer().sendMessage(notice);
		}
	}

	/**
	 * Repeating action bar with the "powered by" branding text in bold purple.
	 * Resent periodically because the action bar fades after a few seconds.
	 */
	private void startBrandingActionBar() {
		Component branding = GradientText.build("ᴘᴏᴡᴇʀᴇᴅ ʙʏ ᴘʟᴜɢɪɴ.ᴇxᴀᴍᴘʟᴇ");

		brandingTask = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
			for (Player player : Bukkit.getOnlinePlayers()) {
				player.sendActionBar(branding);
			}
		}, 20L, 10L);
	}

	private void startPolling() {
		if (pollTask != null) {
			pollTask.cancel();
			pollTask = null;
		}
		long interval = config.bridgePollIntervalSeconds();
		long ticks = interval * 20L;
		pollTask = Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, this::pollOnce, 20L, ticks);
		plugin.getLogger().info("BrariRioBridge avviato: polling ogni " + interval + "s verso " + pollUrl);
	}

	private void startConfigPolling() {
		if (configTask != null) {
			configTask.cancel();
			configTask = null;
		}
		configTask = Bukkit.getScheduler().runTaskTimerAsynchronously(
				plugin, this::configPollOnce, 20L, 600L);
	}

	/**
	 * Polls the panel /config endpoint and refreshes winCount/winObjective. This is
	 * how edits made from the panel propagate (the /poll fetch only returns
	 * pending actions).
	 */
	private void configPollOnce() {
		try {
			String joiner = configUrl.contains("?") ? "&" : "?";
			String url = configUrl + joiner + "token=" + token;
			HttpRequest request = HttpRequest.newBuilder(URI.create(url)).GET().timeout(Duration.ofSeconds(10)).build();
			HttpResponse<String> response = httpClient.send(request, HttpResponse.BodyHandlers.ofString());
			if (response.statusCode() != 200) {
				return;
			}
			Integer objective = extractInt(response.body(), "win_objective");
			Integer count = extractInt(response.body(), "win_count");
			if (objective != null) winObjective = objective;
			if (count != null) synchronized (this) { winCount = count; }
		} catch (Exception e) {
			plugin.getLogger().warning("Errore durante il polling della configurazione BrariRio: " + e.getMessage());
		}
	}

	/**
	 * Handles the /braririo subcommands. link saves the token at runtime and
	 * starts polling without a restart; unlink stops polling and clears it.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (args.length >= 2 && args[0].equalsIgnoreCase("link")) {
			String newToken = args[1].trim();
			if (newToken.isEmpty()) {
				sender.sendMessage("\u00a7cToken non valido.");
				return true;
			}
			token = newToken;
			config.setBridgeToken(token);
			startPolling();
			startConfigPolling();
			sender.sendMessage("\u00a7aToken salvato: il server è ora collegato al pannello BrariRio.");
			return true;
		}
		if (args.length >= 1 && args[0].equalsIgnoreCase("unlink")) {
			if (token == null || token.isEmpty()) {
				sender.sendMessage("\u00a7cNessun token configurato: il server non è collegato a nessun pannello.");
				return true;
			}
			if (pollTask != null) {
				pollTask.cancel();
				pollTask = null;
			}
			if (configTask != null) {
				configTask.cancel();
				configTask = null;
			}
			token = "";
			config.setBridgeToken(token);
			lastPollAt = null;
			sender.sendMessage("\u00a7aServer scollegato dal pannello BrariRio. Usa /braririo link <token> per ricollegarlo.");
			return true;
		}
		if (args.length >= 1 && args[0].equalsIgnoreCase("status")) {
			if (token == null || token.isEmpty()) {
				sender.sendMessage("\u00a7cNessun token configurato. Usa /braririo link <token>.");
				return true;
			}
			String last = lastPollAt == null ? "mai" : lastPollAt.toString();
			sender.sendMessage("\u00a7aCollegato. Ultimo polling riuscito: " + last);
			sender.sendMessage("\u00a7aVittorie: " + winCount + "/" + winObjective);
			return true;
		}
		if (args.length >= 1 && (args[0].equalsIgnoreCase("comandi") || args[0].equalsIgnoreCase("help"))) {
			sender.sendMessage("\u00a7eComandi /bedrock in italiano: crea, ferma, riempi, svuota, elimina, vetro, legno, "
					+ "modifica, autosostituzione, fuochi, roccia, tntcasuale, tntsuper, prigionevetro, riempiblocco, "
					+ "bloccoalto, strato, colore, altezzasu, altezzagiu, raggiosu, raggiogiu, "
					+ "imposta_utente, rimuovi_utente, vittoria. Funzionano anche gli originali in inglese.");
			return true;
		}
		if (args.length >= 1 && args[0].equalsIgnoreCase("update")) {
			sender.sendMessage("\u00a7eControllo aggiornamenti in corso...");
			checkForUpdate(sender, UPDATE_COMPONENT, plugin.getDescription().getVersion());
			return true;
		}
		sender.sendMessage("\u00a7eUso: /braririo link <token>  |  /braririo unlink  |  /braririo status  |  /braririo comandi  |  /braririo update");
		return true;
	}

	/**
	 * Provides tab completion for /braririo subcommands.
	 */
	@Override
	public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
		if (args.length == 1) {
			String input = args[0].toLowerCase();
			List<String> completions = new ArrayList<>();
			for (String subCommand : SUBCOMMANDS) {
				if (subCommand.startsWith(input)) {
					completions.add(subCommand);
				}
			}
			return completions;
		}
		return List.of(); // No completions for nested commands
	}

	/**
	 * Stores the private update notice for players joining later and sends it
	 * to the online players that have the link permission.
	 */
	private void announceUpdateInChat(String current, String latest) {
		Component notice = Component.text(
				"Nuova versione di BrariRio TntCube disponibile: " + current + " -> " + latest
						+ ". Usa /braririo update per scaricarla.",
				NamedTextColor.YELLOW);
		pendingUpdateNotice = notice;

		Bukkit.getScheduler().runTask(plugin, () -> {
			for (Player player : Bukkit.getOnlinePlayers()) {
				if (player.hasPermission("braririo.link")) {
					player.sendMessage(notice);
				}
			}
		});
	}

	/**
	 * Asks the version endpoint which version is latest for the component and, if
	 * it differs from {@code current}, either announces it (startup check, no
	 * sender) or downloads the jar into plugins/update, where the server picks it
	 * up on the next restart. Runs asynchronously; replies to {@code sender} if set.
	 *
	 * @param sender player to notify, or null to skip the per-sender replies.
	 */
	private void checkForUpdate(CommandSender sender, String component, String current) {
		Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
			try {
				HttpRequest request = HttpRequest.newBuilder(URI.create(System.getProperty("tntcube.versionUrl", VERSION_CHECK_URL)))
						.GET()
						.timeout(Duration.ofSeconds(10))
						.build();
				HttpResponse<String> response = httpClient.send(request, HttpResponse.BodyHandlers.ofString());
				if (response.statusCode() != 200) {
					notify(sender, "\u00a7cControllo aggiornamenti fallito (HTTP " + response.statusCode() + ").");
					return;
				}
				String entry = extractSection(response.body(), component);
				if (entry == null) {
					notify(sender, "\u00a7cRisposta del server aggiornamenti non valida.");
					return;
				}
				String latest = extractString(entry, "version");
				String artifactUrl = extractString(entry, "url");
				if (latest == null || artifactUrl == null) {
					notify(sender, "\u00a7cRisposta del server aggiornamenti incompleta.");
					return;
				}
				if (latest.equals(current)) {
					notify(sender, "\u00a7aSei già aggiornato (versione " + current + ").");
					return;
				}
				// Console warning
				plugin.getLogger().warning("Nuova versione disponibile (" + current + " -> " + latest
						+ "): usa /braririo update per scaricarla (si applica al riavvio successivo).");

				if (sender == null) {
					announceUpdateInChat(current, latest);
					return;
				}

				notify(sender, "\u00a7eNuova versione disponibile: \u00a7f" + current + " \u00a7e-> \u00a7f" + latest);
				notify(sender, "\u00a7eScaricamento in corso...");
				stageUpdate(artifactUrl, sender);
			} catch (Exception e) {
				notify(sender, "\u00a7cErrore durante il controllo aggiornamenti: " + e.getMessage());
			}
		});
	}

	/** Downloads the jar and writes it to plugins/update. Runs on the async thread; notifies sender. */
	private void stageUpdate(String artifactUrl, CommandSender sender) {
		try {
			HttpRequest request = HttpRequest.newBuilder(URI.create(artifactUrl))
					.GET()
					.timeout(Duration.ofSeconds(30))
					.build();
			HttpResponse<byte[]> response = httpClient.send(request, HttpResponse.BodyHandlers.ofByteArray());
			if (response.statusCode() != 200) {
				notify(sender, "\u00a7cDownload fallito (HTTP " + response.statusCode() + ").");
				return;
			}
			File updateDir = new File(plugin.getDataFolder().getParentFile(), "update");
			if (!updateDir.exists() && !updateDir.mkdirs()) {
				notify(sender, "\u00a7cImpossibile creare la cartella plugins/update.");
				return;
			}
			File destination = new File(updateDir, pluginFile.getName());
			Files.write(destination.toPath(), response.body());
			notify(sender, "\u00a7aAggiornamento scaricato: riavvia il server per applicarlo.");
		} catch (Exception e) {
			notify(sender, "\u00a7cErrore durante il download dell'aggiornamento: " + e.getMessage());
		}
	}

	/** Sends a message to the sender (if any) from any thread. */
	private void notify(CommandSender sender, String message) {
		if (sender != null) {
			Bukkit.getScheduler().runTask(plugin, () -> sender.sendMessage(message));
		}
	}

	private void pollOnce() {
		if (!polling.compareAndSet(false, true)) {
			return;
		}
		try {
			String joiner = pollUrl.contains("?") ? "&" : "?";
			String url = pollUrl + joiner + "token=" + token;
			HttpRequest request = HttpRequest.newBuilder(URI.create(url)).GET().timeout(Duration.ofSeconds(10)).build();
			HttpResponse<String> response = httpClient.send(request, HttpResponse.BodyHandlers.ofString());
			if (response.statusCode() != 200) {
				plugin.getLogger().warning("Poll fallito (HTTP " + response.statusCode() + ")");
				return;
			}
			lastPollAt = Instant.now();
			for (String item : extractObjects(response.body())) {
				handleTrigger(item);
			}
		} catch (Exception e) {
			plugin.getLogger().warning("Errore durante il polling BrariRio: " + e.getMessage());
		} finally {
			polling.set(false);
		}
	}

	private void handleTrigger(String json) {
		String actionCode = extractString(json, "action_code");
		if (actionCode == null) {
			return;
		}
		Integer exec = extractInt(json, "exec_cantidad");
		String customLabel = extractString(json, "custom_label");
		String donorName = extractString(json, "donor_name");

		// Win counter adjusts the in-memory counter directly, no console command.
		if ("win_add".equals(actionCode) || "win_remove".equals(actionCode)) {
			int amount = exec != null ? exec : 0;
			if ("win_remove".equals(actionCode)) amount = -amount;
			synchronized (this) { winCount = Math.max(0, winCount + amount); }
			showDonationTitle(actionCode, exec != null ? exec : 0, donorName, customLabel);
			return;
		}

		String command = translate(actionCode, exec, customLabel);
		if (command == null) {
			plugin.getLogger().warning("Azione sconosciuta ricevuta dal sito: " + actionCode);
			return;
		}
		final int times = PARAMLESS_ACTIONS.contains(actionCode)
				? Math.max(1, exec != null ? exec : 1)
				: 1;
		Bukkit.getScheduler().runTask(plugin, () -> {
			for (int index = 0; index < times; index++) {
				Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
			}
		});
		showDonationTitle(actionCode, exec != null ? exec : 1, donorName, customLabel);
	}

	/**
	 * Shows a short title to all online players when an action arrives. Skipped
	 * without a donor name. The title is the custom label if present, otherwise
	 * "+" (or "-") exec_cantidad plus the action label (e.g. "+5 Blocchi"); the
	 * subtitle is the donor name.
	 */
	private void showDonationTitle(String actionCode, int exec, String donorName, String customLabel) {
		if (donorName == null || donorName.isBlank()) return;
		String main;
		NamedTextColor color;
		if (customLabel != null && !customLabel.isBlank()) {
			// A custom label is shown as-is, in green.
			main = customLabel;
			color = NamedTextColor.GREEN;
		} else if ("win_add".equals(actionCode) || "win_remove".equals(actionCode)) {
			boolean remove = "win_remove".equals(actionCode);
			String word = Math.abs(exec) == 1 ? "Vittoria" : "Vittorie";
			main = (remove ? "-" : "+") + Math.abs(exec) + " " + word;
			color = remove ? NamedTextColor.RED : NamedTextColor.GREEN;
		} else if ("glass_prison".equals(actionCode)) {
			main = ACTION_LABELS.getOrDefault(actionCode, actionCode);
			color = NamedTextColor.GREEN;
		} else if ("clear_box".equals(actionCode)) {
			main = "Reset";
			color = NamedTextColor.GREEN;
		} else {
			main = "+" + exec + " " + ACTION_LABELS.getOrDefault(actionCode, actionCode);
			color = NamedTextColor.GREEN;
		}
		Title title = Title.title(Component.text(main, color), Component.text(donorName, NamedTextColor.GRAY), DONATION_TITLE_TIMES);
		Bukkit.getScheduler().runTask(plugin, () -> {
			for (Player player : Bukkit.getOnlinePlayers()) {
				player.showTitle(title);
			}
		});
	}

	/** Maps an action_code from the panel to the corresponding /bedrock command. */
	private String translate(String actionCode, Integer exec, String customLabel) {
		int quantity = exec != null ? exec : 1;
		return switch (actionCode) {
			case "fill_block" -> "bedrock fillblock " + quantity;
			case "fill_all" -> "bedrock fill";
			case "random_tnt" -> "bedrock tnt " + quantity;
			case "mini_tnt" -> "bedrock minitnt " + quantity;
			case "super_tnt" -> "bedrock supertnt " + quantity + " " + (int) Math.round(config.randomTntSuperStrength());
			case "glass_prison" -> "bedrock prison " + quantity;
			case "clear_box" -> "bedrock clear";
			case "exit_prison" -> "bedrock exit";
			default -> null;
		};
	}

	private static String extractString(String json, String field) {
		Pattern pattern = Pattern.compile("\"" + field + "\"\\s*:\\s*\"([^\"]*)\"");
		Matcher matcher = pattern.matcher(json);
		return matcher.find() ? matcher.group(1) : null;
	}

	private static Integer extractInt(String json, String field) {
		Pattern pattern = Pattern.compile("\"" + field + "\"\\s*:\\s*(-?\\d+)");
		Matcher matcher = pattern.matcher(json);
		return matcher.find() ? Integer.parseInt(matcher.group(1)) : null;
	}

	/** Pulls the inner body of a "field": {...} object. Used to read a single
	 *  component entry out of the version endpoint response. Matches up to the
	 *  first closing brace, so it only handles flat entries. */
	private static String extractSection(String json, String field) {
		Pattern pattern = Pattern.compile("\"" + field + "\"\\s*:\\s*\\{([^{}]*)\\}");
		Matcher matcher = pattern.matcher(json);
		return matcher.find() ? matcher.group(1) : null;
	}

	/**
	 * Extracts the flat {...} objects from the poll response. Dependency-free:
	 * the queue items are expected to have no nested braces, and a malformed
	 * payload simply yields no matches instead of throwing.
	 */
	private static List<String> extractObjects(String json) {
		List<String> objects = new ArrayList<>();
		Matcher matcher = Pattern.compile("\\{[^{}]*\\}").matcher(json);
		while (matcher.find()) {
			objects.add(matcher.group());
		}
		return objects;
	}
}
