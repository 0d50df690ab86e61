/*
 * Starts and stops the plugin. On enable, the config is loaded first, and the arena and prison
 * managers are built from it. A single TntMarker is handed to both the command executor and the
 * explosion listener. Then the listeners are registered, a saved arena is rebuilt, reach is
 * applied to players already online, and the bridge is enabled last. On disable, only the bridge
 * is shut down.
 */
package com.braririo.tntcube;

import com.braririo.tntcube.arena.ArenaManager;
import com.braririo.tntcube.bridge.BridgeManager;
import com.braririo.tntcube.command.BedrockCommand;
import com.braririo.tntcube.command.BedrockTabCompleter;
import com.braririo.tntcube.config.ConfigManager;
import com.braririo.tntcube.listener.BlockProtectionListener;
import com.braririo.tntcube.listener.ReachListener;
import com.braririo.tntcube.listener.TntExplosionListener;
import com.braririo.tntcube.prison.PrisonManager;
import com.braririo.tntcube.util.TntMarker;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Entry point of TntCube. Wires config, arena state, prison data, listeners
 * and command executor together.
 */
public final class TntCubePlugin extends JavaPlugin {

    private ConfigManager configManager;
    private ArenaManager arenaManager;
    private PrisonManager prisonManager;
    private BridgeManager bridgeManager;

    @Override
    public void onEnable() {
        configManager = new ConfigManager(this);
        // Loading must come first because the managers and restoreFromConfigIfPresent read the
        // saved location, size, height and layers from this config.
        configManager.load();

        arenaManager = new ArenaManager(this, configManager);
        prisonManager = new PrisonManager(this, configManager);

        TntMarker tntMarker = new TntMarker(this);
        BedrockCommand executor = new BedrockCommand(this, arenaManager, configManager, prisonManager, tntMarker);
        getCommand("bedrock").setExecutor(executor);
        getCommand("bedrock").setTabCompleter(new BedrockTabCompleter(configManager));

        getServer().getPluginManager().registerEvents(new TntExplosionListener(arenaManager, configManager, tntMarker), this);
        getServer().getPluginManager().registerEvents(new BlockProtectionListener(arenaManager, prisonManager), this);
        getServer().getPluginManager().registerEvents(new ReachListener(), this);

        // Restore last box from previous run, then enforce reach for online players.
        arenaManager.restoreFromConfigIfPresent();
        // Players who are already online when the plugin enables get ReachListener.apply directly
        // here.
        for (Player online : Bukkit.getOnlinePlayers()) {
            ReachListener.apply(online);
        }

        // getFile() is the plugin's own jar file.
        bridgeManager = new BridgeManager(this, configManager, getFile());
        bridgeManager.enable();

        getLogger().info("TntCube abilitato.");
    }

    @Override
    public void onDisable() {
        // The null check covers onEnable failing before the bridge was created, since Bukkit still
        // calls onDisable then.
        if (bridgeManager != null) {
            bridgeManager.disable();
        }
        getLogger().info("TntCube disabilitato.");
    }

    /**
     * These getters return null until onEnable has run.
     */
    public ConfigManager configManager() {
        return configManager;
    }

    public ArenaManager arenaManager() {
        return arenaManager;
    }

    public PrisonManager prisonManager() {
        return prisonManager;
    }
}
