package com.braririo.tntcube.bridge;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.WrappedChatComponent;

import java.util.List;

import org.bukkit.plugin.Plugin;

/**
 * Drops chat packets containing any of the configured substrings, server-side,
 * via ProtocolLib (see CHAT_FILTER_BLOCKED_PATTERNS in BridgeManager). Matching
 * is done against the whole serialized chat component, so it catches the keyword
 * wherever it lands in the packet's JSON.
 *
 * ProtocolLib is an optional dependency: this class is only registered when the
 * plugin is actually installed (see BridgeManager.enable).
 */
public class ChatFilter {

	private final List<String> blockedPatternsLowercase;

	public ChatFilter(List<String> blockedPatterns) {
		// Lowercase once up front.
		this.blockedPatternsLowercase = blockedPatterns.stream()
				.map(String::toLowerCase)
				.toList();
	}

	public void register(Plugin plugin) {
		ProtocolLibrary.getProtocolManager().addPacketListener(new PacketAdapter(
				plugin,
				ListenerPriority.NORMAL,
				PacketType.Play.Server.SYSTEM_CHAT,
				PacketType.Play.Server.DISGUISED_CHAT
		) {
			@Override
			public void onPacketSending(PacketEvent event) {
				if (blockedPatternsLowercase.isEmpty()) {
					return;
				}
				WrappedChatComponent chatComponent = event.getPacket().getChatComponents().readSafely(0);
				if (chatComponent == null) {
					return;
				}
				String json = chatComponent.getJson();
				if (json == null) {
					return;
				}
				String lowerJson = json.toLowerCase();
				for (String pattern : blockedPatternsLowercase) {
					if (pattern.isBlank()) continue;
					if (lowerJson.contains(pattern)) {
						event.setCancelled(true);
						return;
					}
				}
			}
		});
	}
}
