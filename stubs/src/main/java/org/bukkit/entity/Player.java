// Stand-in for the Paper API (see README.md): a player; what reaches them is printed by the server.
package org.bukkit.entity;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.command.CommandSender;

/** A connected player. */
public class Player extends Entity implements CommandSender, OfflinePlayer {
    private final String name;
    private final AttributeInstance interactionRange = new AttributeInstance(4.5);
    private Component actionBar;
    private final BossBar.Listener bossBarListener = new BossBar.Listener() {
        @Override
        public void bossBarNameChanged(BossBar bar, Component oldName, Component newName) {
            server.show(name, "boss bar: " + Server.text(newName));
        }
    };

    public Player(Server server, String name, Location location) {
        super(server, location);
        this.name = name;
    }

    @Override
    public String getName() { return name; }

    public boolean isOp() { return server.isOp(name); }

    public boolean isOnline() { return server.getOnlinePlayers().contains(this); }

    /** Ops have every permission; others have none. */
    @Override
    public boolean hasPermission(String permission) { return isOp(); }

    /**
     * Any attribute gives the one interaction-range instance, unlike Bukkit, which keeps one per
     * attribute and gives null for one the entity lacks.
     */
    public AttributeInstance getAttribute(Attribute attribute) { return interactionRange; }

    @Override
    public void sendMessage(Component message) {
        server.show(name, Server.text(message));
    }

    /** Shows the action bar, printed only when its text changes. */
    @Override
    public void sendActionBar(Component message) {
        if (!message.equals(actionBar)) {
            actionBar = message;
            server.show(name, "action bar: " + Server.text(message));
        }
    }

    @Override
    public void showTitle(Title title) {
        String subtitle = Server.text(title.subtitle());
        server.show(name, "title: " + Server.text(title.title()) + (subtitle.isEmpty() ? "" : " / " + subtitle));
    }

    @Override
    public void showBossBar(BossBar bar) {
        bar.addListener(bossBarListener);
        server.show(name, "boss bar: " + Server.text(bar.name()));
    }

    @Override
    public void hideBossBar(BossBar bar) {
        bar.removeListener(bossBarListener);
        server.show(name, "boss bar hidden");
    }

    /**
     * Location, volume and pitch are ignored; only the sound's name is printed.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        server.show(name, "sound " + sound);
    }
}
