// Stand-in for the Paper API (see README.md).
package org.bukkit.event.server;

import net.kyori.adventure.text.Component;

import org.bukkit.event.Event;

/** A client asks for the server list entry. */
public class ServerListPingEvent extends Event {
    private Component motd;

    public ServerListPingEvent(Component motd) {
        this.motd = motd;
    }

    public Component motd() { return motd; }

    public void motd(Component motd) { this.motd = motd; }
}
