/*
 * Holds the two outline styles; next() alternates between them, and fromConfigValue matches saved
 * text ignoring case and surrounding spaces, returning the fallback for null or unknown text.
 */
package org.velnerix.weaddon_lightposition.client.overlay;

import java.util.Locale;

/**
 * How selection outlines and grids are drawn.
 */
public enum RenderMode {
	BLOCKY,
	SMOOTH;

	public RenderMode next() {
		return values()[(this.ordinal() + 1) % values().length];
	}

	public static RenderMode fromConfigValue(String value, RenderMode fallback) {
		if (value == null) {
			return fallback;
		}
		for (RenderMode mode : values()) {
			if (mode.name().equalsIgnoreCase(value.trim())) {
				return mode;
			}
		}
		return fallback;
	}

	public String translationSuffix() {
		return this.name().toLowerCase(Locale.ROOT);
	}
}
