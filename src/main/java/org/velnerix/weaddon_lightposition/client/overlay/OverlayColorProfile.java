/*
 * Keeps an ARGB color and a line-width multiplier for every OverlayColorSlot, starting from each
 * slot's default color and a multiplier of 1.0. Every setter returns true only when the stored
 * value really changes, so callers can tell a real edit from a no-op, and the bulk methods OR
 * these per-slot results together. The to*ConfigLines methods write "key=value" text, and
 * applyConfigValue and applyLineWidthConfigValue parse the same keys back, returning false for
 * unknown keys or bad values.
 */
package org.velnerix.weaddon_lightposition.client.overlay;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

/**
 * Color and line-width profile for overlay rendering.
 */
public final class OverlayColorProfile {
	/**
	 * The constructor calls resetAll, which fills both maps with an entry for every slot.
	 */
	private final EnumMap<OverlayColorSlot, Integer> colors = new EnumMap<>(OverlayColorSlot.class);
	private final EnumMap<OverlayColorSlot, Float> lineWidthScales = new EnumMap<>(OverlayColorSlot.class);

	public OverlayColorProfile() {
		resetAll();
	}

	public static OverlayColorProfile defaults() {
		return new OverlayColorProfile();
	}

	public int color(OverlayColorSlot slot) {
		if (slot == null) {
			// A null slot gives opaque white instead of throwing.
			return 0xFFFFFFFF;
		}
		return colors.getOrDefault(slot, slot.defaultColor());
	}

	public float lineWidthScale(OverlayColorSlot slot) {
		if (slot == null) {
			return 1.0F;
		}
		return lineWidthScales.getOrDefault(slot, 1.0F);
	}

	public boolean setColor(OverlayColorSlot slot, int color) {
		if (slot == null) {
			return false;
		}

		// An exact int comparison against the current color, so setting the same value reports no
		// change.
		if (color(slot) == color) {
			return false;
		}

		this.colors.put(slot, color);
		return true;
	}

	public boolean reset(OverlayColorSlot slot) {
		// The slot must not be null, because defaultColor() is read before setColor checks for
		// null.
		return setColor(slot, slot.defaultColor());
	}

	public boolean resetColors() {
		boolean changed = false;
		for (OverlayColorSlot slot : OverlayColorSlot.values()) {
			// This uses |= instead of || so that every slot is reset even after one has reported a
			// change.
			changed |= reset(slot);
		}
		return changed;
	}

	public boolean setLineWidthScale(OverlayColorSlot slot, float scale) {
		if (slot == null) {
			return false;
		}

		// The value is clamped before it is compared. For example, 3.0 becomes 2.0, and if 2.0 is
		// already stored the call returns false. Differences under 0.001 count as equal.
		float normalized = clampLineWidthScale(scale);
		if (Math.abs(lineWidthScale(slot) - normalized) < 0.001F) {
			return false;
		}

		lineWidthScales.put(slot, normalized);
		return true;
	}

	public boolean resetLineWidthScale(OverlayColorSlot slot) {
		return setLineWidthScale(slot, 1.0F);
	}

	public boolean resetLineWidthScales() {
		boolean changed = false;
		for (OverlayColorSlot slot : OverlayColorSlot.values()) {
			changed |= resetLineWidthScale(slot);
		}
		return changed;
	}

	/**
	 * Only slots that support line width are changed, so RULER_LABEL_BACKGROUND keeps its own
	 * scale.
	 */
	public boolean setLineWidthScales(float scale) {
		boolean changed = false;
		for (OverlayColorSlot slot : OverlayColorSlot.values()) {
			if (slot.supportsLineWidth()) {
				changed |= setLineWidthScale(slot, scale);
			}
		}
		return changed;
	}

	public boolean allLineWidthScalesDefault() {
		for (OverlayColorSlot slot : OverlayColorSlot.values()) {
			// Unlike the equality check below, this one also looks at slots that do not support
			// line width.
			if (Math.abs(lineWidthScale(slot) - 1.0F) >= 0.001F) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Only line-width slots are compared, each within 0.001 of the first one. The result is true
	 * when there are no such slots.
	 */
	public boolean allLineWidthScalesEqual() {
		Float first = null;
		for (OverlayColorSlot slot : OverlayColorSlot.values()) {
			if (!slot.supportsLineWidth()) {
				continue;
			}
			float value = lineWidthScale(slot);
			if (first == null) {
				first = value;
			} else if (Math.abs(first - value) >= 0.001F) {
				return false;
			}
		}
		return true;
	}

	public float commonLineWidthScale() {
		for (OverlayColorSlot slot : OverlayColorSlot.values()) {
			if (slot.supportsLineWidth()) {
				// This is the first line-width slot in declaration order. It stands for all slots
				// only when allLineWidthScalesEqual() is true.
				return lineWidthScale(slot);
			}
		}
		return 1.0F;
	}

	public void resetAll() {
		colors.clear();
		lineWidthScales.clear();
		for (OverlayColorSlot slot : OverlayColorSlot.values()) {
			colors.put(slot, slot.defaultColor());
			lineWidthScales.put(slot, 1.0F);
		}
	}

	public void copyFrom(OverlayColorProfile other) {
		// The profile is reset first, so a null source leaves it at defaults.
		resetAll();
		if (other == null) {
			return;
		}
		for (OverlayColorSlot slot : OverlayColorSlot.values()) {
			colors.put(slot, other.color(slot));
			lineWidthScales.put(slot, other.lineWidthScale(slot));
		}
	}

	public boolean applyConfigValue(String key, String rawValue) {
		OverlayColorSlot slot = OverlayColorSlot.fromConfigKey(key);
		// Both inputs are parsed before the check. An unknown key or an unparsable color returns
		// false without any change.
		Integer color = parseColor(rawValue);
		if (slot == null || color == null) {
			return false;
		}
		return setColor(slot, color);
	}

	public boolean applyLineWidthConfigValue(String key, String rawValue) {
		OverlayColorSlot slot = OverlayColorSlot.fromConfigKey(key);
		if (slot == null) {
			return false;
		}
		try {
			// A null rawValue throws in trim(), and a bad number throws in parseFloat. The catch
			// turns both into false. Values out of range are clamped, not rejected.
			return setLineWidthScale(slot, Float.parseFloat(rawValue.trim()));
		} catch (Exception ignored) {
			return false;
		}
	}

	public List<String> toConfigLines(String prefix) {
		ArrayList<String> lines = new ArrayList<>();
		for (OverlayColorSlot slot : OverlayColorSlot.values()) {
			// For example, POS1 at its default color writes prefix + "pos1=#FFFF4040".
			lines.add(prefix + slot.configKey() + "=" + formatColor(color(slot)));
		}
		return lines;
	}

	public List<String> toLineWidthConfigLines(String prefix) {
		ArrayList<String> lines = new ArrayList<>();
		for (OverlayColorSlot slot : OverlayColorSlot.values()) {
			lines.add(prefix + slot.configKey() + "=" + lineWidthScale(slot));
		}
		return lines;
	}

	public static String formatColor(int argb) {
		// %08X pads to eight uppercase hex digits. An int with its high bit set, such as
		// 0xFFFF4040, prints as "FFFF4040".
		return "#" + String.format("%08X", argb);
	}

	public static Integer parseColor(String rawValue) {
		if (rawValue == null) {
			return null;
		}

		String value = rawValue.trim();
		if (value.startsWith("#")) {
			value = value.substring(1);
		}
		// After an optional '#', only 6-digit RGB or 8-digit ARGB values are accepted.
		if (value.length() != 6 && value.length() != 8) {
			return null;
		}

		try {
			// The value is parsed as a long, so 8-digit values above 0x7FFFFFFF fit, and the int
			// cast keeps the low 32 bits. For example, "FF0000" becomes 0xFFFF0000.
			long parsed = Long.parseLong(value, 16);
			// Six-digit values are RGB without alpha; treat them as fully opaque.
			if (value.length() == 6) {
				parsed |= 0xFF000000L;
			}
			return (int) parsed;
		} catch (NumberFormatException ignored) {
			return null;
		}
	}

	private static float clampLineWidthScale(float scale) {
		// Scales are kept in [0.5, 2.0]. For example, 0.2 becomes 0.5.
		return Math.max(0.5F, Math.min(2.0F, scale));
	}
}
