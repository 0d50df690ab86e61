/*
 * Answers each server-list ping by replacing the MOTD with the component GradientText builds from
 * BRAND_TEXT, followed by the version string passed to the constructor in gray brackets.
 */
package com.braririo.tntcube.bridge;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.ServerListPingEvent;

public class MotdListener implements Listener {

    private static final TextColor VERSION_GRAY =
            TextColor.color(0x9A9A9A);

    private static final String BRAND_TEXT = "ᴘᴏᴡᴇʀᴇᴅ ʙʏ ʙʀɪᴄᴋʟᴀʙ.ᴇxᴀᴍᴘʟᴇ";

    private final String versionText;

    public MotdListener(String version) {
        this.versionText = version;
    }

    @EventHandler
    public void onServerListPing(ServerListPingEvent event) {
        // Bold is turned off explicitly on the appended version text because children in Adventure
        // inherit their parent's style, so it stays non-bold even if the branding component is
        // bold; the two leading spaces separate it from the brand.
        var motd = GradientText.build(BRAND_TEXT)
                .append(Component.text("  [" + versionText + "]", VERSION_GRAY)
                        .decoration(TextDecoration.BOLD, false));
        event.motd(motd);
    }
}
