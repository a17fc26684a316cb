/*
 * Lists the face-diagonal settings; next() cycles NONE, ONE, TWO and back, and fromConfigValue
 * matches saved text ignoring case and surrounding spaces, returning the fallback for null or
 * unknown text.
 */
package org.velnerix.weaddon_lightposition.client.overlay;

import java.util.Locale;

/**
 * Face diagonals drawn on a cuboid selection.
 */
public enum DiagonalMode {
	NONE,
	ONE,
	TWO;

	public DiagonalMode next() {
		return values()[(this.ordinal() + 1) % values().length];
	}

	public static DiagonalMode fromConfigValue(String value, DiagonalMode fallback) {
		if (value == null) {
			return fallback;
		}
		for (DiagonalMode mode : values()) {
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
