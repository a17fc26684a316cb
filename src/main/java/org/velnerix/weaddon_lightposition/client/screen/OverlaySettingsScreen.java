/*
 * Shows a centred settings panel whose buttons read and change the toggles and cycling modes held
 * by the shared overlay client, then hands control back to the parent screen on close. Each
 * button's press handler writes the new value to the client and then refreshes either its own
 * label or, for toggles that add or remove rows, every control. Rendering calls syncControls each
 * frame, so labels, enabled states and row positions always follow the client's current state,
 * with the grid row and the ruler axis row collapsing when hidden. Ruler axis buttons that are
 * switched off become inactive, so the mouse handler re-enables them itself.
 */
package org.velnerix.weaddon_lightposition.client.screen;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.velnerix.weaddon_lightposition.client.WorldEditPointOverlayClient;
import org.velnerix.weaddon_lightposition.client.overlay.DiagonalMode;
import org.velnerix.weaddon_lightposition.client.overlay.RenderMode;
import org.velnerix.weaddon_lightposition.client.overlay.RulerTrackingMode;

public final class OverlaySettingsScreen extends class_437 {
    /**
     * Buttons span PANEL_WIDTH - 24 = 262 pixels, leaving a 12 pixel margin on each side of the
     * 286 by 304 panel.
     */
    private static final int PANEL_WIDTH = 286;
    private static final int PANEL_HEIGHT = 304;
    private static final int BUTTON_HEIGHT = 20;
    private static final int BUTTON_SPACING = 6;
    /**
     * The grid button is shifted right by this amount and made narrower by the same amount, so its
     * right edge still lines up with the full-width rows.
     */
    private static final int GRID_SUBFUNCTION_INDENT = 18;
    private static final int AXIS_BUTTON_SIZE = 22;
    private static final int AXIS_BUTTON_GAP = 8;

    private final WorldEditPointOverlayClient overlayClient;
    /**
     * Screen that close reopens; the colour editor is given this screen as its own parent, so
     * returning from it lands back here.
     */
    private final class_437 parent;

    private class_4185 overlayButton;
    private class_4185 gridButton;
    private class_4185 clipboardPreviewButton;
    private class_4185 rulerButton;
    private class_4185 axisXButton;
    private class_4185 axisYButton;
    private class_4185 axisZButton;
    private class_4185 renderModeButton;
    private class_4185 diagonalModeButton;
    private class_4185 trackingModeButton;
    private class_4185 colorEditorButton;
    private class_4185 doneButton;
    /**
     * Y of the "ruler axes" caption, written by layoutControls only while the ruler is enabled and
     * read by the render method only in that same case.
     */
    private int rulerAxesLabelY;

    public OverlaySettingsScreen(WorldEditPointOverlayClient overlayClient, class_437 parent) {
        super(class_2561.method_43471("screen.worldedit_selection_overlay.settings.title"));
        this.overlayClient = overlayClient;
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        int x = panelX();
        int y = panelY();
        int buttonWidth = PANEL_WIDTH - 24;

        // A small 24 pixel button at the panel's top right that opens the colour screen with this
        // screen as its parent.
        this.colorEditorButton = this.method_37063(class_4185.method_46430(class_2561.method_43471("screen.worldedit_selection_overlay.settings.colors_short"), button -> {
            if (this.field_22787 != null) {
                this.field_22787.method_1507(new OverlayColorSettingsScreen(this.overlayClient, this));
            }
        }).method_46434(x + PANEL_WIDTH - 36, y + 6, 24, BUTTON_HEIGHT).method_46431());

        int overlayY = y + 32;
        this.overlayButton = this.method_37063(class_4185.method_46430(overlayButtonText(), button -> {
            // The overlay toggle decides whether the grid row exists, so a full refresh is needed
            // rather than just a new label.
            this.overlayClient.setOverlayEnabled(!this.overlayClient.overlayEnabled());
            this.refreshControlsAfterVisibilityChange();
        }).method_46434(x + 12, overlayY, buttonWidth, BUTTON_HEIGHT).method_46431());

        int gridY = overlayY + 26;
        this.gridButton = this.method_37063(class_4185.method_46430(gridButtonText(), button -> {
            this.overlayClient.setSelectionGridEnabled(!this.overlayClient.selectionGridEnabled());
            // The grid toggle does not change the layout, so only this button's label is updated.
            button.method_25355(gridButtonText());
        }).method_46434(x + 12 + GRID_SUBFUNCTION_INDENT, gridY, buttonWidth - GRID_SUBFUNCTION_INDENT, BUTTON_HEIGHT).method_46431());

        int previewY = gridY + 26;
        this.clipboardPreviewButton = this.method_37063(class_4185.method_46430(clipboardPreviewButtonText(), button -> {
            this.overlayClient.setClipboardPreviewEnabled(!this.overlayClient.clipboardPreviewEnabled());
            button.method_25355(clipboardPreviewButtonText());
        }).method_46434(x + 12, previewY, buttonWidth, BUTTON_HEIGHT).method_46431());

        int rulerY = previewY + 26;
        this.rulerButton = this.method_37063(class_4185.method_46430(rulerButtonText(), button -> {
            this.overlayClient.setRulerEnabled(!this.overlayClient.rulerEnabled());
            this.refreshControlsAfterVisibilityChange();
        }).method_46434(x + 12, rulerY, buttonWidth, BUTTON_HEIGHT).method_46431());

        // 3 * 22 + 2 * 8 = 82 pixels of axis buttons, centred in the 262 pixel row: x + 12 + (262
        // - 82) / 2 = x + 102, giving X at x + 102, Y at x + 132 and Z at x + 162.
        int axisButtonsWidth = AXIS_BUTTON_SIZE * 3 + AXIS_BUTTON_GAP * 2;
        int axisButtonsX = x + 12 + (buttonWidth - axisButtonsWidth) / 2;
        int axisButtonsY = rulerY + 12;
        this.axisXButton = this.method_37063(class_4185.method_46430(axisButtonText('X', this.overlayClient.rulerAxisXEnabled()), button -> {
            this.overlayClient.setRulerAxisXEnabled(!this.overlayClient.rulerAxisXEnabled());
            this.updateRulerAxisButtons();
        }).method_46434(axisButtonsX, axisButtonsY, AXIS_BUTTON_SIZE, AXIS_BUTTON_SIZE).method_46431());
        this.axisYButton = this.method_37063(class_4185.method_46430(axisButtonText('Y', this.overlayClient.rulerAxisYEnabled()), button -> {
            this.overlayClient.setRulerAxisYEnabled(!this.overlayClient.rulerAxisYEnabled());
            this.updateRulerAxisButtons();
        }).method_46434(axisButtonsX + AXIS_BUTTON_SIZE + AXIS_BUTTON_GAP, axisButtonsY, AXIS_BUTTON_SIZE, AXIS_BUTTON_SIZE).method_46431());
        this.axisZButton = this.method_37063(class_4185.method_46430(axisButtonText('Z', this.overlayClient.rulerAxisZEnabled()), button -> {
            this.overlayClient.setRulerAxisZEnabled(!this.overlayClient.rulerAxisZEnabled());
            this.updateRulerAxisButtons();
        }).method_46434(axisButtonsX + (AXIS_BUTTON_SIZE + AXIS_BUTTON_GAP) * 2, axisButtonsY, AXIS_BUTTON_SIZE, AXIS_BUTTON_SIZE).method_46431());

        // Fixed starting height only; layoutControls recomputes it from the visible rows above.
        int renderModeY = y + 150;
        this.renderModeButton = this.method_37063(class_4185.method_46430(renderModeButtonText(), button -> {
            // Each press advances to the next mode, which the enum's next() chooses, and relabels
            // the button.
            this.overlayClient.setRenderMode(this.overlayClient.renderMode().next());
            button.method_25355(renderModeButtonText());
        }).method_46434(x + 12, renderModeY, buttonWidth, BUTTON_HEIGHT).method_46431());

        int diagonalModeY = renderModeY + BUTTON_HEIGHT + BUTTON_SPACING;
        this.diagonalModeButton = this.method_37063(class_4185.method_46430(diagonalModeButtonText(), button -> {
            this.overlayClient.setDiagonalMode(this.overlayClient.diagonalMode().next());
            button.method_25355(diagonalModeButtonText());
        }).method_46434(x + 12, diagonalModeY, buttonWidth, BUTTON_HEIGHT).method_46431());

        int trackingModeY = diagonalModeY + BUTTON_HEIGHT + BUTTON_SPACING;
        this.trackingModeButton = this.method_37063(class_4185.method_46430(trackingModeButtonText(), button -> {
            this.overlayClient.setRulerTrackingMode(this.overlayClient.rulerTrackingMode().next());
            button.method_25355(trackingModeButtonText());
        }).method_46434(x + 12, trackingModeY, buttonWidth, BUTTON_HEIGHT).method_46431());

        // Done goes through the same close path as any other close request, so it always returns
        // to the parent.
        this.doneButton = this.method_37063(class_4185.method_46430(class_2561.method_43471("screen.worldedit_selection_overlay.settings.done"), button -> this.method_25419())
            .method_46434(x + 12, y + PANEL_HEIGHT - 32, buttonWidth, BUTTON_HEIGHT)
            .method_46431());

        // Layout and axis states are applied here so the first frame is already correct, before
        // syncControls runs in render.
        this.layoutControls();
        this.updateRulerAxisButtons();
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Syncing every frame keeps the panel in step with state changed outside this screen, such
        // as clipboard preview availability, and reruns the layout each time.
        this.syncControls();
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0x68000000);

        int x = this.panelX();
        int y = this.panelY();
        context.method_25294(x, y, x + PANEL_WIDTH, y + PANEL_HEIGHT, 0xD0121721);
        drawOutline(context, x, y, PANEL_WIDTH, PANEL_HEIGHT, 0xFF3A465A);

        context.method_51439(this.field_22793, this.field_22785, x + 12, y + 10, 0xFFEAF0FA, false);

        // The caption exists only while the axis row is shown; rulerAxesLabelY was refreshed by
        // the syncControls call at the top of this method.
        if (this.overlayClient.rulerEnabled()) {
            context.method_51439(this.field_22793, class_2561.method_43471("screen.worldedit_selection_overlay.settings.ruler_axes"), x + 12, this.rulerAxesLabelY, 0xFFB4C0D3, false);
        }
        context.method_51439(this.field_22793, class_2561.method_43471("screen.worldedit_selection_overlay.settings.hint"), x + 12, y + PANEL_HEIGHT - 44, 0xFFB4C0D3, false);

        // Widgets are drawn last so they sit on top of the panel fill and text.
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        // Only button 0 with the ruler on is intercepted, because the axis buttons are hidden
        // otherwise. The three buttons do not overlap, so at most one check can succeed.
        if (click.method_74245() == 0 && this.overlayClient.rulerEnabled()) {
            if (tryEnableDisabledAxis(this.axisXButton, click.comp_4798(), click.comp_4799(), () -> this.overlayClient.setRulerAxisXEnabled(true))) {
                return true;
            }
            if (tryEnableDisabledAxis(this.axisYButton, click.comp_4798(), click.comp_4799(), () -> this.overlayClient.setRulerAxisYEnabled(true))) {
                return true;
            }
            if (tryEnableDisabledAxis(this.axisZButton, click.comp_4798(), click.comp_4799(), () -> this.overlayClient.setRulerAxisZEnabled(true))) {
                return true;
            }
        }
        // Every other click, including presses on active axis buttons, goes to the default
        // handling, which runs the buttons' own press actions.
        return super.method_25402(click, doubled);
    }

    @Override
    public void method_25419() {
        // With no client to switch screens, closing does nothing.
        if (this.field_22787 != null) {
            this.field_22787.method_1507(this.parent);
        }
    }

    private class_2561 overlayButtonText() {
        return class_2561.method_43469("screen.worldedit_selection_overlay.settings.overlay", toggleStateText(this.overlayClient.overlayEnabled()));
    }

    private class_2561 gridButtonText() {
        return class_2561.method_43469("screen.worldedit_selection_overlay.settings.grid", toggleStateText(this.overlayClient.selectionGridEnabled()));
    }

    private class_2561 rulerButtonText() {
        return class_2561.method_43469("screen.worldedit_selection_overlay.settings.ruler", toggleStateText(this.overlayClient.rulerEnabled()));
    }

    private class_2561 clipboardPreviewButtonText() {
        // When the preview cannot be used, the label drops its on or off state entirely; the
        // button is also made inactive in syncControls and layoutControls.
        if (!this.overlayClient.clipboardPreviewAvailable()) {
            return class_2561.method_43471("screen.worldedit_selection_overlay.settings.clipboard_preview_unavailable");
        }
        return class_2561.method_43469("screen.worldedit_selection_overlay.settings.clipboard_preview", toggleStateText(this.overlayClient.clipboardPreviewEnabled()));
    }

    private class_2561 renderModeButtonText() {
        RenderMode mode = this.overlayClient.renderMode();
        // The mode's translation suffix is appended to a fixed key prefix, so every mode needs a
        // matching entry in the language file.
        return class_2561.method_43469("screen.worldedit_selection_overlay.settings.render_mode", class_2561.method_43471("message.worldedit_selection_overlay.render_mode." + mode.translationSuffix()));
    }

    private class_2561 diagonalModeButtonText() {
        DiagonalMode mode = this.overlayClient.diagonalMode();
        return class_2561.method_43469("screen.worldedit_selection_overlay.settings.diagonal", class_2561.method_43471("screen.worldedit_selection_overlay.settings.diagonal." + mode.translationSuffix()));
    }

    private class_2561 trackingModeButtonText() {
        RulerTrackingMode mode = this.overlayClient.rulerTrackingMode();
        return class_2561.method_43469("screen.worldedit_selection_overlay.settings.ruler_tracking", class_2561.method_43471("screen.worldedit_selection_overlay.settings.ruler_tracking." + mode.translationSuffix()));
    }

    private class_2561 toggleStateText(boolean enabled) {
        return class_2561.method_43471(enabled ? "screen.worldedit_selection_overlay.settings.value.on" : "screen.worldedit_selection_overlay.settings.value.off");
    }

    private class_2561 axisButtonText(char axis, boolean enabled) {
        // The label is only the axis letter; whether the axis is on is shown by the button's
        // active state instead.
        return class_2561.method_43470(Character.toString(axis));
    }

    private int panelX() {
        // Centres the panel horizontally, for example (500 - 286) / 2 = 107; a screen narrower
        // than the panel gives a negative x.
        return (this.field_22789 - PANEL_WIDTH) / 2;
    }

    private int panelY() {
        return (this.field_22790 - PANEL_HEIGHT) / 2;
    }

    /**
     * Draws four 1 pixel strips; the bottom and right strips start at height - 1 and width - 1 so
     * the outline stays inside the filled box.
     */
    private static void drawOutline(class_332 context, int x, int y, int width, int height, int color) {
        context.method_25294(x, y, x + width, y + 1, color);
        context.method_25294(x, y + height - 1, x + width, y + height, color);
        context.method_25294(x, y, x + 1, y + height, color);
        context.method_25294(x + width - 1, y, x + width, y + height, color);
    }

    private void refreshControlsAfterVisibilityChange() {
        // Shared by the overlay and ruler toggles, whose changes move rows.
        this.syncControls();
    }

    private void syncControls() {
        if (this.overlayButton != null) {
            this.overlayButton.method_25355(this.overlayButtonText());
        }
        if (this.gridButton != null) {
            this.gridButton.method_25355(this.gridButtonText());
        }
        if (this.rulerButton != null) {
            this.rulerButton.method_25355(this.rulerButtonText());
        }
        if (this.clipboardPreviewButton != null) {
            this.clipboardPreviewButton.method_25355(this.clipboardPreviewButtonText());
            // Availability can change while the screen is open, so the active flag is recomputed
            // on each sync as well as in layoutControls.
            this.clipboardPreviewButton.field_22763 = this.overlayClient.clipboardPreviewAvailable();
        }
        if (this.renderModeButton != null) {
            this.renderModeButton.method_25355(this.renderModeButtonText());
        }
        if (this.diagonalModeButton != null) {
            this.diagonalModeButton.method_25355(this.diagonalModeButtonText());
        }
        if (this.trackingModeButton != null) {
            this.trackingModeButton.method_25355(this.trackingModeButtonText());
        }
        this.layoutControls();
        this.updateRulerAxisButtons();
    }

    private void layoutControls() {
        // Returns early until init has created every row button, so a call made before init cannot
        // position a partial set.
        if (this.overlayButton == null
            || this.gridButton == null
            || this.clipboardPreviewButton == null
            || this.rulerButton == null
            || this.renderModeButton == null
            || this.diagonalModeButton == null
            || this.trackingModeButton == null
            || this.doneButton == null) {
            return;
        }

        int x = this.panelX();
        int y = this.panelY();
        int buttonWidth = PANEL_WIDTH - 24;
        // Rows stack 26 pixels apart (20 plus 6 of spacing). With the overlay and ruler both on,
        // overlay sits at y + 32, grid at y + 58, preview at y + 84, ruler at y + 110, axes at y +
        // 148, then render mode at y + 176, diagonal at y + 202 and tracking at y + 228.
        int rowY = y + 32;

        if (this.colorEditorButton != null) {
            position(this.colorEditorButton, x + PANEL_WIDTH - 36, y + 6, 24, BUTTON_HEIGHT);
        }

        position(this.overlayButton, x + 12, rowY, buttonWidth, BUTTON_HEIGHT);
        rowY += BUTTON_HEIGHT + BUTTON_SPACING;

        boolean overlayVisible = this.overlayClient.overlayEnabled();
        // With the overlay off the grid button is hidden and inactive and its row is skipped, so
        // every row below moves up by 26.
        this.gridButton.field_22764 = overlayVisible;
        this.gridButton.field_22763 = overlayVisible;
        if (overlayVisible) {
            position(this.gridButton, x + 12 + GRID_SUBFUNCTION_INDENT, rowY, buttonWidth - GRID_SUBFUNCTION_INDENT, BUTTON_HEIGHT);
            rowY += BUTTON_HEIGHT + BUTTON_SPACING;
        }

        position(this.clipboardPreviewButton, x + 12, rowY, buttonWidth, BUTTON_HEIGHT);
        this.clipboardPreviewButton.field_22763 = this.overlayClient.clipboardPreviewAvailable();
        rowY += BUTTON_HEIGHT + BUTTON_SPACING;

        position(this.rulerButton, x + 12, rowY, buttonWidth, BUTTON_HEIGHT);
        rowY += BUTTON_HEIGHT + BUTTON_SPACING;

        // The axis block adds 12 + 22 + 6 = 40 pixels, with the caption 2 pixels below the row
        // start and the buttons 12 below it.
        if (this.overlayClient.rulerEnabled()) {
            this.rulerAxesLabelY = rowY + 2;
            int axisButtonsWidth = AXIS_BUTTON_SIZE * 3 + AXIS_BUTTON_GAP * 2;
            int axisButtonsX = x + 12 + (buttonWidth - axisButtonsWidth) / 2;
            int axisButtonsY = rowY + 12;
            position(this.axisXButton, axisButtonsX, axisButtonsY, AXIS_BUTTON_SIZE, AXIS_BUTTON_SIZE);
            position(this.axisYButton, axisButtonsX + AXIS_BUTTON_SIZE + AXIS_BUTTON_GAP, axisButtonsY, AXIS_BUTTON_SIZE, AXIS_BUTTON_SIZE);
            position(this.axisZButton, axisButtonsX + (AXIS_BUTTON_SIZE + AXIS_BUTTON_GAP) * 2, axisButtonsY, AXIS_BUTTON_SIZE, AXIS_BUTTON_SIZE);
            rowY += 12 + AXIS_BUTTON_SIZE + BUTTON_SPACING;
        }

        position(this.renderModeButton, x + 12, rowY, buttonWidth, BUTTON_HEIGHT);
        rowY += BUTTON_HEIGHT + BUTTON_SPACING;

        position(this.diagonalModeButton, x + 12, rowY, buttonWidth, BUTTON_HEIGHT);
        rowY += BUTTON_HEIGHT + BUTTON_SPACING;

        position(this.trackingModeButton, x + 12, rowY, buttonWidth, BUTTON_HEIGHT);
        // Done stays pinned 32 pixels above the panel bottom no matter how many rows are shown
        // above it.
        position(this.doneButton, x + 12, y + PANEL_HEIGHT - 32, buttonWidth, BUTTON_HEIGHT);
    }

    private static void position(class_4185 button, int x, int y, int width, int height) {
        // A missing axis button is skipped, since this helper is called for them without a null
        // check.
        if (button == null) {
            return;
        }
        button.method_46421(x);
        button.method_46419(y);
        button.method_25358(width);
        button.method_53533(height);
    }

    private void updateRulerAxisButtons() {
        if (this.axisXButton == null || this.axisYButton == null || this.axisZButton == null) {
            return;
        }

        // The axis buttons are shown only with the ruler on and are active only while their axis
        // is on. A switched-off axis therefore looks inactive and can be turned back on only
        // through method_25402.
        boolean visible = this.overlayClient.rulerEnabled();
        this.axisXButton.field_22764 = visible;
        this.axisYButton.field_22764 = visible;
        this.axisZButton.field_22764 = visible;
        this.axisXButton.field_22763 = visible && this.overlayClient.rulerAxisXEnabled();
        this.axisYButton.field_22763 = visible && this.overlayClient.rulerAxisYEnabled();
        this.axisZButton.field_22763 = visible && this.overlayClient.rulerAxisZEnabled();
        this.axisXButton.method_25355(axisButtonText('X', this.overlayClient.rulerAxisXEnabled()));
        this.axisYButton.method_25355(axisButtonText('Y', this.overlayClient.rulerAxisYEnabled()));
        this.axisZButton.method_25355(axisButtonText('Z', this.overlayClient.rulerAxisZEnabled()));
    }

    // Inactive buttons ignore clicks, so a click on a disabled axis button is handled here to re-enable it.
    private boolean tryEnableDisabledAxis(class_4185 axisButton, double mouseX, double mouseY, Runnable action) {
        // Active buttons are left alone because their own press action toggles them; hidden
        // buttons must not react at all.
        if (axisButton == null || !axisButton.field_22764 || axisButton.field_22763) {
            return false;
        }
        if (!isInside(axisButton, mouseX, mouseY)) {
            return false;
        }
        action.run();
        // Refreshing marks the button active again now that its axis is on.
        this.updateRulerAxisButtons();
        if (this.field_22787 != null) {
            // The normal press path did not run, so the press sound is played here through the
            // client to give the same feedback.
            axisButton.method_25354(this.field_22787.method_1483());
        }
        return true;
    }

    private static boolean isInside(class_4185 button, double mouseX, double mouseY) {
        // Bounds are half-open, so a button at x = 102 with width 22 accepts mouseX from 102 up to
        // but not including 124.
        return mouseX >= button.method_46426()
            && mouseX < button.method_46426() + button.method_25368()
            && mouseY >= button.method_46427()
            && mouseY < button.method_46427() + button.method_25364();
    }
}
