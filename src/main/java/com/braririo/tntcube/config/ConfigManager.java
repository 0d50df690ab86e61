package com.braririo.tntcube.config;

import com.braririo.tntcube.util.ColorUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Componente ConfigManager del plugin TNTCube.
 */
public final class ConfigManager {

    private final JavaPlugin plugin;
    private File configFile;
    private YamlConfiguration config;
    private static final String BRIDGE_POLL_URL = "https://api.bridge-service.example/api/minecraft/poll";

    /** Crea il gestore della configurazione. */
    public ConfigManager(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    /** Carica la configurazione dal disco creando il file di default se assente. */
    public void load() {
        plugin.getDataFolder().mkdirs();
        this.configFile = new File(plugin.getDataFolder(), "config.yml");
        if (!configFile.exists()) {
            plugin.saveResource("config.yml", false);
        } else {
            // Aggiunge al config.yml su disco le chiavi nuove introdotte da un aggiornamento del plugin.
            patchMissingKeys();
        }
        this.config = YamlConfiguration.loadConfiguration(configFile);
    }

    /**
     * Aggiunge in coda a config.yml su disco le chiavi presenti nel config bundled ma assenti sul
     * file dell'utente, preservando il testo e i commenti già scritti a mano.
     */
    private void patchMissingKeys() {
        YamlConfiguration onDisk = YamlConfiguration.loadConfiguration(configFile);
        YamlConfiguration defaults = loadBundledDefaults();
        YamlConfiguration missing = new YamlConfiguration();
        boolean any = false;
        for (String key : defaults.getKeys(false)) {
            if (!onDisk.isSet(key)) {
                missing.set(key, defaults.get(key));
                any = true;
            }
        }
        if (!any) return;
        try (FileWriter writer = new FileWriter(configFile, StandardCharsets.UTF_8, true)) {
            writer.write("\n# --- Chiavi aggiunte automaticamente da un aggiornamento del plugin ---\n");
            writer.write(missing.saveToString());
        } catch (IOException e) {
            plugin.getLogger().warning("Impossibile aggiornare config.yml con le chiavi mancanti: " + e.getMessage());
        }
    }

    /** Carica il config.yml packaged nel JAR (fonte dei valori predefiniti attuali). */
    private YamlConfiguration loadBundledDefaults() {
        YamlConfiguration cfg = new YamlConfiguration();
        try (InputStream in = plugin.getResource("config.yml")) {
            if (in != null) {
                cfg.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            plugin.getLogger().warning("Impossibile leggere i default interni di config.yml: " + e.getMessage());
        }
        return cfg;
    }

    /** Salva su disco eventuali modifiche alla configurazione. */
    public void save() {
        try {
            config.save(configFile);
        } catch (IOException e) {
            plugin.getLogger().warning("Impossibile salvare config.yml: " + e.getMessage());
        }
    }

    /** Restituisce il dato configurato firstTntExplodeColor. */
    public Color firstTntExplodeColor() {
        return ColorUtil.parseBukkitColor(config.getString("firstTntExplodeColor"), Color.PURPLE);
    }

    /** Restituisce il dato configurato secondTntExplodeColor. */
    public Color secondTntExplodeColor() {
        return ColorUtil.parseBukkitColor(config.getString("secondTntExplodeColor"), Color.PURPLE);
    }

    /** Restituisce il dato configurato winText. */
    public String winText() {
        return config.getString("winText", "VITTORIA!!");
    }

    /** Restituisce il dato configurato winColor. */
    public TextColor winColor() {
        return ColorUtil.parseTextColor(config.getString("winColor"), NamedTextColor.GOLD);
    }

    /** Imposta winColor (in maiuscolo) e salva. */
    public void setWinColor(String name) {
        config.set("winColor", name.toUpperCase(Locale.ROOT));
        save();
    }

    /** Restituisce il dato configurato cancelText. */
    public String cancelText() {
        return config.getString("cancelText", "NOO!");
    }

    /** Restituisce il dato configurato cancelColor. */
    public TextColor cancelColor() {
        return ColorUtil.parseTextColor(config.getString("cancelColor"), NamedTextColor.RED);
    }

    /** Imposta cancelColor (in maiuscolo) e salva. */
    public void setCancelColor(String name) {
        config.set("cancelColor", name.toUpperCase(Locale.ROOT));
        save();
    }

    /** Restituisce il dato configurato show_tnt_counter. */
    public boolean showTntCounter() {
        return config.getBoolean("show_tnt_counter", false);
    }

    /** Restituisce il dato configurato secondsColor. */
    public TextColor secondsColor() {
        return ColorUtil.parseTextColor(config.getString("secondsColor"), NamedTextColor.WHITE);
    }

    /** Restituisce il dato configurato lastSecondsColor. */
    public TextColor lastSecondsColor() {
        return ColorUtil.parseTextColor(config.getString("lastSecondsColor"), NamedTextColor.RED);
    }

    /** Restituisce il dato configurato timer. */
    public int timerSeconds() {
        return config.getInt("timer", 15);
    }

    /** Imposta timer e salva. */
    public void setTimerSeconds(int seconds) {
        config.set("timer", seconds);
        save();
    }

    /** Restituisce il dato configurato PrisonText. */
    public String glassPrisonText() {
        return config.getString("Prison.PrisonText", "ᴛᴇᴍᴘᴏ ɪɴ ᴘʀɪɢɪᴏɴᴇ: %d ꜱᴇᴄᴏɴᴅɪ");
    }

    /** Restituisce il dato configurato Bold. */
    public boolean glassPrisonBold() {
        return config.getBoolean("Prison.Bold", true);
    }

    /** Restituisce il dato configurato r. */
    public int glassPrisonR() {
        return config.getInt("Prison.r", 255);
    }

    /** Restituisce il dato configurato g. */
    public int glassPrisonG() {
        return config.getInt("Prison.g", 0);
    }

    /** Restituisce il dato configurato b. */
    public int glassPrisonB() {
        return config.getInt("Prison.b", 0);
    }

    /** Restituisce il dato configurato playerKnockback. */
    public boolean playerKnockback() {
        return config.getBoolean("playerKnockback", true);
    }

    /** Restituisce il dato configurato tntRocketTxt. */
    public String tntRocketTxt() {
        return config.getString("tntRocketTxt", " ");
    }

    /** Restituisce il dato configurato tntRocketColor. */
    public TextColor tntRocketColor() {
        return ColorUtil.parseTextColor(config.getString("tntRocketColor"), NamedTextColor.WHITE);
    }

    /** Restituisce il dato configurato tntRocketSubTxt. */
    public String tntRocketSubTxt() {
        return config.getString("tntRocketSubTxt", " ");
    }

    /** Restituisce il dato configurato tntRocketSubColor. */
    public TextColor tntRocketSubColor() {
        return ColorUtil.parseTextColor(config.getString("tntRocketSubColor"), NamedTextColor.WHITE);
    }

    /** Restituisce il dato configurato text_when_sent_tnt. */
    public boolean textWhenSentTnt() {
        return config.getBoolean("text_when_sent_tnt", false);
    }

    /** Returns the configured maximum arena side length (in blocks). */
    public int maxArenaSize() {
        return config.getInt("maxArenaSize", 50);
    }

    /** Returns the configured maximum arena height (in blocks). */
    public int maxArenaHeight() {
        return config.getInt("maxArenaHeight", 40);
    }

    /** Restituisce il dato configurato arena. */
    public String arenaLocationString() {
        return config.getString("arena", "");
    }

    /** Imposta arena e salva. */
    public void setArenaLocationString(String value) {
        config.set("arena", value);
        save();
    }

    /** Restituisce il dato configurato size. */
    public int size() {
        return config.getInt("size", defaultSize());
    }

    /** Imposta size e salva. */
    public void setSize(int size) {
        config.set("size", size);
        save();
    }

    /** Restituisce il dato configurato height. */
    public int height() {
        return config.getInt("height", defaultHeight());
    }

    /** Imposta height e salva. */
    public void setHeight(int height) {
        config.set("height", height);
        save();
    }

    /** Restituisce il dato configurato default_size. */
    public int defaultSize() {
        return config.getInt("default_size", 9);
    }

    /** Restituisce il dato configurato default_height. */
    public int defaultHeight() {
        return config.getInt("default_height", 11);
    }

    /** Restituisce il dato configurato tntfuse. */
    public double tntFuseSeconds() {
        return config.getDouble("tntfuse", 1.5);
    }

    /** Restituisce il dato configurato normalTntPower. */
    public double normalTntPower() {
        return config.getDouble("normalTntPower", 4.0);
    }

    /** Restituisce il dato configurato miniTntPower. */
    public double miniTntPower() {
        return config.getDouble("miniTntPower", 1.0);
    }

    /** Restituisce il dato configurato superTntMaxStrength. */
    public int superTntMaxStrength() {
        return config.getInt("superTntMaxStrength", 20);
    }

    /** Restituisce il dato configurato randomTntSuperStrength. */
    public double randomTntSuperStrength() {
        return config.getDouble("randomTntSuperStrength", 8.0);
    }

    /** Restituisce i materiali validi degli strati configurati (QUARTZ_BLOCK se nessuno è valido). */
    public List<Material> layers() {
        List<Material> result = new ArrayList<>();
        for (String name : config.getStringList("layers")) {
            Material material = Material.matchMaterial(name);
            if (material != null) {
                result.add(material);
            }
        }
        if (result.isEmpty()) {
            result.add(Material.QUARTZ_BLOCK);
        }
        return result;
    }

    /** Replaces the layer material at the given index in the configured layers list. */
    public void setLayerAt(int index, Material material) {
        List<String> raw = new ArrayList<>(config.getStringList("layers"));
        if (index < 0 || index >= raw.size()) {
            return;
        }
        raw.set(index, material.name());
        config.set("layers", raw);
        save();
    }

    /** Restituisce il dato configurato main_user. */
    public String mainUser() {
        return config.getString("main_user", "");
    }

    /** Imposta main_user e salva. */
    public void setMainUser(String username) {
        config.set("main_user", username);
        save();
    }

    /** Svuota main_user e salva. */
    public void clearMainUser() {
        config.set("main_user", "");
        save();
    }

    /** Restituisce il dato configurato token. */
    public String bridgeToken() {
        return config.getString("token", "");
    }

    /** Imposta token e salva. */
    public void setBridgeToken(String token) {
        config.set("token", token);
        save();
    }

    /** Restituisce l'URL di polling del bridge: la proprietà di sistema tntcube.pollUrl, altrimenti quello predefinito. */
    public String bridgePollUrl() {
        return System.getProperty("tntcube.pollUrl", BRIDGE_POLL_URL);
    }

    /** Restituisce il dato configurato pollIntervalSeconds. */
    public long bridgePollIntervalSeconds() {
        return config.getLong("pollIntervalSeconds", 1L);
    }
}
