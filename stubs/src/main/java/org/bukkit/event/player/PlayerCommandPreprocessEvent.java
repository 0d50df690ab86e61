// Stand-in for the Paper API (see README.md).
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/** A player typed a command ("/..."); listeners may change it before it runs. */
public class PlayerCommandPreprocessEvent extends Event {
    private final Player player;
    private String message;

    public PlayerCommandPreprocessEvent(Player player, String message) {
        this.player = player;
        this.message = message;
    }

    public Player getPlayer() { return player; }

    public String getMessage() { return message; }

    public void setMessage(String message) { this.message = message; }
}
