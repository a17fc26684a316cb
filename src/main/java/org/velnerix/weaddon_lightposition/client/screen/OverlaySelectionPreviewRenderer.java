/*
 * Draws a small, rotatable 3D wireframe preview of a sample selection shape inside a GUI viewport,
 * or a flat ruler mock-up when the ruler group is chosen. render fills the viewport background and
 * picks one of five sample regions built once at class load. For a shape, the region's preview
 * segments are centred and scaled by their bounding box, rotated by yaw and then pitch, projected
 * straight onto the screen, and drawn as rotated, stretched rectangles. Every line width is
 * divided by the client scale factor, with a floor of one scale-factor unit, so strokes stay thin
 * at any GUI scale.
 */
package org.velnerix.weaddon_lightposition.client.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;
import org.velnerix.weaddon_lightposition.client.overlay.LineSegment;
import org.velnerix.weaddon_lightposition.client.overlay.OverlayColorSlot;
import org.velnerix.weaddon_lightposition.client.overlay.OverlayRenderStyle;
import org.velnerix.weaddon_lightposition.client.overlay.Point2i;
import org.velnerix.weaddon_lightposition.client.overlay.RegionShape;
import org.velnerix.weaddon_lightposition.client.overlay.RenderMode;
import org.velnerix.weaddon_lightposition.client.overlay.SelectionRegion;

final class OverlaySelectionPreviewRenderer {
    /**
     * Upper bound on how many segments one frame projects and draws; dense shapes are thinned to
     * about this many.
     */
    private static final int MAX_PREVIEW_SEGMENTS = 1_800;
    /**
     * Each sample region is built once when the class loads and reused by every render call.
     */
    private static final SelectionRegion CUBOID_REGION = createCuboid();
    private static final SelectionRegion POLYGON_REGION = createPolygon();
    private static final SelectionRegion ELLIPSOID_REGION = createEllipsoid();
    private static final SelectionRegion CYLINDER_REGION = createCylinder();
    private static final SelectionRegion POLYHEDRON_REGION = createPolyhedron();

    private OverlaySelectionPreviewRenderer() {
    }

    /**
     * The zoom multiplies the fit-to-viewport scale, and yaw and pitch are in degrees. The ruler
     * group has no region, so only the ruler is drawn for it. The outline comes last so it sits on
     * top of everything else.
     */
    static void render(class_332 context, OverlayColorSettingsScreen.ColorGroup group, int x, int y, int width, int height, float yaw, float pitch, float zoom, RenderMode renderMode) {
        drawViewportBackground(context, x, y, width, height);
        SelectionRegion region = regionForGroup(group);
        if (region != null) {
            renderRegion(context, region, x, y, width, height, yaw, pitch, zoom, renderMode);
        }
        if (group == OverlayColorSettingsScreen.ColorGroup.RULER) {
            renderRulerPreview(context, x, y, width, height);
        }
        drawOutline(context, x, y, width, height, 0xFF2E3B4D);
    }

    private static void renderRegion(class_332 context, SelectionRegion region, int x, int y, int width, int height, float yaw, float pitch, float zoom, RenderMode renderMode) {
        // A null render mode falls back to BLOCKY before the region is asked for its wireframe.
        List<LineSegment> segments = region.previewSegments(renderMode == null ? RenderMode.BLOCKY : renderMode, false);
        if (segments.isEmpty()) {
            return;
        }
        Bounds bounds = bounds(segments);
        class_243 center = bounds.center();
        // The floor of 1.0 keeps a flat or single-point shape from dividing by zero. For example,
        // a 200x120 viewport at zoom 1 with a span of 6 gives 120 * 0.5 * 1 / 6 = 10 pixels per
        // unit, so the longest axis covers half the shorter viewport side.
        double maxSpan = Math.max(1.0, bounds.maxSpan());
        double scale = Math.min(width, height) * 0.5 * zoom / maxSpan;
        double yawRad = Math.toRadians(yaw);
        double pitchRad = Math.toRadians(pitch);
        double cosYaw = Math.cos(yawRad);
        double sinYaw = Math.sin(yawRad);
        double cosPitch = Math.cos(pitchRad);
        double sinPitch = Math.sin(pitchRad);

        // Sample segments evenly so that at most MAX_PREVIEW_SEGMENTS are projected.
        int step = Math.max(1, (segments.size() + MAX_PREVIEW_SEGMENTS - 1) / MAX_PREVIEW_SEGMENTS);
        ArrayList<ProjectedSegment> projected = new ArrayList<>(Math.min(segments.size(), MAX_PREVIEW_SEGMENTS));
        // The stride is a ceiling division: 4000 segments give (4000 + 1799) / 1800 = 3, so
        // indices 0, 3, 6 and so on are kept, about 1334 in all. 1800 or fewer segments give a
        // step of 1.
        for (int i = 0; i < segments.size(); i += step) {
            LineSegment segment = segments.get(i);
            // The projection centre sits at 0.52 of the height, slightly below the middle of the
            // viewport.
            ProjectedPoint from = project(segment.from(), center, cosYaw, sinYaw, cosPitch, sinPitch, x + width * 0.5, y + height * 0.52, scale);
            ProjectedPoint to = project(segment.to(), center, cosYaw, sinYaw, cosPitch, sinPitch, x + width * 0.5, y + height * 0.52, scale);
            // A segment is kept only when both endpoints projected to finite screen coordinates.
            // Its width is raised to at least 1.0, and its depth is the mean of its endpoint
            // depths.
            if (from.visible() && to.visible()) {
                projected.add(new ProjectedSegment(from, to, segment.color(), Math.max(1.0F, segment.width()), segment.slot(), (from.depth() + to.depth()) * 0.5));
            }
        }
        // The try/finally makes sure method_44380 runs even if drawing throws, so the state opened
        // by method_44379 is never left open.
        context.method_44379(x, y, x + width, y + height);
        try {
            for (ProjectedSegment segment : projected) {
                drawLineClipped(
                    context,
                    segment.from().x(),
                    segment.from().y(),
                    segment.to().x(),
                    segment.to().y(),
                    segment.color(),
                    previewGuiLineWidth(OverlayRenderStyle.lineWidth(segment.width(), segment.slot())),
                    x,
                    y,
                    width,
                    height
                );
            }
        } finally {
            context.method_44380();
        }
    }

    /**
     * The point is made relative to the shape centre, rotated about the vertical axis by yaw in
     * the x/z plane, and then about the horizontal axis by pitch. The projection is orthographic:
     * the rotated z is kept only as depth. Screen y is subtracted because GUI y grows downward.
     * For example, at yaw 90 and pitch 0, the point (1, 0, 0) gives yawX 0 and yawZ 1, so it lands
     * on centerX.
     */
    private static ProjectedPoint project(class_243 point, class_243 center, double cosYaw, double sinYaw, double cosPitch, double sinPitch, double centerX, double centerY, double scale) {
        double x = point.method_10216() - center.method_10216();
        double y = point.method_10214() - center.method_10214();
        double z = point.method_10215() - center.method_10215();

        double yawX = x * cosYaw - z * sinYaw;
        double yawZ = x * sinYaw + z * cosYaw;
        double pitchY = y * cosPitch - yawZ * sinPitch;
        double pitchZ = y * sinPitch + yawZ * cosPitch;

        double screenX = centerX + yawX * scale;
        double screenY = centerY - pitchY * scale;
        // Visibility means only that both screen coordinates are finite.
        return new ProjectedPoint(screenX, screenY, pitchZ, Double.isFinite(screenX) && Double.isFinite(screenY));
    }

    /**
     * Draws a static ruler sample: a horizontal line with two-stroke arrowheads at both ends, and
     * a boxed "128" label centred above it.
     */
    private static void renderRulerPreview(class_332 context, int x, int y, int width, int height) {
        int centerX = x + width / 2;
        int centerY = y + height / 2;
        int lineColor = OverlayRenderStyle.color(OverlayColorSlot.RULER_LINE);
        int arrowColor = OverlayRenderStyle.color(OverlayColorSlot.RULER_ARROW);
        int textColor = OverlayRenderStyle.color(OverlayColorSlot.RULER_TEXT);
        int bgColor = OverlayRenderStyle.color(OverlayColorSlot.RULER_LABEL_BACKGROUND);
        int borderColor = OverlayRenderStyle.color(OverlayColorSlot.RULER_LABEL_BORDER);

        // The ruler length leaves 80 pixels on each side and is capped at 420. A 300-wide viewport
        // gives 140, so the ends are 70 left and right of centre. Viewports 580 wide or more reach
        // the cap.
        int length = Math.min(width - 160, 420);
        int startX = centerX - length / 2;
        int endX = centerX + length / 2;
        int yLine = centerY + 24;
        drawLine(context, startX, yLine, endX, yLine, lineColor, previewGuiLineWidth(OverlayRenderStyle.lineWidth(OverlayRenderStyle.RULER_LINE_WIDTH, OverlayColorSlot.RULER_LINE)));
        // Each arrowhead is two strokes running 18 pixels inward and 12 pixels up or down from the
        // line end.
        drawLine(context, startX, yLine, startX + 18, yLine - 12, arrowColor, previewGuiLineWidth(OverlayRenderStyle.lineWidth(OverlayRenderStyle.RULER_ARROW_WIDTH, OverlayColorSlot.RULER_ARROW)));
        drawLine(context, startX, yLine, startX + 18, yLine + 12, arrowColor, previewGuiLineWidth(OverlayRenderStyle.lineWidth(OverlayRenderStyle.RULER_ARROW_WIDTH, OverlayColorSlot.RULER_ARROW)));
        drawLine(context, endX, yLine, endX - 18, yLine - 12, arrowColor, previewGuiLineWidth(OverlayRenderStyle.lineWidth(OverlayRenderStyle.RULER_ARROW_WIDTH, OverlayColorSlot.RULER_ARROW)));
        drawLine(context, endX, yLine, endX - 18, yLine + 12, arrowColor, previewGuiLineWidth(OverlayRenderStyle.lineWidth(OverlayRenderStyle.RULER_ARROW_WIDTH, OverlayColorSlot.RULER_ARROW)));

        int labelWidth = 70;
        int labelHeight = 26;
        // The label box is 70x26 and starts 48 pixels above the ruler line. The text is placed 10
        // pixels left of centre and 9 pixels below the box top.
        context.method_25294(centerX - labelWidth / 2, yLine - 48, centerX + labelWidth / 2, yLine - 48 + labelHeight, bgColor);
        drawOutline(context, centerX - labelWidth / 2, yLine - 48, labelWidth, labelHeight, borderColor);
        context.method_51433(class_310.method_1551().field_1772, "128", centerX - 10, yLine - 39, textColor, false);
    }

    private static void drawViewportBackground(class_332 context, int x, int y, int width, int height) {
        // Fills the viewport with a gradient between two fixed dark colours.
        context.method_25296(x, y, x + width, y + height, 0xFF111927, 0xFF070A0F);
    }

    /**
     * Computes the axis-aligned box around every segment endpoint. An empty list would leave the
     * infinities in place, which is why renderRegion returns early on empty input before calling
     * this.
     */
    private static Bounds bounds(List<LineSegment> segments) {
        double minX = Double.POSITIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double minZ = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;
        double maxZ = Double.NEGATIVE_INFINITY;
        for (LineSegment segment : segments) {
            class_243[] points = {segment.from(), segment.to()};
            for (class_243 point : points) {
                minX = Math.min(minX, point.method_10216());
                minY = Math.min(minY, point.method_10214());
                minZ = Math.min(minZ, point.method_10215());
                maxX = Math.max(maxX, point.method_10216());
                maxY = Math.max(maxY, point.method_10214());
                maxZ = Math.max(maxZ, point.method_10215());
            }
        }
        return new Bounds(minX, minY, minZ, maxX, maxY, maxZ);
    }

    /**
     * The switch covers every group. RULER maps to null, which tells render to skip the wireframe.
     */
    private static SelectionRegion regionForGroup(OverlayColorSettingsScreen.ColorGroup group) {
        return switch (group) {
            case CUBOID -> CUBOID_REGION;
            case POLYGON -> POLYGON_REGION;
            case ELLIPSOID -> ELLIPSOID_REGION;
            case CYLINDER -> CYLINDER_REGION;
            case POLYHEDRON -> POLYHEDRON_REGION;
            case RULER -> null;
        };
    }

    /**
     * A 6x4x5 box from the origin, with grid lines at spacing 1.0.
     */
    private static SelectionRegion createCuboid() {
        SelectionRegion region = new SelectionRegion(RegionShape.CUBOID);
        region.applyPoint3D(0, new class_243(0.0, 0.0, 0.0));
        region.applyPoint3D(1, new class_243(6.0, 4.0, 5.0));
        region.applyGrid(1.0, false);
        return region;
    }

    /**
     * A six-corner footprint in the x/z plane, indexed 0 to 5 in list order, extruded from y 0 to
     * 4.
     */
    private static SelectionRegion createPolygon() {
        SelectionRegion region = new SelectionRegion(RegionShape.POLYGON_2D);
        List<Point2i> points = List.of(
            new Point2i(-4, -2),
            new Point2i(-1, -5),
            new Point2i(4, -4),
            new Point2i(6, 1),
            new Point2i(1, 4),
            new Point2i(-5, 2)
        );
        for (int i = 0; i < points.size(); i++) {
            Point2i point = points.get(i);
            region.applyPoint2D(i, point.x(), point.z());
        }
        region.applyMinMax(0, 4);
        return region;
    }

    /**
     * An ellipsoid centred at y 2 with semi-axes 4.5, 2.8 and 3.5 along x, y and z.
     */
    private static SelectionRegion createEllipsoid() {
        SelectionRegion region = new SelectionRegion(RegionShape.ELLIPSOID);
        region.applyEllipsoidCenter(new class_243(0.0, 2.0, 0.0));
        region.applyEllipsoidRadii(new class_243(4.5, 2.8, 3.5));
        return region;
    }

    /**
     * A cylinder on the origin with radii 4 and 3, spanning y 0 to 5.
     */
    private static SelectionRegion createCylinder() {
        SelectionRegion region = new SelectionRegion(RegionShape.CYLINDER);
        region.applyCylinderCenter(new class_243(0.0, 0.0, 0.0));
        region.applyCylinderRadii(4.0, 3.0);
        region.applyMinMax(0, 5);
        return region;
    }

    /**
     * A pyramid: four base corners at y 0 (indices 0 to 3) and an apex at (0, 5, 0) (index 4).
     * Faces are listed by vertex index: the base quad, then one triangle per base edge.
     */
    private static SelectionRegion createPolyhedron() {
        SelectionRegion region = new SelectionRegion(RegionShape.POLYHEDRON);
        region.applyPoint3D(0, new class_243(-3.0, 0.0, -2.0));
        region.applyPoint3D(1, new class_243(4.0, 0.0, -2.0));
        region.applyPoint3D(2, new class_243(5.0, 0.0, 3.0));
        region.applyPoint3D(3, new class_243(-2.0, 0.0, 4.0));
        region.applyPoint3D(4, new class_243(0.0, 5.0, 0.0));
        region.applyPolygonFace(new int[]{0, 1, 2, 3});
        region.applyPolygonFace(new int[]{0, 1, 4});
        region.applyPolygonFace(new int[]{1, 2, 4});
        region.applyPolygonFace(new int[]{2, 3, 4});
        region.applyPolygonFace(new int[]{3, 0, 4});
        return region;
    }

    /**
     * The huge clip rectangle means this path never culls a line; the ruler relies on that.
     */
    private static void drawLine(class_332 context, double x1, double y1, double x2, double y2, int color, float width) {
        drawLineClipped(context, x1, y1, x2, y2, color, width, -1_000_000, -1_000_000, 2_000_000, 2_000_000);
    }

    private static void drawLineClipped(class_332 context, double x1, double y1, double x2, double y2, int color, float width, int clipX, int clipY, int clipWidth, int clipHeight) {
        // A colour whose top (alpha) byte is zero is skipped before any geometry work.
        if ((color >>> 24) == 0) {
            return;
        }
        float normalizedWidth = Math.max(minGuiLineWidth(), width);
        // The culling margin grows with stroke width: width 2.0 gives ceil(2) + 3 = 5, while any
        // width up to 1.0 gives the minimum of 4.
        int margin = Math.max(4, (int) Math.ceil(normalizedWidth) + 3);
        double minX = Math.min(x1, x2);
        double maxX = Math.max(x1, x2);
        double minY = Math.min(y1, y2);
        double maxY = Math.max(y1, y2);
        // Only segments whose bounding box lies wholly outside the padded clip rectangle are
        // dropped. Segments that are partly inside are drawn whole, and trimming is left to the
        // method_44379 region in renderRegion.
        if (maxX < clipX - margin || minX > clipX + clipWidth + margin || maxY < clipY - margin || minY > clipY + clipHeight + margin) {
            return;
        }

        double dx = x2 - x1;
        double dy = y2 - y1;
        double length = Math.sqrt(dx * dx + dy * dy);
        // A zero-length or non-finite line is replaced by a one-pixel horizontal dash centred on
        // the start point, so collapsed segments still show as a dot.
        if (!Double.isFinite(length) || length < 0.25) {
            drawLineBody(context, x1 - 0.5, y1, x1 + 0.5, y1, color, normalizedWidth);
            return;
        }
        drawLineBody(context, x1, y1, x2, y2, color, normalizedWidth);
    }

    private static void drawLineBody(class_332 context, double x1, double y1, double x2, double y2, int color, float width) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        double length = Math.sqrt(dx * dx + dy * dy);
        // The same length guard protects the atan2 and ceil below from degenerate input.
        if (!Double.isFinite(length) || length < 0.25) {
            return;
        }
        // A unit-high rectangle is moved to the start point, turned to the line direction, shifted
        // up by half the width and stretched vertically by the width. For (10,10) to (13,14), the
        // length is 5, the angle is atan2(4, 3), about 53 degrees, and the 5x1 fill becomes a 5 by
        // width band centred on the line.
        Matrix3x2fStack matrices = context.method_51448();
        matrices.pushMatrix();
        try {
            matrices.translate((float) x1, (float) y1);
            matrices.rotate((float) Math.atan2(dy, dx));
            matrices.translate(0.0F, -width * 0.5F);
            matrices.scale(1.0F, width);
            context.method_25294(0, 0, (int) Math.ceil(length), 1, color);
        } finally {
            // Popping in finally keeps the shared matrix stack balanced even if the fill throws.
            matrices.popMatrix();
        }
    }

    /**
     * Converts a stroke width to GUI units. At scale factor 2, width 3 becomes 1.5 and width 1
     * becomes 0.5, which equals the floor.
     */
    private static float previewGuiLineWidth(float worldLineWidth) {
        return Math.max(minGuiLineWidth(), worldLineWidth / guiScaleFactor());
    }

    private static float minGuiLineWidth() {
        return 1.0F / guiScaleFactor();
    }

    private static float guiScaleFactor() {
        class_310 client = class_310.method_1551();
        // With no client or window available, the factor is 1. Otherwise it is clamped to at least
        // 1, so widths are never enlarged.
        if (client == null || client.method_22683() == null) {
            return 1.0F;
        }
        return Math.max(1.0F, client.method_22683().method_4495());
    }

    /**
     * Four one-pixel strips along the inside edges of the rectangle.
     */
    private static void drawOutline(class_332 context, int x, int y, int width, int height, int color) {
        context.method_25294(x, y, x + width, y + 1, color);
        context.method_25294(x, y + height - 1, x + width, y + height, color);
        context.method_25294(x, y, x + 1, y + height, color);
        context.method_25294(x + width - 1, y, x + width, y + height, color);
    }

    /**
     * Depth is the rotated z coordinate.
     */
    private record ProjectedPoint(double x, double y, double depth, boolean visible) {
    }

    /**
     * Slot and width together decide the final stroke width through OverlayRenderStyle.lineWidth.
     */
    private record ProjectedSegment(ProjectedPoint from, ProjectedPoint to, int color, float width, OverlayColorSlot slot, double depth) {
    }

    /**
     * Axis-aligned extents of the preview geometry in world units.
     */
    private record Bounds(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        private class_243 center() {
            return new class_243((minX + maxX) * 0.5, (minY + maxY) * 0.5, (minZ + maxZ) * 0.5);
        }

        private double maxSpan() {
            // The largest of the three extents, used to fit the shape to the viewport.
            return Math.max(maxX - minX, Math.max(maxY - minY, maxZ - minZ));
        }
    }
}
