/*
 * Two ruler tracking modes: next() toggles between them, and fromConfigValue parses them from
 * config text.
 */
package org.velnerix.weaddon_lightposition.client.overlay;

import java.util.Locale;

/**
 * Ruler marker tracking behavior.
 */
public enum RulerTrackingMode {
	FOLLOW_CAMERA,
	FIXED_SIDE;

	public RulerTrackingMode next() {
		return this == FOLLOW_CAMERA ? FIXED_SIDE : FOLLOW_CAMERA;
	}

	public static RulerTrackingMode fromConfigValue(String value, RulerTrackingMode fallback) {
		if (value == null) {
			return fallback;
		}
		for (RulerTrackingMode mode : values()) {
			// The name is compared without case after trimming, so " fixed_side " gives
			// FIXED_SIDE.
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
