package com.braririo.tntcube.bridge;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.format.TextDecoration;

/**
 * Renders plain text as a bold Component in a single solid purple
 * (155, 50, 220).
 */
public final class GradientText {

	private GradientText() {
	}

	private static final TextColor PURPLE = TextColor.color(155, 50, 220);


	public static Component build(String text) {
		return Component.text(text, PURPLE)
				.decorate(TextDecoration.BOLD);
	}

}
