/*
 * Lets the player recolour and resize the overlay's lines for each selection shape, with a
 * rotatable 3D preview on the left and the chosen group's slots listed on the right. Edits reach
 * the overlay client as previews at once; clicking a row opens an editor popover over the list,
 * where Apply or the slot reset commits, and a click outside reverts that slot. The profile
 * captured at construction is reapplied on Cancel, while Done only commits a shared line width
 * that was stepped with the all-widths buttons. The popover widgets are always created, and
 * syncControls shows or hides them from editingSlot on every frame.
 */
package org.velnerix.weaddon_lightposition.client.screen;

import java.util.Locale;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;

import org.velnerix.weaddon_lightposition.client.WorldEditPointOverlayClient;
import org.velnerix.weaddon_lightposition.client.overlay.OverlayColorProfile;
import org.velnerix.weaddon_lightposition.client.overlay.OverlayColorSlot;

public final class OverlayColorSettingsScreen extends class_437 {
    /**
     * Prefix for every translation key on this screen, group names included.
     */
    private static final String KEY = "screen.worldedit_selection_overlay.colors.";
    private static final int PANEL_WIDTH = 520;
    private static final int PANEL_HEIGHT = 290;
    private static final int TAB_WIDTH = 78;
    private static final int TAB_GAP = 5;
    private static final int PREVIEW_WIDTH = 250;
    private static final int PREVIEW_HEIGHT = 200;
    private static final int COLUMN_WIDTH = 238;
    private static final int ROW_HEIGHT = 24;
    /**
     * Five rows fit the largest groups, CUBOID and RULER; the list panel keeps this height
     * whichever group is shown.
     */
    private static final int MAX_ROWS = 5;
    private static final int HALF_BUTTON_WIDTH = 116;
    private static final int SMALL_BUTTON_WIDTH = 20;
    private static final int POPOVER_HEIGHT = 98;
    /**
     * stepLineWidth moves widths in tenths and clamps them to the range between the two bounds
     * below.
     */
    private static final float LINE_WIDTH_STEP = 0.1F;
    private static final float MIN_LINE_WIDTH = 0.5F;
    private static final float MAX_LINE_WIDTH = 2.0F;

    private final WorldEditPointOverlayClient overlayClient;
    private final class_437 parent;
    /**
     * Snapshot of every slot's colour and width taken in the constructor, reapplied by
     * method_25419.
     */
    private final OverlayColorProfile openingProfile = new OverlayColorProfile();

    private ColorGroup group = ColorGroup.CUBOID;
    /**
     * Preview camera in degrees and scale, changed only by dragging and scrolling inside the
     * preview while no slot is edited.
     */
    private float yaw = 35.0F;
    private float pitch = 25.0F;
    private float zoom = 1.0F;
    /**
     * Becomes true on the first all-widths step and is never cleared, so done() knows the shared
     * width was only previewed.
     */
    private boolean allLineWidthsPreviewed;

    /**
     * Non-null while the popover is open; originalColor and originalLineWidth are what an outside
     * click restores, editColor and editLineWidth the pending values.
     */
    private OverlayColorSlot editingSlot;
    private int originalColor;
    private float originalLineWidth;
    private int editColor;
    private float editLineWidth;

    /**
     * Indexed in ColorGroup.values() order; updateTabs relies on that same order to find the
     * selected tab.
     */
    private final RoundedButtonWidget[] tabs = new RoundedButtonWidget[ColorGroup.values().length];
    private RoundedButtonWidget resetLineWidthsButton;
    private class_342 hexField;
    private RoundedButtonWidget lineWidthMinusButton;
    private RoundedButtonWidget lineWidthPlusButton;
    private RoundedButtonWidget resetSlotButton;
    private RoundedButtonWidget applyButton;

    public OverlayColorSettingsScreen(WorldEditPointOverlayClient overlayClient, class_437 parent) {
        super(class_2561.method_43471(KEY + "title"));
        this.overlayClient = overlayClient;
        this.parent = parent;
        // Copies current values for all slots, not only the shown group, so Cancel can undo
        // changes made on any tab.
        for (OverlayColorSlot slot : OverlayColorSlot.values()) {
            this.openingProfile.setColor(slot, overlayClient.overlayColor(slot));
            this.openingProfile.setLineWidthScale(slot, overlayClient.overlayLineWidthScale(slot));
        }
    }

    @Override
    protected void method_25426() {
        int x = this.panelX();
        int y = this.panelY();

        ColorGroup[] groups = ColorGroup.values();
        for (int i = 0; i < groups.length; i++) {
            ColorGroup tabGroup = groups[i];
            // Tabs sit side by side, 83 pixels apart: the third tab, i = 2, starts at x + 12 + 166
            // = x + 178.
            this.tabs[i] = this.method_37063(new RoundedButtonWidget(x + 12 + i * (TAB_WIDTH + TAB_GAP), y + 26, TAB_WIDTH, 18,
                class_2561.method_43471(tabGroup.translationKey()), button -> this.selectGroup(tabGroup)));
        }

        int columnX = this.columnX();
        // Works out to columnX + 122, so a 116-wide button placed there ends flush with the
        // column's right edge at columnX + 238.
        int rightX = columnX + HALF_BUTTON_WIDTH + (COLUMN_WIDTH - 2 * HALF_BUTTON_WIDTH);
        // The minus sits at columnX + 194 and the plus at columnX + 218, leaving a 4-pixel gap and
        // ending at the column edge.
        this.method_37063(new RoundedButtonWidget(columnX + COLUMN_WIDTH - 2 * SMALL_BUTTON_WIDTH - 4, y + 181, SMALL_BUTTON_WIDTH, 18,
            class_2561.method_43470("-"), button -> this.stepAllLineWidths(-LINE_WIDTH_STEP)));
        this.method_37063(new RoundedButtonWidget(columnX + COLUMN_WIDTH - SMALL_BUTTON_WIDTH, y + 181, SMALL_BUTTON_WIDTH, 18,
            class_2561.method_43470("+"), button -> this.stepAllLineWidths(LINE_WIDTH_STEP)));

        this.method_37063(new RoundedButtonWidget(columnX, y + 205, HALF_BUTTON_WIDTH, 18,
            class_2561.method_43471(KEY + "reset_group"), button -> this.overlayClient.resetOverlayColors(this.group.slots())).subtle());
        this.method_37063(new RoundedButtonWidget(rightX, y + 205, HALF_BUTTON_WIDTH, 18,
            class_2561.method_43471(KEY + "reset_colors"), button -> this.overlayClient.resetAllOverlayColors()).subtle());
        this.resetLineWidthsButton = this.method_37063(new RoundedButtonWidget(columnX, y + 227, HALF_BUTTON_WIDTH, 18,
            class_2561.method_43471(KEY + "reset_line_widths"), button -> this.overlayClient.resetAllOverlayLineWidths()).subtle());
        this.method_37063(new RoundedButtonWidget(rightX, y + 227, HALF_BUTTON_WIDTH, 18,
            class_2561.method_43471(KEY + "reset_all"), button -> this.overlayClient.resetAllOverlayElementSettings()).subtle());

        // Cancel goes through method_25419, the same path that puts back the opening profile.
        this.method_37063(new RoundedButtonWidget(columnX, y + PANEL_HEIGHT - 30, HALF_BUTTON_WIDTH, 20,
            class_2561.method_43471(KEY + "cancel"), button -> this.method_25419()).subtle());
        this.method_37063(new RoundedButtonWidget(rightX, y + PANEL_HEIGHT - 30, HALF_BUTTON_WIDTH, 20,
            class_2561.method_43471(KEY + "done"), button -> this.done()).emphasized());

        int popoverX = this.columnX();
        int popoverY = this.listY();
        // The field sits inside the popover area, level with the hex label drawEditor draws at y +
        // 27.
        this.hexField = new class_342(this.field_22793, popoverX + 34, popoverY + 22, 110, 18, class_2561.method_43471(KEY + "hex"));
        // Nine characters hold a value such as #FF00FF00, which the colour test types in.
        this.hexField.method_1880(9);
        // If a slot is already being edited when the widgets are built, the field gets its pending
        // colour back; otherwise it starts empty.
        this.hexField.method_1852(this.editingSlot != null ? OverlayColorProfile.formatColor(this.editColor) : "");
        // Each text change goes to onHexChanged, which previews only colours that parse.
        this.hexField.method_1863(this::onHexChanged);
        this.method_37063(this.hexField);
        this.lineWidthMinusButton = this.method_37063(new RoundedButtonWidget(popoverX + 184, popoverY + 46, SMALL_BUTTON_WIDTH, 18,
            class_2561.method_43470("-"), button -> this.stepSlotLineWidth(-LINE_WIDTH_STEP)));
        this.lineWidthPlusButton = this.method_37063(new RoundedButtonWidget(popoverX + 208, popoverY + 46, SMALL_BUTTON_WIDTH, 18,
            class_2561.method_43470("+"), button -> this.stepSlotLineWidth(LINE_WIDTH_STEP)));
        this.resetSlotButton = this.method_37063(new RoundedButtonWidget(popoverX + 10, popoverY + 72, 106, 18,
            class_2561.method_43471(KEY + "reset_slot"), button -> this.resetEditedSlot()).subtle());
        this.applyButton = this.method_37063(new RoundedButtonWidget(popoverX + 122, popoverY + 72, 106, 18,
            class_2561.method_43471(KEY + "apply"), button -> this.applyEditedSlot()).emphasized());

        // syncControls returns early until hexField exists, so it has to run after the popover
        // widgets are built.
        this.updateTabs();
        this.syncControls();
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Runs every frame so the reset-widths button and the popover controls follow changes made
        // by any button or edit.
        this.syncControls();
        UiTheme.drawScreenBackdrop(context, this.field_22789, this.field_22790);
        int x = this.panelX();
        int y = this.panelY();
        UiTheme.drawMainPanel(context, x, y, PANEL_WIDTH, PANEL_HEIGHT);
        context.method_51439(this.field_22793, this.field_22785, x + 12, y + 10, UiTheme.TEXT_PRIMARY, false);

        OverlaySelectionPreviewRenderer.render(context, this.group, this.previewX(), this.listY(), PREVIEW_WIDTH, PREVIEW_HEIGHT,
            this.yaw, this.pitch, this.zoom, this.overlayClient.renderMode());
        context.method_51439(this.field_22793, class_2561.method_43471(KEY + "hint"), this.previewX(), this.listY() + PREVIEW_HEIGHT + 10, UiTheme.TEXT_MUTED, false);

        this.drawSlotRows(context, mouseX, mouseY);

        // Shows the shared width with one decimal when all widths match, otherwise the "mixed"
        // text.
        class_2561 allWidths = this.overlayClient.allOverlayLineWidthsSame()
            ? class_2561.method_43470(formatLineWidth(this.overlayClient.commonOverlayLineWidthScale()))
            : class_2561.method_43471(KEY + "mixed");
        context.method_51439(this.field_22793, class_2561.method_43469(KEY + "all_line_widths", allWidths), this.columnX() + 2, y + 186, UiTheme.TEXT_SECONDARY, false);

        // Drawn after the rows, so the popover covers the upper part of the list while a slot is
        // edited.
        if (this.editingSlot != null) {
            this.drawEditor(context);
        }
        // The superclass call comes after the custom drawing, so what it draws lands on top of the
        // panels.
        super.method_25394(context, mouseX, mouseY, delta);
    }

    private void drawSlotRows(class_332 context, int mouseX, int mouseY) {
        int listX = this.columnX();
        int listY = this.listY();
        // Height is 5 * 24 + 4 = 124 pixels, fixed for every group.
        UiTheme.drawInsetPanel(context, listX, listY, COLUMN_WIDTH, MAX_ROWS * ROW_HEIGHT + 4);
        OverlayColorSlot[] slots = this.group.slots();
        for (int i = 0; i < slots.length; i++) {
            OverlayColorSlot slot = slots[i];
            // Rows start two pixels below the panel top, matching the offset slotIndexAt uses for
            // hit testing.
            int rowY = listY + 2 + i * ROW_HEIGHT;
            // Hover highlight is left out while editing, because clicks on rows then close the
            // editor instead of opening one.
            if (this.editingSlot == null && this.slotIndexAt(mouseX, mouseY) == i) {
                context.method_25294(listX + 2, rowY, listX + COLUMN_WIDTH - 2, rowY + ROW_HEIGHT, 0x22FFFFFF);
            }
            drawSwatch(context, listX + 6, rowY + 5, 14, this.overlayClient.overlayColor(slot));
            context.method_51439(this.field_22793, class_2561.method_43471(slot.translationKey()), listX + 26, rowY + 3, UiTheme.TEXT_PRIMARY, false);
            context.method_51433(this.field_22793, OverlayColorProfile.formatColor(this.overlayClient.overlayColor(slot)), listX + 26, rowY + 13, UiTheme.TEXT_SECONDARY, false);
            // Width text appears only for slots that support a line width, the same check the
            // editor and applyEditedSlot use.
            if (slot.supportsLineWidth()) {
                context.method_51439(this.field_22793, lineWidthText(this.overlayClient.overlayLineWidthScale(slot)), listX + 90, rowY + 13, UiTheme.TEXT_MUTED, false);
            }
        }
    }

    private void drawEditor(class_332 context) {
        int x = this.columnX();
        int y = this.listY();
        UiTheme.drawPopover(context, x, y, COLUMN_WIDTH, POPOVER_HEIGHT);
        context.method_51439(this.field_22793, class_2561.method_43471(this.editingSlot.translationKey()), x + 10, y + 8, UiTheme.TEXT_PRIMARY, false);
        context.method_51439(this.field_22793, class_2561.method_43471(KEY + "hex"), x + 10, y + 27, UiTheme.TEXT_SECONDARY, false);
        // The swatch shows editColor, which changes only when the hex text parses.
        drawSwatch(context, x + 152, y + 22, 18, this.editColor);
        if (this.editingSlot.supportsLineWidth()) {
            context.method_51439(this.field_22793, lineWidthText(this.editLineWidth), x + 10, y + 51, UiTheme.TEXT_SECONDARY, false);
        }
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        double mouseX = click.comp_4798();
        double mouseY = click.comp_4799();
        // While editing, clicks inside the popover reach its widgets; any other click reverts and
        // closes the editor and is consumed, so nothing behind it fires.
        if (this.editingSlot != null) {
            if (inside(mouseX, mouseY, this.columnX(), this.listY(), COLUMN_WIDTH, POPOVER_HEIGHT)) {
                super.method_25402(click, doubled);
            } else {
                this.closeEditor(true);
            }
            return true;
        }
        int index = this.slotIndexAt(mouseX, mouseY);
        // Opens the editor only when method_74245() returns 0 and the press lands on one of the
        // group's rows.
        if (click.method_74245() == 0 && index >= 0) {
            this.openEditor(this.group.slots()[index]);
            return true;
        }
        return super.method_25402(click, doubled);
    }

    @Override
    public boolean method_25403(class_11909 click, double deltaX, double deltaY) {
        if (this.editingSlot == null && this.insidePreview(click.comp_4798(), click.comp_4799())) {
            this.yaw += (float) deltaX * 0.8F;
            // Dragging 0.8 degrees per unit; pitch stays within ±89, so from 25 a drag of deltaY
            // 150 gives 145, clamped to 89.
            this.pitch = Math.max(-89.0F, Math.min(89.0F, this.pitch + (float) deltaY * 0.8F));
            return true;
        }
        return super.method_25403(click, deltaX, deltaY);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (this.editingSlot == null && this.insidePreview(mouseX, mouseY) && verticalAmount != 0.0) {
            // Each scroll event scales by 1.1 or its inverse whatever its size; starting at 1.0,
            // twelve steps up would give about 3.14, clamped to 3.0.
            float factor = verticalAmount > 0.0 ? 1.1F : 1.0F / 1.1F;
            this.zoom = Math.max(0.4F, Math.min(3.0F, this.zoom * factor));
            return true;
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    // Cancel and Escape: put back the colours and widths the screen opened with.
    @Override
    public void method_25419() {
        // The edit is dropped without reverting its slot, because the whole opening profile is
        // applied right after.
        this.editingSlot = null;
        this.overlayClient.applyOverlayColorProfile(this.openingProfile);
        this.returnToParent();
    }

    private void done() {
        // The all-widths buttons only preview, so this commits the shared width; once widths are
        // mixed again nothing is committed here.
        if (this.allLineWidthsPreviewed && this.overlayClient.allOverlayLineWidthsSame()) {
            this.overlayClient.setAllOverlayLineWidthScale(this.overlayClient.commonOverlayLineWidthScale());
        }
        this.returnToParent();
    }

    private void returnToParent() {
        // Without field_22787 there is nowhere to switch to, and the screen stays open.
        if (this.field_22787 != null) {
            this.field_22787.method_1507(this.parent);
        }
    }

    private void selectGroup(ColorGroup group) {
        // A tab press cannot get here mid-edit: tabs lie outside the popover, and such clicks
        // close the editor and return true first.
        this.group = group;
        this.updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < this.tabs.length; i++) {
            if (ColorGroup.values()[i] == this.group) {
                this.tabs[i].emphasized();
            } else {
                this.tabs[i].subtle();
            }
        }
    }

    private void stepAllLineWidths(float step) {
        // Mixed widths step from 1.0, so pressing plus then sets every width to 1.1.
        float current = this.overlayClient.allOverlayLineWidthsSame() ? this.overlayClient.commonOverlayLineWidthScale() : 1.0F;
        this.overlayClient.previewAllOverlayLineWidthScale(stepLineWidth(current, step));
        this.allLineWidthsPreviewed = true;
    }

    private void openEditor(OverlayColorSlot slot) {
        this.editingSlot = slot;
        // Originals come from the client's current values, which may already hold unsaved previews
        // from earlier steps.
        this.originalColor = this.overlayClient.overlayColor(slot);
        this.originalLineWidth = this.overlayClient.overlayLineWidthScale(slot);
        this.editColor = this.originalColor;
        this.editLineWidth = this.originalLineWidth;
        this.hexField.method_1852(OverlayColorProfile.formatColor(this.editColor));
        this.syncControls();
        // Hands hexField to method_48265 after the controls are synced so the field is already
        // shown.
        this.method_48265(this.hexField);
    }

    // Closing without apply puts back the slot's colour and width from before the editor opened.
    private void closeEditor(boolean revert) {
        OverlayColorSlot slot = this.editingSlot;
        // Cleared before the revert so syncControls hides the popover controls even when nothing
        // is reverted.
        this.editingSlot = null;
        if (revert && slot != null) {
            this.overlayClient.previewOverlayColor(slot, this.originalColor);
            this.overlayClient.previewOverlayLineWidthScale(slot, this.originalLineWidth);
        }
        this.syncControls();
    }

    private void onHexChanged(String text) {
        Integer color = OverlayColorProfile.parseColor(text);
        // Unparseable text, such as a half-typed value, leaves editColor and the preview at the
        // last valid colour.
        if (this.editingSlot == null || color == null) {
            return;
        }
        this.editColor = color;
        this.overlayClient.previewOverlayColor(this.editingSlot, color);
    }

    private void stepSlotLineWidth(float step) {
        if (this.editingSlot == null) {
            return;
        }
        // Only previews; the width is saved by Apply, or put back by an outside click.
        this.editLineWidth = stepLineWidth(this.editLineWidth, step);
        this.overlayClient.previewOverlayLineWidthScale(this.editingSlot, this.editLineWidth);
    }

    private void applyEditedSlot() {
        if (this.editingSlot == null) {
            return;
        }
        this.overlayClient.setOverlayColor(this.editingSlot, this.editColor);
        // Colour is always saved, width only for slots that support it.
        if (this.editingSlot.supportsLineWidth()) {
            this.overlayClient.setOverlayLineWidthScale(this.editingSlot, this.editLineWidth);
        }
        // Passing false keeps the just-saved values instead of restoring the originals.
        this.closeEditor(false);
    }

    private void resetEditedSlot() {
        if (this.editingSlot == null) {
            return;
        }
        // Closing with false keeps the reset colour instead of putting the original back.
        this.overlayClient.resetOverlayColor(this.editingSlot);
        this.closeEditor(false);
    }

    private void syncControls() {
        // Returns before the widgets exist, since method_25394 and openEditor can both call this.
        if (this.hexField == null) {
            return;
        }
        // The reset-widths button's field_22763 is set only while some width differs from its
        // default.
        this.resetLineWidthsButton.field_22763 = !this.overlayClient.allOverlayLineWidthsDefault();
        boolean editing = this.editingSlot != null;
        // Width buttons need both an open editor and a slot that supports a line width.
        boolean lineWidthEditable = editing && this.editingSlot.supportsLineWidth();
        this.hexField.field_22764 = editing;
        this.hexField.field_22763 = editing;
        this.lineWidthMinusButton.field_22764 = lineWidthEditable;
        this.lineWidthMinusButton.field_22763 = lineWidthEditable;
        this.lineWidthPlusButton.field_22764 = lineWidthEditable;
        this.lineWidthPlusButton.field_22763 = lineWidthEditable;
        this.resetSlotButton.field_22764 = editing;
        this.resetSlotButton.field_22763 = editing;
        this.applyButton.field_22764 = editing;
        this.applyButton.field_22763 = editing;
    }

    private int slotIndexAt(double mouseX, double mouseY) {
        int listX = this.columnX();
        int listY = this.listY() + 2;
        int count = this.group.slots().length;
        // The hit area covers only as many rows as the group has slots, so the empty rows of a
        // short group return -1.
        if (!inside(mouseX, mouseY, listX + 2, listY, COLUMN_WIDTH - 4, count * ROW_HEIGHT)) {
            return -1;
        }
        // With listY already two pixels down, mouseY = listY + 50 gives 50 / 24 = 2, the third
        // row.
        return (int) ((mouseY - listY) / ROW_HEIGHT);
    }

    private boolean insidePreview(double mouseX, double mouseY) {
        return inside(mouseX, mouseY, this.previewX(), this.listY(), PREVIEW_WIDTH, PREVIEW_HEIGHT);
    }

    private int panelX() {
        // Centres the panel; the result can be negative on a window narrower than the panel.
        return (this.field_22789 - PANEL_WIDTH) / 2;
    }

    private int panelY() {
        return (this.field_22790 - PANEL_HEIGHT) / 2;
    }

    private int previewX() {
        return this.panelX() + 12;
    }

    private int columnX() {
        // Works out to panelX + 270, so the 250-wide preview at panelX + 12 ends 8 pixels left of
        // the column.
        return this.panelX() + PANEL_WIDTH - 12 - COLUMN_WIDTH;
    }

    private int listY() {
        return this.panelY() + 50;
    }

    private static boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
        // Left and top edges count as inside, right and bottom edges do not.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    private static float stepLineWidth(float value, float step) {
        // Rounding to tenths removes float drift, so 1.0 plus 0.1 stays exactly one decimal place;
        // 0.5 minus 0.1 gives 0.4, then clamped back to 0.5.
        float stepped = Math.round((value + step) * 10.0F) / 10.0F;
        return Math.max(MIN_LINE_WIDTH, Math.min(MAX_LINE_WIDTH, stepped));
    }

    private static String formatLineWidth(float value) {
        // Locale.ROOT keeps the decimal point a dot under every default locale.
        return String.format(Locale.ROOT, "%.1f", value);
    }

    private static class_2561 lineWidthText(float value) {
        return class_2561.method_43469(KEY + "line_width", formatLineWidth(value));
    }

    private static void drawSwatch(class_332 context, int x, int y, int size, int color) {
        // A dark border one pixel wider on each side, then a grey base, so translucent colours
        // show blended over grey.
        context.method_25294(x - 1, y - 1, x + size + 1, y + size + 1, 0xFF0B0E13);
        context.method_25294(x, y, x + size, y + size, 0xFF5A6270);
        context.method_25294(x, y, x + size, y + size, color);
    }

    public enum ColorGroup {
        /**
         * Enum order is tab order. POS1 also appears under POLYHEDRON, so editing it on either tab
         * changes the same slot.
         */
        CUBOID("cuboid", OverlayColorSlot.POS1, OverlayColorSlot.POS2, OverlayColorSlot.CUBOID_EDGE, OverlayColorSlot.CUBOID_GRID, OverlayColorSlot.CUBOID_CONNECTOR),
        POLYGON("polygon", OverlayColorSlot.POLYGON_EDGE, OverlayColorSlot.POLYGON_GRID, OverlayColorSlot.POLYGON_POINT),
        ELLIPSOID("ellipsoid", OverlayColorSlot.ELLIPSOID_EDGE, OverlayColorSlot.ELLIPSOID_CENTER),
        CYLINDER("cylinder", OverlayColorSlot.CYLINDER_EDGE, OverlayColorSlot.CYLINDER_GRID, OverlayColorSlot.CYLINDER_CENTER),
        POLYHEDRON("polyhedron", OverlayColorSlot.POS1, OverlayColorSlot.POLYHEDRON_EDGE, OverlayColorSlot.POLYHEDRON_POINT),
        RULER("ruler", OverlayColorSlot.RULER_LINE, OverlayColorSlot.RULER_ARROW, OverlayColorSlot.RULER_TEXT, OverlayColorSlot.RULER_LABEL_BACKGROUND, OverlayColorSlot.RULER_LABEL_BORDER);

        private final String translationKey;
        private final OverlayColorSlot[] slots;

        ColorGroup(String id, OverlayColorSlot... slots) {
            this.translationKey = KEY + "group." + id;
            this.slots = slots;
        }

        public String translationKey() {
            return this.translationKey;
        }

        public OverlayColorSlot[] slots() {
            // Returns a copy, so callers cannot change the group's own array.
            return this.slots.clone();
        }
    }
}
