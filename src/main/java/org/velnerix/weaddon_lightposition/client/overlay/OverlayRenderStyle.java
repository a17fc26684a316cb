/*
 * Global static rendering style: one shared OverlayColorProfile with the live per-slot colors and
 * multipliers, one global line-width multiplier, and fixed geometry and sizing constants.
 * Renderers read colors through color(slot) and widths through lineWidth, which multiplies a base
 * width by the global scale, and optionally by the slot scale, then clamps the result.
 * colorVersion goes up whenever colors change through setColors or an effective setColor, so
 * consumers can detect changes by comparing version numbers.
 */
package org.velnerix.weaddon_lightposition.client.overlay;

/**
 * Central colors and sizing constants for selection rendering.
 */
public final class OverlayRenderStyle {
	/**
	 * There is a single instance. setColors copies into it instead of replacing the reference.
	 */
	private static final OverlayColorProfile COLORS = OverlayColorProfile.defaults();
	/**
	 * Starts at 1 and is bumped only by color writes. Line-width changes never bump it.
	 */
	private static long colorVersion = 1L;
	private static float lineWidthScale = 1.0F;

	private OverlayRenderStyle() {
	}

	/**
	 * These constants hold the slot defaults read when the class loads. They do not follow later
	 * edits, so use color(slot) for live values.
	 */
	public static final int POS1_COLOR = OverlayColorSlot.POS1.defaultColor();
	public static final int POS2_COLOR = OverlayColorSlot.POS2.defaultColor();
	public static final int BOX_COLOR = OverlayColorSlot.CUBOID_EDGE.defaultColor();
	public static final int GRID_COLOR = OverlayColorSlot.CUBOID_GRID.defaultColor();
	public static final int CONNECTOR_COLOR = OverlayColorSlot.CUBOID_CONNECTOR.defaultColor();
	public static final int ELLIPSOID_COLOR = OverlayColorSlot.ELLIPSOID_EDGE.defaultColor();
	public static final int ELLIPSOID_CENTER_COLOR = OverlayColorSlot.ELLIPSOID_CENTER.defaultColor();
	public static final int CYLINDER_EDGE_COLOR = OverlayColorSlot.CYLINDER_EDGE.defaultColor();
	public static final int CYLINDER_GRID_COLOR = OverlayColorSlot.CYLINDER_GRID.defaultColor();
	public static final int CYLINDER_CENTER_COLOR = OverlayColorSlot.CYLINDER_CENTER.defaultColor();
	public static final int POLYGON_EDGE_COLOR = OverlayColorSlot.POLYGON_EDGE.defaultColor();
	public static final int POLYGON_GRID_COLOR = OverlayColorSlot.POLYGON_GRID.defaultColor();
	public static final int POLYGON_POINT_COLOR = OverlayColorSlot.POLYGON_POINT.defaultColor();
	public static final int POLYHEDRON_EDGE_COLOR = OverlayColorSlot.POLYHEDRON_EDGE.defaultColor();
	public static final int POLYHEDRON_POINT_COLOR = OverlayColorSlot.POLYHEDRON_POINT.defaultColor();
	public static final int RULER_LINE_COLOR = OverlayColorSlot.RULER_LINE.defaultColor();
	public static final int RULER_ARROW_COLOR = OverlayColorSlot.RULER_ARROW.defaultColor();
	public static final int RULER_TEXT_COLOR = OverlayColorSlot.RULER_TEXT.defaultColor();
	public static final int RULER_LABEL_BG_COLOR = OverlayColorSlot.RULER_LABEL_BACKGROUND.defaultColor();
	public static final int RULER_LABEL_BG_BORDER_COLOR = OverlayColorSlot.RULER_LABEL_BORDER.defaultColor();
	public static final float POINT_WIDTH = 2.0F;
	public static final float BOX_WIDTH = 2.0F;
	public static final float GRID_WIDTH = 1.0F;
	public static final float CONNECTOR_WIDTH = 2.0F;
	public static final float RULER_LINE_WIDTH = 2.0F;
	public static final float RULER_ARROW_WIDTH = 2.0F;
	public static final float RULER_EXTENSION_WIDTH = 1.0F;
	public static final float RULER_LABEL_STROKE_WIDTH = 1.35F;
	public static final float RULER_LABEL_BG_BORDER_WIDTH = 0.9F;
	public static final int GIZMO_LIFESPAN_MS = 120;
	public static final int MAX_GRID_LINE_SEGMENTS = 2048;
	public static final int MAX_GRID_SPACING = 1024;
	public static final int ELLIPSE_SEGMENTS = 40;
	public static final int CYLINDER_MAX_SEGMENTS = 72;
	public static final double POINT_PADDING = 0.03D;
	public static final double POLYGON_Y_OFFSET = 0.03D;
	public static final double RULER_SURFACE_OFFSET = 0.32D;
	public static final double RULER_TEXT_OFFSET = 0.12D;
	public static final double RULER_EDGE_OFFSET = 0.82D;
	public static final double RULER_CORNER_OFFSET = 1.12D;
	public static final double RULER_ARROW_MIN_LENGTH = 0.45D;
	public static final double RULER_ARROW_MAX_LENGTH = 2.20D;
	public static final double RULER_LABEL_HEIGHT_FACTOR = 0.12D;
	public static final double RULER_LABEL_MIN_HEIGHT = 0.55D;
	public static final double RULER_LABEL_MAX_HEIGHT = 1.80D;
	public static final double RULER_LABEL_CHAR_SPACING = 0.18D;
	public static final double RULER_LABEL_LIFT_FACTOR = 1.35D;
	public static final double RULER_LABEL_MIN_CLEARANCE = 0.68D;
	public static final double RULER_LABEL_BG_PADDING_X_FACTOR = 0.18D;
	public static final double RULER_LABEL_BG_PADDING_Y_FACTOR = 0.14D;
	public static final double RULER_LABEL_BG_MIN_PADDING = 0.10D;

	public static int color(OverlayColorSlot slot) {
		return COLORS.color(slot);
	}

	public static float lineWidth(float baseWidth) {
		// The result is clamped to [0.35, 6.0]. For example, a base of 2.0 with a global scale of
		// 2.0 gives 4.0.
		return Math.max(0.35F, Math.min(6.0F, baseWidth * lineWidthScale));
	}

	public static float lineWidth(float baseWidth, OverlayColorSlot slot) {
		// For example, 2.0 × 2.0 × 2.0 = 8.0, which is clamped to 6.0. And 1.0 × 0.5 × 0.5 = 0.25,
		// which is raised to 0.35.
		return Math.max(0.35F, Math.min(6.0F, baseWidth * lineWidthScale * COLORS.lineWidthScale(slot)));
	}

	public static float lineWidthScale(OverlayColorSlot slot) {
		return COLORS.lineWidthScale(slot);
	}

	public static float lineWidthScale() {
		return lineWidthScale;
	}

	public static void setLineWidthScale(float scale) {
		// This uses the same [0.5, 2.0] clamp and 0.001 tolerance as the profile. colorVersion is
		// not bumped.
		float normalized = Math.max(0.5F, Math.min(2.0F, scale));
		if (Math.abs(lineWidthScale - normalized) < 0.001F) {
			return;
		}
		lineWidthScale = normalized;
	}

	public static long colorVersion() {
		return colorVersion;
	}

	public static void setColors(OverlayColorProfile profile) {
		COLORS.copyFrom(profile);
		// The version is bumped every time, even when the copied profile matches the current one.
		colorVersion++;
	}

	public static void setColor(OverlayColorSlot slot, int color) {
		// The version is bumped only when the profile reports a real change.
		if (COLORS.setColor(slot, color)) {
			colorVersion++;
		}
	}

	public static void setLineWidthScale(OverlayColorSlot slot, float scale) {
		// The change flag is discarded, and colorVersion stays the same.
		COLORS.setLineWidthScale(slot, scale);
	}

}
