/*
 * Registers a PlaceholderAPI expansion with identifier "win" that renders a single win count, read
 * from the supplied IntSupplier on every request; player and params are ignored, so every player
 * and any suffix get the same number.
 */
package com.braririo.tntcube.bridge;

import java.util.function.IntSupplier;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class WinPlaceholder extends PlaceholderExpansion {

    private final IntSupplier winCountSupplier;

    public WinPlaceholder(IntSupplier winCountSupplier) {
        this.winCountSupplier = winCountSupplier;
    }

    @Override
    public String getIdentifier() {
        return "win";
    }

    @Override
    public String getAuthor() {
        return "BrickLab";
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    @Override
    public boolean persist() {
        // Returning true keeps the expansion registered when PlaceholderAPI reloads.
        return true;
    }

    @Override
    public String onPlaceholderRequest(Player player, String params) {
        return String.valueOf(winCountSupplier.getAsInt());
    }

    @Override
    public String onRequest(OfflinePlayer player, String params) {
        return String.valueOf(winCountSupplier.getAsInt());
    }
}
