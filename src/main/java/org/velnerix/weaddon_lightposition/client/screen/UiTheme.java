/*
 * Colour palette and static drawing helpers that build panels and popovers out of filled
 * axis-aligned rectangles. The panel methods go through drawPanel, which layers a shadow, body
 * fill, outline and top accent line in that order, so each layer paints over the one before.
 * fillRoundedRect and drawRoundedOutline clamp the radius to half the shorter side and fill each
 * corner row by row. For each row, cornerInset decides how far it is pulled in from the side.
 */
package org.velnerix.weaddon_lightposition.client.screen;

import net.minecraft.class_332;

public final class UiTheme {
    /**
     * Colours are packed ARGB ints with alpha in the top byte. The text colours are opaque, while
     * the backdrop, panel and border colours are partly transparent.
     */
    public static final int BACKDROP_TOP = 0xB0101216;
    public static final int BACKDROP_BOTTOM = 0xC015181D;

    public static final int PANEL_FILL = 0xED1B2027;
    public static final int PANEL_BORDER = 0xC94A5565;
    public static final int PANEL_ACCENT = 0x37566172;
    public static final int PANEL_SHADOW = 0x32000000;

    public static final int INSET_FILL = 0xA2161B22;
    public static final int INSET_BORDER = 0x95475261;
    public static final int POPOVER_FILL = 0xEF1D232B;
    public static final int POPOVER_BORDER = 0xBC4E596A;

    public static final int TEXT_PRIMARY = 0xFFE6ECF4;
    public static final int TEXT_SECONDARY = 0xFFB2BBC9;
    public static final int TEXT_MUTED = 0xFF8A96A8;
    public static final int TEXT_WARNING = 0xFFE1BE86;

    /**
     * Main panels and popovers use this radius, inset panels use two less, and the shadow uses two
     * more.
     */
    private static final int RADIUS = 8;
    private static final int SHADOW_EXPAND = 3;

    private UiTheme() {
    }

    public static void drawScreenBackdrop(class_332 context, int width, int height) {
        // The backdrop splits at 42 percent of the height. On a 200-pixel screen the top colour
        // covers rows 0 to 83 and the bottom colour starts at 84.
        int split = (int) (height * 0.42);
        context.method_25294(0, 0, width, split, BACKDROP_TOP);
        context.method_25294(0, split, width, height, BACKDROP_BOTTOM);
    }

    public static void drawMainPanel(class_332 context, int x, int y, int width, int height) {
        drawPanel(context, x, y, width, height, PANEL_FILL, PANEL_BORDER, PANEL_ACCENT);
    }

    public static void drawPopover(class_332 context, int x, int y, int width, int height) {
        drawPanel(context, x, y, width, height, POPOVER_FILL, POPOVER_BORDER, PANEL_ACCENT);
    }

    public static void drawInsetPanel(class_332 context, int x, int y, int width, int height) {
        fillRoundedRect(context, x, y, width, height, RADIUS - 2, INSET_FILL);
        drawRoundedOutline(context, x, y, width, height, RADIUS - 2, INSET_BORDER);
    }

    public static void drawPanel(
            class_332 context,
            int x,
            int y,
            int width,
            int height,
            int fillColor,
            int borderColor,
            int accentColor
    ) {
        // The shadow reaches 3 pixels past each side but is shifted down by 1. It therefore shows
        // 2 pixels above the panel and 4 below.
        fillRoundedRect(
                context,
                x - SHADOW_EXPAND,
                y - SHADOW_EXPAND + 1,
                width + SHADOW_EXPAND * 2,
                height + SHADOW_EXPAND * 2,
                RADIUS + 2,
                PANEL_SHADOW
        );
        fillRoundedRect(context, x, y, width, height, RADIUS, fillColor);
        drawRoundedOutline(context, x, y, width, height, RADIUS, borderColor);
        // The accent covers only the top row between the two corner regions, from x + 8 to x +
        // width - 8.
        context.method_25294(x + RADIUS, y, x + width - RADIUS, y + 1, accentColor);
    }

    public static void fillRoundedRect(class_332 context, int x, int y, int width, int height, int radius, int color) {
        if (width <= 0 || height <= 0) {
            return;
        }

        // Clamping to half the shorter side keeps the top and bottom corner bands from
        // overlapping. Radius 8 on a 10x6 box becomes 3.
        int r = Math.max(0, Math.min(radius, Math.min(width, height) / 2));
        if (r == 0) {
            context.method_25294(x, y, x + width, y + height, color);
            return;
        }

        // These two rectangles cover everything except the four r-by-r corner squares. The loop
        // then fills those squares one row at a time, from inset to width - inset.
        context.method_25294(x + r, y, x + width - r, y + height, color);
        context.method_25294(x, y + r, x + width, y + height - r, color);

        for (int i = 0; i < r; i++) {
            int inset = cornerInset(r, i);
            int topY = y + i;
            int bottomY = y + height - 1 - i;
            context.method_25294(x + inset, topY, x + width - inset, topY + 1, color);
            context.method_25294(x + inset, bottomY, x + width - inset, bottomY + 1, color);
        }
    }

    public static void drawRoundedOutline(class_332 context, int x, int y, int width, int height, int radius, int color) {
        // With a size of 1 or less, opposite edges would fall on the same pixels.
        if (width <= 1 || height <= 1) {
            return;
        }

        int r = Math.max(0, Math.min(radius, Math.min(width, height) / 2));
        if (r == 0) {
            context.method_25294(x, y, x + width, y + 1, color);
            context.method_25294(x, y + height - 1, x + width, y + height, color);
            context.method_25294(x, y, x + 1, y + height, color);
            context.method_25294(x + width - 1, y, x + width, y + height, color);
            return;
        }

        // The straight edges stop r short of each corner. The loop then plots one pixel per row at
        // the inset on all four corners.
        context.method_25294(x + r, y, x + width - r, y + 1, color);
        context.method_25294(x + r, y + height - 1, x + width - r, y + height, color);
        context.method_25294(x, y + r, x + 1, y + height - r, color);
        context.method_25294(x + width - 1, y + r, x + width, y + height - r, color);

        for (int i = 0; i < r; i++) {
            int inset = cornerInset(r, i);
            int topY = y + i;
            int bottomY = y + height - 1 - i;
            context.method_25294(x + inset, topY, x + inset + 1, topY + 1, color);
            context.method_25294(x + width - inset - 1, topY, x + width - inset, topY + 1, color);
            context.method_25294(x + inset, bottomY, x + inset + 1, bottomY + 1, color);
            context.method_25294(x + width - inset - 1, bottomY, x + width - inset, bottomY + 1, color);
        }
    }

    // Horizontal inset of a circular corner of the given radius at the given row from the edge.
    private static int cornerInset(int radius, int row) {
        // Adding 0.5 samples the middle of the row, and the max with 1 avoids dividing by a zero
        // radius. Row 0 gives 0, and the inset grows with the row: for radius 8, row 7 gives
        // floor((1 - sqrt(1 - 0.9375^2)) * 8) = 5.
        double normalized = (row + 0.5d) / Math.max(1.0d, radius);
        double circleX = Math.sqrt(Math.max(0.0d, 1.0d - normalized * normalized));
        return Math.max(0, (int) Math.floor((1.0d - circleX) * radius));
    }
}
