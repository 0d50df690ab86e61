// Stand-in for the Paper API (see README.md): who sends a command; an Adventure audience as in Paper.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;

/** A player or the console. */
public interface CommandSender extends Audience {

    /** Sends a plain (legacy-coloured) chat message, its colour codes dropped. */
    default void sendMessage(String message) {
        sendMessage(Component.text(message.replaceAll("\u00a7.", "")));
    }

    String getName();

    boolean hasPermission(String permission);
}
