// Stand-in for PlaceholderAPI (see README.md): the base of an expansion.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

/** Answers the placeholders %identifier_...%. */
public abstract class PlaceholderExpansion {

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    /** Whether the expansion stays registered across reloads. */
    public boolean persist() {
        return false;
    }

    /** The value for an online player, or null when unknown. */
    public String onPlaceholderRequest(Player player, String params) {
        return null;
    }

    /** The value for a player; hands online players to {@link #onPlaceholderRequest}. */
    public String onRequest(OfflinePlayer player, String params) {
        return player instanceof Player online ? onPlaceholderRequest(online, params) : null;
    }

    /** Registers this expansion with PlaceholderAPI. */
    public boolean register() {
        return PlaceholderAPI.registerExpansion(this);
    }
}
