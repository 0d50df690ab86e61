// Stand-in for the Paper API (see README.md): who sends a command; an Adventure audience as in Paper.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

/** A player or the console. */
public interface CommandSender extends Audience {

    /** Sends a plain (legacy-coloured) chat message. */
    void sendMessage(String message);

    String getName();

    boolean hasPermission(String permission);
}
