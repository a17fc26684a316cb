/*
 * Shows the block kinds found in the current selection as a scrollable, searchable list, and hosts
 * a pop-over panel that moves block ids between an available column and a hidden column. Each tick
 * advances the analyzer and reads its snapshot. When the snapshot object or the normalized search
 * text changes, rebuildVisibleEntries excludes, scores, groups, sorts and flattens the entries
 * into rows, then rebuilds the filter columns from the same snapshot. Exclusions and isolation are
 * kept in two local id sets, and every change to either is pushed out as an immutable copy through
 * its consumer. Isolation is also pulled back from BlockIsolationController on every tick. Layout
 * positions are recomputed from the screen size on each call, so drawing and hit tests always use
 * the same numbers.
 */
package org.velnerix.weaddon_lightposition.client.screen;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.class_11909;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2248;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7923;

import org.velnerix.weaddon_lightposition.client.BlockIsolationController;
import org.velnerix.weaddon_lightposition.client.overlay.SelectionBlockAnalyzer;
import org.velnerix.weaddon_lightposition.client.overlay.SelectionBlockSnapshot;
import org.velnerix.weaddon_lightposition.client.overlay.SelectionRegion;

public final class SelectionBlocksScreen extends class_437 {
    private static final int PANEL_MARGIN = 16;
    private static final int PANEL_MAX_WIDTH = 980;
    private static final int PANEL_MIN_WIDTH = 760;
    private static final int HEADER_HEIGHT = 112;
    private static final int FOOTER_HEIGHT = 26;
    /**
     * One row height serves both drawList and the click handler's conversion from mouse Y to a row
     * index, so changing it keeps rendering and picking in step.
     */
    private static final int ROW_HEIGHT = 26;
    private static final int FILTER_PANEL_WIDTH = 460;
    private static final int FILTER_PANEL_MAX_HEIGHT = 270;
    /**
     * Vertical offset from the filter panel top to both filter columns; the title, the search
     * field and the column captions all sit inside this band.
     */
    private static final int FILTER_HEADER_HEIGHT = 70;
    private static final int FILTER_FOOTER_HEIGHT = 28;
    private static final int FILTER_ROW_HEIGHT = 20;
    private static final int FILTER_COLUMNS_GAP = 8;
    /**
     * A fixed US locale gives comma grouping whatever the client language is, e.g. 1234567 formats
     * as "1,234,567".
     */
    private static final NumberFormat NUMBER_FORMAT = NumberFormat.getIntegerInstance(Locale.US);

    private final SelectionBlockAnalyzer analyzer;
    private final Supplier<SelectionRegion> regionSupplier;
    private final Consumer<Set<String>> excludedFiltersConsumer;
    private final Consumer<Set<String>> isolatedBlocksConsumer;
    /**
     * Group ids whose state rows are currently expanded. Each rebuild prunes this set to groups
     * that still exist and still have more than one state.
     */
    private final HashSet<String> expandedGroupIds = new HashSet<>();
    /**
     * Block ids removed from the main list. Ids that are no longer in the block registry are
     * dropped from it in rebuildFilterEntries.
     */
    private final HashSet<String> excludedBlockIds;
    /**
     * Block ids ticked through the row checkboxes. Whenever BlockIsolationController reports a
     * different set, this set is replaced by the controller's set.
     */
    private final HashSet<String> isolatedBlockIds;
    private class_342 searchField;
    private class_342 filterSearchField;
    private class_4185 sortButton;
    private class_4185 refreshButton;
    private class_4185 filterButton;
    private class_4185 clearFiltersButton;
    private class_4185 resetIsolationButton;
    /**
     * Compared by identity in the tick handler, so only a new snapshot object from the analyzer
     * triggers a rebuild.
     */
    private SelectionBlockSnapshot lastSnapshot = SelectionBlockSnapshot.noSelection();
    private String lastSearchNormalized = "";
    private SortMode sortMode = SortMode.SMART;
    /**
     * Index of the first row drawn in the main list; setScrollRows keeps it between 0 and the row
     * count minus the rows that fit.
     */
    private int scrollRows;
    private int filterAvailableScrollRows;
    private int filterHiddenScrollRows;
    private boolean filtersMenuOpen;
    /**
     * These two counters cover snapshot entries skipped because their block id is excluded. They
     * are reset on every rebuild and drive the warning line in drawStatus.
     */
    private int filteredOutSelectedBlockKinds;
    private long filteredOutSelectedCells;
    private List<GroupView> visibleGroups = List.of();
    private List<RowItem> visibleRows = List.of();
    private List<FilterEntry> availableFilterEntries = List.of();
    private List<FilterEntry> hiddenFilterEntries = List.of();

    /**
     * Null consumers are replaced with no-op lambdas, so the persist methods never need null
     * checks. Both initial sets are copied into fresh HashSets, so later edits here do not reach
     * the caller's sets.
     */
    public SelectionBlocksScreen(SelectionBlockAnalyzer analyzer, Supplier<SelectionRegion> regionSupplier,
                          Set<String> initialExcludedBlockIds, Consumer<Set<String>> excludedFiltersConsumer,
                          Set<String> initialIsolatedBlockIds, Consumer<Set<String>> isolatedBlocksConsumer) {
        super(class_2561.method_43471("screen.worldedit_selection_overlay.blocks.title"));
        this.analyzer = analyzer;
        this.regionSupplier = regionSupplier;
        this.excludedFiltersConsumer = excludedFiltersConsumer == null ? ignored -> {} : excludedFiltersConsumer;
        this.isolatedBlocksConsumer = isolatedBlocksConsumer == null ? ignored -> {} : isolatedBlocksConsumer;
        this.excludedBlockIds = initialExcludedBlockIds == null ? new HashSet<>() : new HashSet<>(initialExcludedBlockIds);
        this.isolatedBlockIds = initialIsolatedBlockIds == null ? new HashSet<>() : new HashSet<>(initialIsolatedBlockIds);
    }

    @Override
    protected void method_25426() {
        // When widgets already exist from an earlier call, their text is read here and written
        // into the replacements below, so a rebuild of the widgets keeps what the user typed.
        String previousSearch = this.searchField != null ? this.searchField.method_1882() : "";
        String previousFilterSearch = this.filterSearchField != null ? this.filterSearchField.method_1882() : "";
        int panelX = this.panelX();
        int panelY = this.panelY();
        int panelWidth = this.panelWidth();
        // The top row is laid out right to left: refresh at the panel's right edge with a 10 px
        // margin, then sort, then filter, and search takes the space left over but never less than
        // 120. With panelX 100 and width 760, refreshX is 764, sortX 604, filterX 514, searchX 110
        // and searchWidth 398.
        int gap = 6;
        int refreshWidth = 86;
        int sortWidth = 154;
        int filterWidth = 84;
        int refreshX = panelX + panelWidth - 10 - refreshWidth;
        int sortX = refreshX - gap - sortWidth;
        int filterX = sortX - gap - filterWidth;
        int searchX = panelX + 10;
        int searchWidth = Math.max(120, filterX - gap - searchX);
        int resetWidth = 128;
        // The isolation reset button sits 24 px above the list, inside the header band.
        int resetX = this.listX() + 2;
        int resetY = this.listY() - 24;

        // The button's handler only flips the menu; the click handler below relies on this when it
        // lets clicks on this button through.
        this.filterButton = this.method_37063(class_4185.method_46430(this.filterButtonText(), button -> {
            this.setFiltersMenuOpen(!this.filtersMenuOpen);
        }).method_46434(filterX, panelY + 26, filterWidth, 20).method_46431());

        this.searchField = new class_342(this.field_22793, searchX, panelY + 26, searchWidth, 20,
                class_2561.method_43471("screen.worldedit_selection_overlay.blocks.search"));
        this.searchField.method_1880(128);
        // The earlier text is set before the change callback is attached on the next line. The
        // single full rebuild at the end of this method covers it.
        this.searchField.method_1852(previousSearch);
        this.searchField.method_1863(value -> this.rebuildVisibleEntries());
        this.method_37063(this.searchField);

        // Each press moves to the next SortMode in declaration order, relabels the button and
        // re-sorts the list.
        this.sortButton = this.method_37063(class_4185.method_46430(this.sortButtonText(), button -> {
            this.sortMode = this.sortMode.next();
            button.method_25355(this.sortButtonText());
            this.rebuildVisibleEntries();
        }).method_46434(sortX, panelY + 26, sortWidth, 20).method_46431());

        this.resetIsolationButton = this.method_37063(class_4185.method_46430(
                class_2561.method_43471("screen.worldedit_selection_overlay.blocks.isolation.reset"),
                button -> this.clearIsolatedBlocks()
        ).method_46434(resetX, resetY, resetWidth, 20).method_46431());

        this.refreshButton = this.method_37063(class_4185.method_46430(
                class_2561.method_43471("screen.worldedit_selection_overlay.blocks.refresh"),
                button -> this.requestRefresh()
        ).method_46434(refreshX, panelY + 26, refreshWidth, 20).method_46431());

        // This position is only a starting point; positionFilterMenuWidgets moves the field on
        // every render to follow the current panel height.
        this.filterSearchField = new class_342(this.field_22793, this.filterPanelX() + 10, this.filterPanelY() + 26,
                440, 18, class_2561.method_43471("screen.worldedit_selection_overlay.blocks.filters.search"));
        this.filterSearchField.method_1880(96);
        this.filterSearchField.method_1852(previousFilterSearch);
        // Typing in the filter search rebuilds only the two filter columns, reading a fresh
        // analyzer snapshot; the main list is left as it is.
        this.filterSearchField.method_1863(value -> this.rebuildFilterEntries(this.analyzer.snapshot()));
        this.method_37063(this.filterSearchField);

        // Clearing empties every exclusion, persists the empty set and rebuilds both the list and
        // the filter columns.
        this.clearFiltersButton = this.method_37063(class_4185.method_46430(
                class_2561.method_43471("screen.worldedit_selection_overlay.blocks.filters.clear"),
                button -> {
                    this.excludedBlockIds.clear();
                    this.persistExcludedFilters();
                    this.rebuildVisibleEntries();
                }
        ).method_46434(this.filterPanelX() + FILTER_PANEL_WIDTH - 72, this.filterPanelY() + FILTER_PANEL_MAX_HEIGHT - 24, 62, 16).method_46431());

        this.method_48265(this.searchField);
        // The rebuild runs after every widget exists, so the filter button label is refreshed. The
        // last two calls set the reset button's state from the isolation set and apply the closed
        // state to the filter widgets, because filtersMenuOpen starts false.
        this.rebuildVisibleEntries();
        this.updateIsolationControls();
        this.updateFilterMenuVisibility();
    }

    @Override
    public void method_25393() {
        super.method_25393();
        class_310 client = this.field_22787;
        // Without a client there is no world to pass to the analyzer, so nothing advances.
        if (client == null) {
            return;
        }
        // The analyzer is advanced once per tick with the client's world field and the current
        // region. The snapshot read afterwards may be a new object.
        this.analyzer.tick(client.field_1687, this.regionSupplier.get());
        this.syncIsolatedBlocksFromController();
        SelectionBlockSnapshot snapshot = this.analyzer.snapshot();
        String normalizedSearch = normalizeSearch(this.searchField != null ? this.searchField.method_1882() : "");
        // The search callback already rebuilds on typing. This check catches analyzer progress and
        // any text change that did not pass through the callback, without rebuilding on every
        // tick.
        if (snapshot != this.lastSnapshot || !normalizedSearch.equals(this.lastSearchNormalized)) {
            this.rebuildVisibleEntries();
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Moving the filter widgets first means the super call at the end draws them at this
        // frame's positions.
        this.positionFilterMenuWidgets();
        this.drawScreenBackdrop(context);
        int panelX = this.panelX();
        int panelY = this.panelY();
        int panelWidth = this.panelWidth();
        int panelHeight = this.panelHeight();
        // Draw order sets the layering: backdrop, panel, title, status, list and footer come
        // first, the filter menu is drawn over the list, and super draws the widgets last so the
        // filter field and button appear above the menu's fill.
        context.method_25294(panelX, panelY, panelX + panelWidth, panelY + panelHeight, -871361768);
        drawOutline(context, panelX, panelY, panelWidth, panelHeight, -12958118);

        context.method_51439(this.field_22793, this.field_22785, panelX + 10, panelY + 8, -1380360, false);
        this.drawStatus(context, panelX + 10, panelY + 52);
        this.drawList(context);
        this.drawFooter(context, panelX + 10, panelY + panelHeight - FOOTER_HEIGHT + 6, panelWidth - 20);

        if (this.filtersMenuOpen) {
            this.drawFilterMenu(context, mouseX, mouseY);
        }
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        // While the menu is open, button-0 clicks inside the panel are always consumed, so list
        // rows underneath never react. The available column is tried first, then the hidden
        // column, then the widgets through super.
        if (click.method_74245() == 0 && this.filtersMenuOpen) {
            if (this.isInsideFilterPanel(click.comp_4798(), click.comp_4799())) {
                if (this.isInsideAvailableFilterList(click.comp_4798(), click.comp_4799()) && this.tryMoveFilterEntryToHidden(click.comp_4798(), click.comp_4799())) {
                    return true;
                }
                if (this.isInsideHiddenFilterList(click.comp_4798(), click.comp_4799()) && this.tryMoveFilterEntryToVisible(click.comp_4798(), click.comp_4799())) {
                    return true;
                }
                if (super.method_25402(click, doubleClick)) {
                    return true;
                }
                return true;
            }
            // Clicks outside the panel close the menu and are consumed. A click on the filter
            // button itself is let through, because its own handler toggles the menu, and closing
            // it here as well would make that handler reopen it.
            if (!isInsideButton(this.filterButton, click.comp_4798(), click.comp_4799())) {
                this.setFiltersMenuOpen(false);
                return true;
            }
        }
        if (click.method_74245() == 0
                && this.isMouseInsideList(click.comp_4798(), click.comp_4799())
                && !this.visibleRows.isEmpty()) {
            int listY = this.listY();
            // Rows start one pixel below the list top, as in drawList. With listY 128, a click at
            // y 180 gives localY 51 and row 1 in view, so the row index is scrollRows + 1.
            int localY = (int) click.comp_4799() - (listY + 1);
            if (localY >= 0) {
                int rowInView = localY / ROW_HEIGHT;
                int absoluteRow = this.scrollRows + rowInView;
                if (absoluteRow >= 0 && absoluteRow < this.visibleRows.size()) {
                    RowItem rowItem = this.visibleRows.get(absoluteRow);
                    if (rowItem instanceof GroupRow groupRow) {
                        int rowY = listY + 1 + rowInView * ROW_HEIGHT;
                        // The checkbox hit area spans x from listX+2 to listX+28 over the full row
                        // height, which is larger than the 12 px box drawn at listX+8.
                        if (isInsideIsolationToggle(click.comp_4798(), click.comp_4799(), this.listX(), rowY)) {
                            this.toggleIsolatedGroup(groupRow.group());
                            return true;
                        }
                        // Clicks elsewhere on an expandable group row toggle its state rows. State
                        // rows and single-state groups fall through to super.
                        if (groupRow.group().expandable()) {
                            this.toggleExpanded(groupRow.group().groupId());
                            this.rebuildVisibleEntries();
                            return true;
                        }
                    }
                }
            }
        }
        return super.method_25402(click, doubleClick);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (this.filtersMenuOpen && this.isInsideAvailableFilterList(mouseX, mouseY) && !this.availableFilterEntries.isEmpty()) {
            // Only the sign of the wheel amount is used: each event moves three rows, and a
            // positive value scrolls toward the top.
            int delta = verticalAmount > 0.0 ? -3 : 3;
            this.setAvailableFilterScrollRows(this.filterAvailableScrollRows + delta);
            return true;
        }
        if (this.filtersMenuOpen && this.isInsideHiddenFilterList(mouseX, mouseY) && !this.hiddenFilterEntries.isEmpty()) {
            int delta = verticalAmount > 0.0 ? -3 : 3;
            this.setHiddenFilterScrollRows(this.filterHiddenScrollRows + delta);
            return true;
        }
        // The rest of the open panel swallows the wheel, so the list behind it does not scroll.
        if (this.filtersMenuOpen && this.isInsideFilterPanel(mouseX, mouseY)) {
            return true;
        }
        if (this.isMouseInsideList(mouseX, mouseY) && !this.visibleRows.isEmpty()) {
            int delta = verticalAmount > 0.0 ? -3 : 3;
            this.setScrollRows(this.scrollRows + delta);
            return true;
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * Asks the analyzer for a fresh pass with the current world and region, then rebuilds at once
     * instead of waiting for the tick check.
     */
    private void requestRefresh() {
        if (this.field_22787 == null) {
            return;
        }
        this.analyzer.refresh(this.field_22787.field_1687, this.regionSupplier.get());
        this.rebuildVisibleEntries();
    }

    /**
     * The state line is drawn at y, and each extra line goes 12 px lower. When isolation is
     * active, the exclusion warning moves down one line. A state not listed in the switch draws no
     * state line.
     */
    private void drawStatus(class_332 context, int x, int y) {
        SelectionBlockSnapshot snapshot = this.analyzer.snapshot();
        switch (snapshot.state()) {
            case NO_SELECTION -> context.method_51439(this.field_22793,
                    class_2561.method_43471("screen.worldedit_selection_overlay.blocks.state.no_selection"),
                    x, y, -19610, false);
            case INCOMPLETE_SELECTION -> context.method_51439(this.field_22793,
                    class_2561.method_43471("screen.worldedit_selection_overlay.blocks.state.incomplete"),
                    x, y, -13210, false);
            case SCANNING -> context.method_51439(this.field_22793,
                    class_2561.method_43469("screen.worldedit_selection_overlay.blocks.state.scanning",
                            formatPercent(snapshot.progress()),
                            formatLong(snapshot.scannedBoundsCells()),
                            formatLong(snapshot.totalBoundsCells())),
                    x, y, -7810817, false);
            case COMPLETE -> context.method_51439(this.field_22793,
                    class_2561.method_43469("screen.worldedit_selection_overlay.blocks.state.complete",
                            formatLong(snapshot.selectedCells())),
                    x, y, -7475040, false);
            default -> {
            }
        }
        int detailY = y + 12;
        if (!this.isolatedBlockIds.isEmpty()) {
            context.method_51439(this.field_22793,
                    class_2561.method_43469("screen.worldedit_selection_overlay.blocks.isolation.active",
                            formatLong(this.isolatedBlockIds.size())),
                    x, detailY, -5705536, false);
            detailY += 12;
        }
        // The warning appears only when excluded block ids actually had cells in this snapshot.
        if (this.filteredOutSelectedCells > 0L) {
            context.method_51439(this.field_22793,
                    class_2561.method_43469("screen.worldedit_selection_overlay.blocks.filters.warning",
                            formatLong(this.filteredOutSelectedBlockKinds),
                            formatLong(this.filteredOutSelectedCells)),
                    x, detailY, -11654, false);
        }
    }

    private void drawList(class_332 context) {
        int listX = this.listX();
        int listY = this.listY();
        int listWidth = this.listWidth();
        int listHeight = this.listHeight();
        context.method_25294(listX, listY, listX + listWidth, listY + listHeight, -2145376205);
        drawOutline(context, listX, listY, listWidth, listHeight, -12958118);

        if (this.visibleRows.isEmpty()) {
            context.method_27534(this.field_22793, class_2561.method_43471("screen.worldedit_selection_overlay.blocks.empty_filter"),
                    listX + listWidth / 2, listY + listHeight / 2 - 4, -5195580);
            return;
        }

        // At least one row is drawn even when the list is shorter than a row; setScrollRows uses
        // the same minimum.
        int visibleRowCount = Math.max(1, listHeight / ROW_HEIGHT);
        int endExclusive = Math.min(this.visibleRows.size(), this.scrollRows + visibleRowCount);
        // Percentages are shares of the cells in the visible groups, not of the whole selection,
        // and the minimum of 1 prevents division by zero. Two visible groups with 300 and 100
        // cells show 75.00% and 25.00%, even if excluded blocks make up most of the region.
        long filteredSelected = Math.max(1L, this.visibleSelectedCellsCount());

        int rowY = listY + 1;
        for (int index = this.scrollRows; index < endExclusive; index++) {
            RowItem rowItem = this.visibleRows.get(index);
            // Stripes alternate on the absolute row index, so each stripe stays with its row while
            // scrolling. The isolated colour is checked last and so takes precedence.
            int rowColor = (index & 1) == 0 ? 1612786488 : 1614826072;
            if (rowItem instanceof StateRow) {
                rowColor = (index & 1) == 0 ? 1345337418 : 1346521692;
            }
            if (rowItem instanceof GroupRow groupRow && groupRow.group().isolated()) {
                rowColor = (index & 1) == 0 ? 1883331124 : 1884318271;
            }
            context.method_25294(listX + 1, rowY, listX + listWidth - 1, rowY + ROW_HEIGHT - 1, rowColor);
            if (rowItem instanceof GroupRow groupRow) {
                this.drawGroupRow(context, groupRow.group(), listX, listWidth, rowY, filteredSelected);
            } else if (rowItem instanceof StateRow stateRow) {
                this.drawStateRow(context, stateRow.state(), listX, listWidth, rowY, filteredSelected);
            }
            rowY += ROW_HEIGHT;
        }
    }

    /**
     * Draws the checkbox, the icon of the representative entry (the state with the most cells), a
     * name line and an id line, with count and percent right-aligned 8 px from the list edge.
     */
    private void drawGroupRow(class_332 context, GroupView group, int listX, int listWidth, int rowY, long filteredSelected) {
        SelectionBlockSnapshot.BlockEntry entry = group.representative();
        boolean isolated = group.isolated();
        drawIsolationCheckbox(context, listX + 8, rowY + 7, isolated);

        int iconX = listX + 30;
        int iconY = rowY + 4;
        class_1799 stack = this.stackFor(entry);
        if (!stack.method_7960()) {
            context.method_51427(stack, iconX, iconY);
        } else {
            // When no item stack can be found for the entry, the literal text AIR stands in for
            // the icon.
            context.method_51433(this.field_22793, "AIR", iconX, iconY + 4, -1981046, false);
        }

        int textX = listX + 52;
        // Three spaces keep the names of single-state groups aligned with the "[+]" and "[-]"
        // markers.
        String marker = !group.expandable() ? "   " : this.expandedGroupIds.contains(group.groupId()) ? "[-]" : "[+]";
        context.method_51433(this.field_22793, marker + " " + group.displayName(), textX, rowY + 3,
                isolated ? -2555944 : group.air() ? -11635 : -1379585, false);
        String stateMeta = class_2561.method_43469(
                "screen.worldedit_selection_overlay.blocks.states_count",
                formatLong(group.states().size())).getString();
        context.method_51433(this.field_22793, groupIdLine(group) + "  -  " + stateMeta, textX, rowY + 13, -7298889, false);

        String countText = formatLong(group.count());
        String percentText = formatPercent((double) group.count() / filteredSelected);
        // Each right-aligned value is placed by measuring its rendered width and subtracting it
        // from the right edge.
        int countX = listX + listWidth - 8 - this.field_22793.method_1727(countText);
        int percentX = listX + listWidth - 8 - this.field_22793.method_1727(percentText);
        context.method_51433(this.field_22793, countText, countX, rowY + 4, -531842, false);
        context.method_51433(this.field_22793, percentText, percentX, rowY + 14, -7351297, false);
    }

    /**
     * State rows are indented past the group's icon column (64 vs 52). The second line is drawn
     * only when the formatter produced a secondary label.
     */
    private void drawStateRow(class_332 context, StateView state, int listX, int listWidth, int rowY, long filteredSelected) {
        SelectionBlockSnapshot.BlockEntry entry = state.entry();
        int textX = listX + 64;
        context.method_51433(this.field_22793, "|- " + state.primaryLabel(), textX, rowY + 3, -3610625, false);
        if (!state.secondaryLabel().isEmpty()) {
            context.method_51433(this.field_22793, state.secondaryLabel(), textX, rowY + 13, -8152653, false);
        }

        String countText = formatLong(entry.count());
        String percentText = formatPercent((double) entry.count() / filteredSelected);
        int countX = listX + listWidth - 8 - this.field_22793.method_1727(countText);
        int percentX = listX + listWidth - 8 - this.field_22793.method_1727(percentText);
        context.method_51433(this.field_22793, countText, countX, rowY + 4, -1388154, false);
        context.method_51433(this.field_22793, percentText, percentX, rowY + 14, -7351297, false);
    }

    /**
     * A 12 by 12 box whose fill and border change with the checked state; the tick glyph is drawn
     * only when checked.
     */
    private void drawIsolationCheckbox(class_332 context, int x, int y, boolean checked) {
        int borderColor = checked ? -5705536 : -9075816;
        int fillColor = checked ? -14333387 : -15328478;
        context.method_25294(x, y, x + 12, y + 12, fillColor);
        drawOutline(context, x, y, 12, 12, borderColor);
        if (checked) {
            context.method_51433(this.field_22793, "\u2713", x + 3, y + 1, -1441808, false);
        }
    }

    private void drawFooter(class_332 context, int x, int y, int innerWidth) {
        SelectionBlockSnapshot snapshot = this.analyzer.snapshot();
        // The second column starts at half the inner width, but never closer than 230 px to x.
        int secondColumnX = x + Math.max(230, innerWidth / 2);
        context.method_51439(this.field_22793, class_2561.method_43469("screen.worldedit_selection_overlay.blocks.selected", formatLong(snapshot.selectedCells())), x, y, -1379585, false);
        context.method_51439(this.field_22793, class_2561.method_43469("screen.worldedit_selection_overlay.blocks.loaded", formatLong(snapshot.loadedSelectedCells())), secondColumnX, y, -1379585, false);
        context.method_51439(this.field_22793, class_2561.method_43469("screen.worldedit_selection_overlay.blocks.unloaded", formatLong(snapshot.unloadedSelectedCells())), x, y + 10, -18294, false);
        // The entries figure counts groups, not individual block states.
        context.method_51439(this.field_22793, class_2561.method_43469("screen.worldedit_selection_overlay.blocks.entries", formatLong(this.visibleGroups.size())), secondColumnX, y + 10, -5193513, false);
    }

    private void drawFilterMenu(class_332 context, int mouseX, int mouseY) {
        int x = this.filterPanelX();
        int y = this.filterPanelY();
        int width = FILTER_PANEL_WIDTH;
        int height = this.filterPanelHeight();

        // The panel height comes from filterPanelHeight, so on short screens the footer text and
        // the clear button move up with it.
        context.method_25294(x, y, x + width, y + height, -468181723);
        drawOutline(context, x, y, width, height, -12234137);

        context.method_51439(this.field_22793, class_2561.method_43471("screen.worldedit_selection_overlay.blocks.filters.title"),
                x + 10, y + 8, -1379585, false);
        context.method_51439(this.field_22793, class_2561.method_43469("screen.worldedit_selection_overlay.blocks.filters.excluded",
                        formatLong(this.excludedBlockIds.size())),
                x + 10, y + height - FILTER_FOOTER_HEIGHT + 8, -5061927, false);
        context.method_27534(this.field_22793, class_2561.method_43471("screen.worldedit_selection_overlay.blocks.filters.available"),
                this.filterAvailableListX() + this.filterAvailableListWidth() / 2, y + 52, -3154189);
        context.method_27534(this.field_22793, class_2561.method_43471("screen.worldedit_selection_overlay.blocks.filters.hidden"),
                this.filterHiddenListX() + this.filterHiddenListWidth() / 2, y + 52, -2307656);

        this.drawFilterColumn(context, this.availableFilterEntries, this.filterAvailableScrollRows,
                this.filterAvailableListX(), this.filterListY(), this.filterAvailableListWidth(),
                this.filterListHeight(), false);
        this.drawFilterColumn(context, this.hiddenFilterEntries, this.filterHiddenScrollRows,
                this.filterHiddenListX(), this.filterListY(), this.filterHiddenListWidth(),
                this.filterListHeight(), true);
    }

    private void drawFilterColumn(class_332 context, List<FilterEntry> entries, int scrollRows, int listX, int listY,
                                  int listWidth, int listHeight, boolean hiddenColumn) {
        context.method_25294(listX, listY, listX + listWidth, listY + listHeight, -2145376461);
        drawOutline(context, listX, listY, listWidth, listHeight, -12958118);

        if (entries.isEmpty()) {
            context.method_27534(this.field_22793,
                    class_2561.method_43471(hiddenColumn
                            ? "screen.worldedit_selection_overlay.blocks.filters.empty_hidden"
                            : "screen.worldedit_selection_overlay.blocks.filters.empty_available"),
                    listX + listWidth / 2, listY + listHeight / 2 - 4, -5195580);
            return;
        }

        // At least one row is drawn, matching maxVisibleFilterRows, which clamps the scroll
        // offsets.
        int visibleRowCount = Math.max(1, listHeight / FILTER_ROW_HEIGHT);
        int endExclusive = Math.min(entries.size(), scrollRows + visibleRowCount);
        int rowY = listY + 1;
        for (int index = scrollRows; index < endExclusive; index++) {
            FilterEntry entry = entries.get(index);
            int rowColor = hiddenColumn
                    ? ((index & 1) == 0 ? 1884043044 : 1884635179)
                    : ((index & 1) == 0 ? 1613773384 : 1614826072);
            context.method_25294(listX + 1, rowY, listX + listWidth - 1, rowY + FILTER_ROW_HEIGHT - 1, rowColor);

            int iconX = listX + 4;
            int iconY = rowY + 2;
            class_1799 stack = this.stackFor(entry);
            if (!stack.method_7960()) {
                context.method_51427(stack, iconX, iconY);
            } else {
                context.method_51433(this.field_22793, "AIR", iconX, rowY + 6, -1981046, false);
            }

            String countText = formatLong(entry.count());
            int countWidth = this.field_22793.method_1727(countText);
            int labelX = listX + 24;
            // The label budget is the column width minus the 24 px icon area, 8 px right padding,
            // the count width and a 6 px gap, with a minimum of 28. With a 216 px column and a 30
            // px count, 148 px remain for the name.
            int labelMaxWidth = Math.max(28, listWidth - 24 - 8 - countWidth - 6);
            String label = this.trimWithEllipsis(entry.displayName(), labelMaxWidth);
            context.method_51433(this.field_22793, label,
                    labelX,
                    rowY + 6,
                    hiddenColumn ? -7254 : -1576705,
                    false);
            context.method_51433(this.field_22793, countText,
                    listX + listWidth - 8 - countWidth,
                    rowY + 6,
                    -4667169, false);
            rowY += FILTER_ROW_HEIGHT;
        }
    }

    /**
     * Fluid entries first try a bucket item for the icon. If none is found, and for every
     * non-fluid entry, the block's own item (or its canonical block's item) is used.
     */
    private class_1799 stackFor(SelectionBlockSnapshot.BlockEntry entry) {
        if (entry != null && entry.fluid()) {
            class_1799 fluidStack = bucketStackForFluidBlockId(entry.blockId());
            if (!fluidStack.method_7960()) {
                return fluidStack;
            }
        }
        return stackForBlockId(entry.blockId());
    }

    /**
     * Same lookup as the BlockEntry overload, for the filter columns.
     */
    private class_1799 stackFor(FilterEntry entry) {
        if (entry != null && entry.fluid()) {
            class_1799 fluidStack = bucketStackForFluidBlockId(entry.blockId());
            if (!fluidStack.method_7960()) {
                return fluidStack;
            }
        }
        return stackForBlockId(entry.blockId());
    }

    /**
     * An unknown id gives the empty stack. A block whose item is missing or equals
     * class_1802.field_8162 falls back to its canonical block's item, so a path ending in
     * _wall_torch can take the icon of the matching _torch block if that block is registered.
     */
    private class_1799 stackForBlockId(String blockId) {
        class_2248 block = blockForId(blockId);
        if (block == null) {
            return class_1799.field_8037;
        }
        class_1792 item = block.method_8389();
        if (item == null || item == class_1802.field_8162) {
            class_2960 canonicalId = canonicalBlockId(blockId);
            class_2248 canonicalBlock = canonicalId == null ? null : blockForId(canonicalId);
            if (canonicalBlock != null && canonicalBlock != block) {
                item = canonicalBlock.method_8389();
            }
        }
        if (item == null || item == class_1802.field_8162) {
            return class_1799.field_8037;
        }
        return new class_1799(item);
    }

    /**
     * A registered block with its own item returns the empty stack here, so stackFor uses the
     * block item instead. Water, lava and powder snow are the exceptions and always go on to the
     * bucket lookup, as do ids that are not registered.
     */
    private static class_1799 bucketStackForFluidBlockId(String blockId) {
        class_2248 block = blockForId(blockId);
        if (block != null) {
            class_1792 item = block.method_8389();
            if (item != null && item != class_1802.field_8162 && !isKnownBucketBackedBlock(blockId)) {
                return class_1799.field_8037;
            }
        }

        class_1792 bucketItem = bucketItemForFluidBlockId(blockId);
        if (bucketItem == null || bucketItem == class_1802.field_8162) {
            return class_1799.field_8037;
        }
        return new class_1799(bucketItem);
    }

    /**
     * Candidate bucket paths are tried in the same namespace against the item registry, and the
     * first registered one wins. For "mod:flowing_oil" the order is "flowing_oil_bucket", then
     * "oil_bucket". An id that does not parse returns null, which becomes the empty stack.
     */
    private static class_1792 bucketItemForFluidBlockId(String blockId) {
        class_2960 id = class_2960.method_12829(blockId);
        if (id == null) {
            return null;
        }
        String namespace = id.method_12836();
        String path = id.method_12832();
        for (String candidatePath : bucketPathCandidates(path)) {
            class_2960 bucketId = class_2960.method_60655(namespace, candidatePath);
            if (class_7923.field_41178.method_10250(bucketId)) {
                class_1792 item = class_7923.field_41178.method_63535(bucketId);
                if (item != null && item != class_1802.field_8162) {
                    return item;
                }
            }
        }
        // After no candidate matches, the three vanilla ids map to fixed items and any other
        // parsable id gets class_1802.field_8550.
        return switch (blockId) {
            case "minecraft:water" -> class_1802.field_8705;
            case "minecraft:lava" -> class_1802.field_8187;
            case "minecraft:powder_snow" -> class_1802.field_27876;
            default -> class_1802.field_8550;
        };
    }

    /**
     * Order matters because the caller stops at the first registered item. addCandidate drops
     * nulls and duplicates, so "oil_fluid" yields "oil_fluid_bucket" and then "oil_bucket".
     */
    private static List<String> bucketPathCandidates(String path) {
        ArrayList<String> candidates = new ArrayList<>(5);
        addCandidate(candidates, path + "_bucket");
        if (path.startsWith("flowing_")) {
            addCandidate(candidates, path.substring("flowing_".length()) + "_bucket");
        }
        addCandidate(candidates, normalizeSuffix(path, "_fluid", "_bucket"));
        addCandidate(candidates, normalizeSuffix(path, "_block", "_bucket"));
        addCandidate(candidates, normalizeSuffix(path, "_source", "_bucket"));
        return candidates;
    }

    private static boolean isKnownBucketBackedBlock(String blockId) {
        return "minecraft:water".equals(blockId)
                || "minecraft:lava".equals(blockId)
                || "minecraft:powder_snow".equals(blockId);
    }

    /**
     * Uses the block item's stack name when an item exists, otherwise the block's own name text,
     * and returns "" for null.
     */
    private static String resolveBlockDisplayName(class_2248 block) {
        if (block == null) {
            return "";
        }
        class_1792 item = block.method_8389();
        if (item == null || item == class_1802.field_8162) {
            return block.method_9518().getString();
        }
        return new class_1799(item).method_7964().getString();
    }

    /**
     * Groups are named after the canonical block's item stack, so a wall variant and its base
     * block share one name. When there is no canonical block or no item, the entry's own
     * displayName is used.
     */
    private static String resolveGroupDisplayName(SelectionBlockSnapshot.BlockEntry entry) {
        if (entry == null) {
            return "";
        }
        class_2960 canonicalId = canonicalBlockId(entry.blockId());
        class_2248 block = canonicalId == null ? null : blockForId(canonicalId);
        if (block == null) {
            return entry.displayName();
        }
        class_1792 item = block.method_8389();
        if (item == null || item == class_1802.field_8162) {
            return entry.displayName();
        }
        return new class_1799(item).method_7964().getString();
    }

    /**
     * Builds the grouping key. Entries whose canonical block has an item get "item:<item id>",
     * item-less canonical blocks get "block:<canonical id>", and unresolvable ids get "block:<raw
     * id>". The prefixes keep item and block keys apart. For example, minecraft:wall_torch and
     * minecraft:torch both key on the item of minecraft:torch when that block has one.
     */
    private static String groupIdFor(SelectionBlockSnapshot.BlockEntry entry) {
        if (entry == null) {
            return "block:minecraft:air";
        }
        class_2960 canonicalId = canonicalBlockId(entry.blockId());
        class_2248 block = canonicalId == null ? null : blockForId(canonicalId);
        if (block == null) {
            return "block:" + entry.blockId();
        }
        class_1792 item = block.method_8389();
        if (item != null && item != class_1802.field_8162) {
            class_2960 itemId = class_7923.field_41178.method_10221(item);
            if (itemId != null) {
                return "item:" + itemId;
            }
        }
        return "block:" + canonicalId;
    }

    /**
     * Returns null both for ids that do not parse and for ids missing from the registry.
     */
    private static class_2248 blockForId(String blockId) {
        class_2960 id = class_2960.method_12829(blockId);
        if (id == null) {
            return null;
        }
        return blockForId(id);
    }

    private static class_2248 blockForId(class_2960 id) {
        // Containment is checked before the lookup, so an unregistered id yields null rather than
        // whatever the registry would return for it.
        if (id == null || !class_7923.field_41175.method_10250(id)) {
            return null;
        }
        return class_7923.field_41175.method_63535(id);
    }

    /**
     * Returns the first candidate path that exists in the block registry, keeping the namespace.
     * If none exists, the parsed id itself comes back even when it is unregistered. Only an
     * unparsable string yields null.
     */
    private static class_2960 canonicalBlockId(String blockId) {
        class_2960 id = class_2960.method_12829(blockId);
        if (id == null) {
            return null;
        }
        String namespace = id.method_12836();
        for (String candidatePath : canonicalBlockPathCandidates(id.method_12832())) {
            class_2960 candidate = class_2960.method_60655(namespace, candidatePath);
            if (class_7923.field_41175.method_10250(candidate)) {
                return candidate;
            }
        }
        return id;
    }

    // Maps wall-mounted, attached and plant variants to the path of their base block, falling back to the path itself.
    private static List<String> canonicalBlockPathCandidates(String path) {
        ArrayList<String> candidates = new ArrayList<>(4);
        // The unmodified path is added last, so a registered base form is preferred over the
        // variant itself. For oak_wall_sign, oak_sign is tried before oak_wall_sign.
        addCandidate(candidates, normalizeWallTorchPath(path));
        addCandidate(candidates, normalizeSuffix(path, "_wall_hanging_sign", "_hanging_sign"));
        addCandidate(candidates, normalizeSuffix(path, "_wall_sign", "_sign"));
        addCandidate(candidates, normalizeSuffix(path, "_wall_banner", "_banner"));
        addCandidate(candidates, normalizeSuffix(path, "_wall_skull", "_skull"));
        addCandidate(candidates, normalizeSuffix(path, "_wall_head", "_head"));
        addCandidate(candidates, normalizeSuffix(path, "_wall_fan", "_fan"));
        addCandidate(candidates, normalizePrefix(path, "attached_"));
        addCandidate(candidates, normalizeSuffix(path, "_plant", ""));
        addCandidate(candidates, path);
        return candidates;
    }

    private static String normalizeWallTorchPath(String path) {
        // The bare "wall_torch" needs its own case because normalizeSuffix refuses a path that is
        // nothing but the suffix.
        if ("wall_torch".equals(path)) {
            return "torch";
        }
        return normalizeSuffix(path, "_wall_torch", "_torch");
    }

    /**
     * Returns null when the suffix is absent or is the whole path. With an empty replacement it
     * strips the suffix, e.g. "kelp_plant" becomes "kelp".
     */
    private static String normalizeSuffix(String path, String suffix, String replacement) {
        if (path != null && path.endsWith(suffix) && path.length() > suffix.length()) {
            return path.substring(0, path.length() - suffix.length()) + replacement;
        }
        return null;
    }

    private static String normalizePrefix(String path, String prefix) {
        if (path != null && path.startsWith(prefix) && path.length() > prefix.length()) {
            return path.substring(prefix.length());
        }
        return null;
    }

    /**
     * Skipping nulls, empties and repeats keeps each candidate at its first position, which the
     * first-match lookups depend on.
     */
    private static void addCandidate(List<String> candidates, String path) {
        if (path != null && !path.isEmpty() && !candidates.contains(path)) {
            candidates.add(path);
        }
    }

    /**
     * True when at least one of the group's block ids is isolated; a null or empty argument gives
     * false.
     */
    private static boolean containsAny(Set<String> selectedIds, List<String> blockIds) {
        if (selectedIds == null || selectedIds.isEmpty() || blockIds == null || blockIds.isEmpty()) {
            return false;
        }
        for (String blockId : blockIds) {
            if (selectedIds.contains(blockId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Recomputes everything the list draws from the current snapshot and search text, then
     * rebuilds the filter columns. Callers that change exclusions, isolation, expansion or the
     * sort mode call this to refresh the view.
     */
    private void rebuildVisibleEntries() {
        SelectionBlockSnapshot snapshot = this.analyzer.snapshot();
        String normalizedSearch = normalizeSearch(this.searchField != null ? this.searchField.method_1882() : "");
        List<String> tokens = tokenize(normalizedSearch);
        boolean hasSearch = !tokens.isEmpty();
        this.filteredOutSelectedBlockKinds = 0;
        this.filteredOutSelectedCells = 0L;

        HashMap<String, GroupBuilder> groupsById = new HashMap<>();
        for (SelectionBlockSnapshot.BlockEntry entry : snapshot.entries()) {
            // Exclusion is checked before search scoring, so the warning counters include excluded
            // entries whether or not they would match the search.
            if (this.excludedBlockIds.contains(entry.blockId())) {
                this.filteredOutSelectedBlockKinds++;
                this.filteredOutSelectedCells += entry.count();
                continue;
            }
            // A negative score means some search token failed, so the entry is left out entirely.
            // Without a search every entry scores 0.
            int score = this.score(entry, tokens);
            if (score < 0) {
                continue;
            }
            String groupId = groupIdFor(entry);
            GroupBuilder group = groupsById.get(groupId);
            if (group == null) {
                group = new GroupBuilder(groupId, entry);
                groupsById.put(groupId, group);
            }
            group.add(entry, score);
        }

        ArrayList<GroupView> groups = new ArrayList<>(groupsById.size());
        for (GroupBuilder groupBuilder : groupsById.values()) {
            // Isolation is read at build time, so a group is marked isolated when any one of its
            // block ids is in the set.
            groups.add(groupBuilder.build(hasSearch, this.isolatedBlockIds));
        }
        groups.sort(this.groupComparator(hasSearch));

        // Expansion state survives only for groups that are still present and still expandable. A
        // group that disappears or drops to one state will start collapsed if it comes back.
        HashSet<String> currentIds = new HashSet<>();
        for (GroupView group : groups) {
            currentIds.add(group.groupId());
            if (!group.expandable()) {
                this.expandedGroupIds.remove(group.groupId());
            }
        }
        this.expandedGroupIds.retainAll(currentIds);

        ArrayList<RowItem> rows = new ArrayList<>();
        for (GroupView group : groups) {
            rows.add(new GroupRow(group));
            if (group.expandable() && this.expandedGroupIds.contains(group.groupId())) {
                for (StateView state : group.states()) {
                    rows.add(new StateRow(group, state));
                }
            }
        }

        this.visibleGroups = groups;
        this.visibleRows = rows;
        // The row count may have shrunk, so the current offset is clamped again.
        this.setScrollRows(this.scrollRows);
        // These two values are what the tick handler compares against to decide whether to
        // rebuild.
        this.lastSnapshot = snapshot;
        this.lastSearchNormalized = normalizedSearch;
        this.rebuildFilterEntries(snapshot);
    }

    /**
     * Cell counts are summed per block id across all of its states. Every block in the registry is
     * then listed, so blocks absent from the selection appear with a count of 0.
     */
    private void rebuildFilterEntries(SelectionBlockSnapshot snapshot) {
        HashMap<String, Long> selectedCounts = new HashMap<>();
        for (SelectionBlockSnapshot.BlockEntry entry : snapshot.entries()) {
            selectedCounts.merge(entry.blockId(), entry.count(), Long::sum);
        }

        String search = normalizeSearch(this.filterSearchField != null ? this.filterSearchField.method_1882() : "");
        List<String> tokens = tokenize(search);
        ArrayList<FilterEntry> entries = new ArrayList<>(class_7923.field_41175.method_10235().size());
        HashSet<String> knownBlockIds = new HashSet<>();
        for (class_2960 id : class_7923.field_41175.method_10235()) {
            class_2248 block = class_7923.field_41175.method_63535(id);
            if (block == null) {
                continue;
            }
            String blockId = id.toString();
            // Every registered id is recorded here even when the search hides its entry, so the
            // pruning below never drops exclusions just because they are filtered out of view.
            knownBlockIds.add(blockId);
            FilterEntry entry = new FilterEntry(
                    blockId,
                    resolveBlockDisplayName(block),
                    block.method_9564().method_26215(),
                    !block.method_9564().method_26227().method_15769(),
                    selectedCounts.getOrDefault(blockId, 0L)
            );
            if (matchesFilterSearch(entry, tokens)) {
                entries.add(entry);
            }
        }

        // retainAll reports true only when it removed something, so the consumer is notified only
        // when an exclusion pointed at an id the registry no longer has.
        if (this.excludedBlockIds.retainAll(knownBlockIds)) {
            this.persistExcludedFilters();
        }
        // Highest count first, then display name, then block id, which makes the order fully
        // determined.
        entries.sort(Comparator.comparingLong(FilterEntry::count).reversed()
                .thenComparing(FilterEntry::displayName)
                .thenComparing(FilterEntry::blockId));
        ArrayList<FilterEntry> availableEntries = new ArrayList<>();
        ArrayList<FilterEntry> hiddenEntries = new ArrayList<>();
        for (FilterEntry entry : entries) {
            if (this.excludedBlockIds.contains(entry.blockId())) {
                hiddenEntries.add(entry);
            } else {
                availableEntries.add(entry);
            }
        }
        this.availableFilterEntries = availableEntries;
        this.hiddenFilterEntries = hiddenEntries;
        // Both offsets are clamped again because either column may have shrunk.
        this.setAvailableFilterScrollRows(this.filterAvailableScrollRows);
        this.setHiddenFilterScrollRows(this.filterHiddenScrollRows);
        if (this.filterButton != null) {
            this.filterButton.method_25355(this.filterButtonText());
        }
    }

    /**
     * Every token must match. Tag tokens check flags, and an unknown tag rejects the entry. Other
     * tokens are substring checks on the lowercased id or name. Here #solid only means neither air
     * nor fluid, while matchesTag for the main list also requires the entry to be opaque.
     */
    private static boolean matchesFilterSearch(FilterEntry entry, List<String> tokens) {
        if (tokens.isEmpty()) {
            return true;
        }
        String blockId = entry.blockId().toLowerCase(Locale.ROOT);
        String displayName = entry.displayName().toLowerCase(Locale.ROOT);
        for (String token : tokens) {
            if (token.isEmpty()) {
                continue;
            }
            if (token.startsWith("#")) {
                if ("#air".equals(token) && entry.air()) {
                    continue;
                }
                if ("#fluid".equals(token) && entry.fluid()) {
                    continue;
                }
                if ("#solid".equals(token) && !entry.air() && !entry.fluid()) {
                    continue;
                }
                return false;
            }
            if (!blockId.contains(token) && !displayName.contains(token)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Isolated groups always come first, because false sorts before true on the negated flag.
     * Within each part the sort mode applies, with sortId as the tie-break. In the ID modes
     * blockId and sortId hold the same value, so count breaks ties there.
     */
    private Comparator<GroupView> groupComparator(boolean hasSearch) {
        Comparator<GroupView> byBlockId = Comparator.comparing(GroupView::sortId);
        Comparator<GroupView> base = switch (this.sortMode) {
            case SMART -> hasSearch
                    ? Comparator.comparingInt(GroupView::score).reversed()
                    .thenComparing(Comparator.comparingLong(GroupView::count).reversed())
                    .thenComparing(byBlockId)
                    : Comparator.comparingLong(GroupView::count).reversed()
                    .thenComparing(byBlockId);
            case COUNT_DESC -> Comparator.comparingLong(GroupView::count).reversed()
                    .thenComparing(byBlockId);
            case COUNT_ASC -> Comparator.comparingLong(GroupView::count)
                    .thenComparing(byBlockId);
            case NAME_ASC -> Comparator.comparing(GroupView::displayName)
                    .thenComparing(byBlockId);
            case NAME_DESC -> Comparator.comparing(GroupView::displayName).reversed()
                    .thenComparing(byBlockId);
            case ID_ASC -> Comparator.comparing(GroupView::blockId)
                    .thenComparing(Comparator.comparingLong(GroupView::count).reversed());
            case ID_DESC -> Comparator.comparing(GroupView::blockId).reversed()
                    .thenComparing(Comparator.comparingLong(GroupView::count).reversed());
        };
        return Comparator.comparing((GroupView group) -> !group.isolated()).thenComparing(base);
    }

    private void toggleExpanded(String groupId) {
        if (this.expandedGroupIds.contains(groupId)) {
            this.expandedGroupIds.remove(groupId);
        } else {
            this.expandedGroupIds.add(groupId);
        }
    }

    /**
     * Acts on every block id in the group. Because a group counts as isolated when any of its ids
     * is, clicking a partly isolated group clears all of its ids rather than completing the set.
     */
    private void toggleIsolatedGroup(GroupView group) {
        if (group.isolated()) {
            this.isolatedBlockIds.removeAll(group.blockIds());
        } else {
            this.isolatedBlockIds.addAll(group.blockIds());
        }
        this.persistIsolatedBlocks();
        this.rebuildVisibleEntries();
        this.updateIsolationControls();
    }

    private void clearIsolatedBlocks() {
        // Nothing is persisted or rebuilt when the set is already empty.
        if (this.isolatedBlockIds.isEmpty()) {
            return;
        }
        this.isolatedBlockIds.clear();
        this.persistIsolatedBlocks();
        this.rebuildVisibleEntries();
        this.updateIsolationControls();
    }

    /**
     * Sums per-token scores, and any failing token makes the result -1. Tag tokens add 200 each.
     * If an entry's path is "oak_planks", the search "oak #solid" on an opaque block gives 640 for
     * the path prefix plus 200 for the tag, totalling 840.
     */
    private int score(SelectionBlockSnapshot.BlockEntry entry, List<String> tokens) {
        if (tokens.isEmpty()) {
            return 0;
        }
        String stateId = entry.stateId().toLowerCase(Locale.ROOT);
        String blockId = entry.blockId().toLowerCase(Locale.ROOT);
        String namespace = entry.namespace().toLowerCase(Locale.ROOT);
        String path = entry.path().toLowerCase(Locale.ROOT);
        String display = entry.displayName().toLowerCase(Locale.ROOT);

        int score = 0;
        for (String token : tokens) {
            if (token.isEmpty()) {
                continue;
            }
            if (token.charAt(0) == '#') {
                if (!matchesTag(entry, token)) {
                    return -1;
                }
                score += 200;
                continue;
            }
            int tokenScore = scoreToken(token, stateId, blockId, namespace, path, display);
            if (tokenScore < 0) {
                return -1;
            }
            score += tokenScore;
        }
        return score;
    }

    private static boolean matchesTag(SelectionBlockSnapshot.BlockEntry entry, String token) {
        return switch (token) {
            case "#air" -> entry.air();
            case "#fluid" -> entry.fluid();
            case "#solid" -> entry.opaque() && !entry.air() && !entry.fluid();
            default -> false;
        };
    }

    /**
     * Tiers are checked from strongest to weakest and the first hit decides: an exact id 900, an
     * id prefix 700, a path prefix 640, a name prefix 620, the exact namespace 560, an id
     * substring 430, a name substring 360, and -1 otherwise.
     */
    private static int scoreToken(String token, String stateId, String blockId, String namespace, String path, String display) {
        if (stateId.equals(token) || blockId.equals(token)) {
            return 900;
        }
        if (stateId.startsWith(token) || blockId.startsWith(token)) {
            return 700;
        }
        if (path.startsWith(token)) {
            return 640;
        }
        if (display.startsWith(token)) {
            return 620;
        }
        if (namespace.equals(token)) {
            return 560;
        }
        if (stateId.contains(token) || blockId.contains(token)) {
            return 430;
        }
        if (display.contains(token)) {
            return 360;
        }
        return -1;
    }

    private void setScrollRows(int value) {
        // With 30 rows and 10 that fit, the offset is held within 0 to 20. When everything fits,
        // it is pinned to 0.
        int maxRows = Math.max(0, this.visibleRows.size() - this.maxVisibleRows());
        this.scrollRows = Math.max(0, Math.min(value, maxRows));
    }

    private int maxVisibleRows() {
        return Math.max(1, this.listHeight() / ROW_HEIGHT);
    }

    private boolean isMouseInsideList(double mouseX, double mouseY) {
        int listX = this.listX();
        int listY = this.listY();
        int listWidth = this.listWidth();
        int listHeight = this.listHeight();
        return mouseX >= listX && mouseX <= listX + listWidth && mouseY >= listY && mouseY <= listY + listHeight;
    }

    /**
     * Moves the clicked available entry into the exclusions, persists the set and rebuilds both
     * the list and the columns. false means the click landed below the last entry.
     */
    private boolean tryMoveFilterEntryToHidden(double mouseX, double mouseY) {
        String blockId = this.tryPickFilterEntry(mouseX, mouseY, this.availableFilterEntries, this.filterAvailableScrollRows);
        if (blockId == null) {
            return false;
        }
        this.excludedBlockIds.add(blockId);
        this.expandedGroupIds.remove(blockId);
        this.persistExcludedFilters();
        this.rebuildVisibleEntries();
        return true;
    }

    private boolean tryMoveFilterEntryToVisible(double mouseX, double mouseY) {
        String blockId = this.tryPickFilterEntry(mouseX, mouseY, this.hiddenFilterEntries, this.filterHiddenScrollRows);
        if (blockId == null) {
            return false;
        }
        this.excludedBlockIds.remove(blockId);
        this.persistExcludedFilters();
        this.rebuildVisibleEntries();
        return true;
    }

    /**
     * Only the Y coordinate is used, because the caller has already decided which column was hit.
     * The row math mirrors the main list: one pixel inset, then FILTER_ROW_HEIGHT per row, offset
     * by that column's scroll.
     */
    private String tryPickFilterEntry(double mouseX, double mouseY, List<FilterEntry> entries, int scrollRows) {
        int listY = this.filterListY();
        int localY = (int) mouseY - (listY + 1);
        if (localY < 0) {
            return null;
        }
        int rowInView = localY / FILTER_ROW_HEIGHT;
        int absoluteRow = scrollRows + rowInView;
        if (absoluteRow < 0 || absoluteRow >= entries.size()) {
            return null;
        }
        return entries.get(absoluteRow).blockId();
    }

    /**
     * Sets the open flag and then reapplies widget visibility.
     */
    private void setFiltersMenuOpen(boolean open) {
        this.filtersMenuOpen = open;
        this.updateFilterMenuVisibility();
    }

    private void updateFilterMenuVisibility() {
        // Both widget flags follow the open state. Clearing them while the menu is closed keeps
        // the filter widgets inert under the list.
        boolean visible = this.filtersMenuOpen;
        if (this.filterSearchField != null) {
            this.filterSearchField.field_22764 = visible;
            this.filterSearchField.field_22763 = visible;
            if (!visible) {
                this.filterSearchField.method_25365(false);
            }
        }
        if (this.clearFiltersButton != null) {
            this.clearFiltersButton.field_22764 = visible;
            this.clearFiltersButton.field_22763 = visible;
        }
        if (this.filterButton != null) {
            this.filterButton.method_25355(this.filterButtonText());
        }
    }

    /**
     * The clear button is re-anchored to the footer each frame, because filterPanelHeight can be
     * below the maximum that its initial placement assumed.
     */
    private void positionFilterMenuWidgets() {
        if (this.filterSearchField == null || this.clearFiltersButton == null) {
            return;
        }
        int x = this.filterPanelX();
        int y = this.filterPanelY();
        int height = this.filterPanelHeight();
        this.filterSearchField.method_46421(x + 10);
        this.filterSearchField.method_46419(y + 24);
        this.filterSearchField.method_25358(FILTER_PANEL_WIDTH - 20);
        this.clearFiltersButton.method_46421(x + FILTER_PANEL_WIDTH - 74);
        this.clearFiltersButton.method_46419(y + height - FILTER_FOOTER_HEIGHT + 6);
    }

    /**
     * Both column offsets are clamped the same way as the main list, against the rows that fit in
     * filterListHeight.
     */
    private void setAvailableFilterScrollRows(int value) {
        int maxRows = Math.max(0, this.availableFilterEntries.size() - this.maxVisibleFilterRows(this.filterListHeight()));
        this.filterAvailableScrollRows = Math.max(0, Math.min(value, maxRows));
    }

    private void setHiddenFilterScrollRows(int value) {
        int maxRows = Math.max(0, this.hiddenFilterEntries.size() - this.maxVisibleFilterRows(this.filterListHeight()));
        this.filterHiddenScrollRows = Math.max(0, Math.min(value, maxRows));
    }

    private int maxVisibleFilterRows(int listHeight) {
        return Math.max(1, listHeight / FILTER_ROW_HEIGHT);
    }

    private boolean isInsideFilterPanel(double mouseX, double mouseY) {
        int x = this.filterPanelX();
        int y = this.filterPanelY();
        int width = FILTER_PANEL_WIDTH;
        int height = this.filterPanelHeight();
        return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
    }

    private boolean isInsideAvailableFilterList(double mouseX, double mouseY) {
        int x = this.filterAvailableListX();
        int y = this.filterListY();
        int width = this.filterAvailableListWidth();
        int height = this.filterListHeight();
        return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
    }

    private boolean isInsideHiddenFilterList(double mouseX, double mouseY) {
        int x = this.filterHiddenListX();
        int y = this.filterListY();
        int width = this.filterHiddenListWidth();
        int height = this.filterListHeight();
        return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
    }

    private static boolean isInsideButton(class_4185 button, double mouseX, double mouseY) {
        // A button that is null or whose field_22764 flag is false never counts as hit.
        if (button == null || !button.field_22764) {
            return false;
        }
        return mouseX >= button.method_46426() && mouseX <= button.method_46426() + button.method_25368()
                && mouseY >= button.method_46427() && mouseY <= button.method_46427() + button.method_25364();
    }

    private static boolean isInsideIsolationToggle(double mouseX, double mouseY, int listX, int rowY) {
        return mouseX >= listX + 2 && mouseX <= listX + 28
                && mouseY >= rowY && mouseY <= rowY + ROW_HEIGHT;
    }

    /**
     * Shortens the text one character at a time from the end, measuring each candidate with the
     * ellipsis appended. It returns "" when even the ellipsis is too wide, and the bare ellipsis
     * when no prefix fits.
     */
    private String trimWithEllipsis(String text, int maxWidth) {
        if (this.field_22793.method_1727(text) <= maxWidth) {
            return text;
        }
        String ellipsis = "...";
        int ellipsisWidth = this.field_22793.method_1727(ellipsis);
        if (ellipsisWidth >= maxWidth) {
            return "";
        }
        for (int end = text.length(); end > 0; end--) {
            String candidate = text.substring(0, end) + ellipsis;
            if (this.field_22793.method_1727(candidate) <= maxWidth) {
                return candidate;
            }
        }
        return ellipsis;
    }

    /**
     * Sums the visible groups only, so excluded and search-filtered entries are not counted.
     */
    private long visibleSelectedCellsCount() {
        long sum = 0L;
        for (GroupView group : this.visibleGroups) {
            sum += group.count();
        }
        return sum;
    }

    private void persistExcludedFilters() {
        // The consumer receives an immutable copy, so later edits to the local set do not show
        // through it.
        this.excludedFiltersConsumer.accept(Set.copyOf(this.excludedBlockIds));
    }

    private void persistIsolatedBlocks() {
        this.isolatedBlocksConsumer.accept(Set.copyOf(this.isolatedBlockIds));
    }

    private void updateIsolationControls() {
        if (this.resetIsolationButton != null) {
            // The reset button is enabled only while at least one block is isolated.
            this.resetIsolationButton.field_22763 = !this.isolatedBlockIds.isEmpty();
        }
    }

    /**
     * The controller's set wins over the local one. When the two sets are equal nothing happens,
     * which keeps this per-tick call from rebuilding constantly.
     */
    private void syncIsolatedBlocksFromController() {
        Set<String> current = BlockIsolationController.selectedBlockIds();
        if (this.isolatedBlockIds.equals(current)) {
            return;
        }
        this.isolatedBlockIds.clear();
        this.isolatedBlockIds.addAll(current);
        this.rebuildVisibleEntries();
        this.updateIsolationControls();
    }

    /**
     * Shows the first sorted block id, plus a count of the others. A group with minecraft:torch
     * and minecraft:wall_torch shows "minecraft:torch +1".
     */
    private static String groupIdLine(GroupView group) {
        if (group.blockIds().isEmpty()) {
            return group.sortId();
        }
        String firstId = group.blockIds().get(0);
        int extra = group.blockIds().size() - 1;
        return extra <= 0 ? firstId : firstId + " +" + extra;
    }

    private class_2561 sortButtonText() {
        return class_2561.method_43469(
                "screen.worldedit_selection_overlay.blocks.sort",
                class_2561.method_43471(this.sortMode.translationKey)
        );
    }

    private class_2561 filterButtonText() {
        return class_2561.method_43469(
                "screen.worldedit_selection_overlay.blocks.filters.button",
                formatLong(this.excludedBlockIds.size())
        );
    }

    private static String normalizeSearch(String search) {
        // null and whitespace-only input both normalize to "", which tokenize treats as no search.
        return search == null ? "" : search.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * Splits on runs of whitespace and drops empty parts, so "oak   #solid" gives ["oak",
     * "#solid"].
     */
    private static List<String> tokenize(String search) {
        if (search.isEmpty()) {
            return List.of();
        }
        String[] parts = search.split("\\s+");
        ArrayList<String> tokens = new ArrayList<>(parts.length);
        for (String part : parts) {
            if (!part.isEmpty()) {
                tokens.add(part);
            }
        }
        return tokens;
    }

    private static String formatLong(long value) {
        return NUMBER_FORMAT.format(value);
    }

    private static String formatPercent(double value0to1) {
        // The fraction is clamped to 0 to 100 percent and printed with two decimals using a dot
        // separator, so 0.256 becomes "25.60%".
        double percent = Math.max(0.0D, Math.min(100.0D, value0to1 * 100.0D));
        return String.format(Locale.ROOT, "%.2f%%", percent);
    }

    /**
     * Draws four one-pixel edges just inside the rectangle, so the outline never extends past the
     * given width and height.
     */
    private static void drawOutline(class_332 context, int x, int y, int width, int height, int color) {
        context.method_25294(x, y, x + width, y + 1, color);
        context.method_25294(x, y + height - 1, x + width, y + height, color);
        context.method_25294(x, y, x + 1, y + height, color);
        context.method_25294(x + width - 1, y, x + width, y + height, color);
    }

    private void drawScreenBackdrop(class_332 context) {
        context.method_25294(0, 0, this.field_22789, this.field_22790, -1609559270);
    }

    /**
     * Aims for 72% of the screen width, capped at 980, and never wider than the screen minus the
     * margins (but at least 420). It is raised to 760 when that much space is available. A
     * 1920-wide screen gives 980, and an 800-wide screen gives 760 rather than 576.
     */
    private int panelWidth() {
        int available = Math.max(420, this.field_22789 - PANEL_MARGIN * 2);
        int adaptive = (int) Math.round(this.field_22789 * 0.72);
        int preferred = Math.min(PANEL_MAX_WIDTH, adaptive);
        int clamped = Math.min(available, preferred);
        return Math.max(Math.min(available, PANEL_MIN_WIDTH), clamped);
    }

    private int panelX() {
        return (this.field_22789 - this.panelWidth()) / 2;
    }

    private int panelY() {
        return PANEL_MARGIN;
    }

    private int panelHeight() {
        // The panel fills the screen height minus the 16 px margin at the top and bottom.
        return this.field_22790 - PANEL_MARGIN * 2;
    }

    private int listX() {
        return this.panelX() + 10;
    }

    private int listY() {
        return this.panelY() + HEADER_HEIGHT;
    }

    private int listWidth() {
        return this.panelWidth() - 20;
    }

    private int listHeight() {
        // The list takes whatever height remains between the header and the footer bands.
        return this.panelHeight() - HEADER_HEIGHT - FOOTER_HEIGHT;
    }

    private int filterPanelX() {
        // The filter panel is right-aligned inside the main panel, 10 px from its edge, and opens
        // 52 px below the panel top, just under the row of buttons.
        return this.panelX() + this.panelWidth() - FILTER_PANEL_WIDTH - 10;
    }

    private int filterPanelY() {
        return this.panelY() + 52;
    }

    private int filterPanelHeight() {
        // The panel is never taller than 270 or shorter than 170. A panelHeight of 200 gives
        // max(170, 136), which is 170.
        int maxByScreen = Math.max(170, this.panelHeight() - 64);
        return Math.min(FILTER_PANEL_MAX_HEIGHT, maxByScreen);
    }

    private int filterListY() {
        return this.filterPanelY() + FILTER_HEADER_HEIGHT;
    }

    private int filterAvailableListX() {
        return this.filterPanelX() + 10;
    }

    private int filterAvailableListWidth() {
        // (460 - 20 - 8) / 2 is 216. The hidden column takes the remainder, so an odd inner width
        // would make it the wider one.
        int totalInner = FILTER_PANEL_WIDTH - 20;
        return (totalInner - FILTER_COLUMNS_GAP) / 2;
    }

    private int filterHiddenListX() {
        return this.filterAvailableListX() + this.filterAvailableListWidth() + FILTER_COLUMNS_GAP;
    }

    private int filterHiddenListWidth() {
        int totalInner = FILTER_PANEL_WIDTH - 20;
        return totalInner - this.filterAvailableListWidth() - FILTER_COLUMNS_GAP;
    }

    private int filterListHeight() {
        // At full height this is 270 - 70 - 28, which is 172 px, so eight 20 px rows fit.
        return this.filterPanelHeight() - FILTER_HEADER_HEIGHT - FILTER_FOOTER_HEIGHT;
    }

    /**
     * Marker type for the flattened list; the click and draw code switch on GroupRow versus
     * StateRow.
     */
    private interface RowItem {
    }

    private record GroupRow(GroupView group) implements RowItem {
    }

    private record StateRow(GroupView group, StateView state) implements RowItem {
    }

    /**
     * One list entry that merges the states of blocks sharing a groupIdFor key. sortId and blockId
     * both hold the lexicographically smallest block id, and score is the best score among its
     * states.
     */
    private record GroupView(
            String groupId,
            String sortId,
            String blockId,
            String displayName,
            boolean air,
            long count,
            int score,
            boolean isolated,
            SelectionBlockSnapshot.BlockEntry representative,
            List<StateView> states,
            List<String> blockIds
    ) {
        /**
         * A group can be expanded only when it has more than one state, so single-state groups
         * never show child rows.
         */
        private boolean expandable() {
            return this.states.size() > 1;
        }
    }

    private record StateView(SelectionBlockSnapshot.BlockEntry entry, int score, String primaryLabel, String secondaryLabel) {
    }

    private record FilterEntry(String blockId, String displayName, boolean air, boolean fluid, long count) {
    }

    /**
     * Collects the entries for one group key. The display name and air flag are taken from the
     * first entry, while the count, block ids, best score and representative accumulate over every
     * add.
     */
    private static final class GroupBuilder {
        private final String groupId;
        private final String displayName;
        private final boolean air;
        private final HashSet<String> blockIds = new HashSet<>();
        private final ArrayList<StateView> states = new ArrayList<>();
        private SelectionBlockSnapshot.BlockEntry representative;
        private long count;
        private long representativeCount;
        private int bestScore = Integer.MIN_VALUE;

        private GroupBuilder(String groupId, SelectionBlockSnapshot.BlockEntry firstEntry) {
            this.groupId = groupId;
            this.displayName = resolveGroupDisplayName(firstEntry);
            this.air = firstEntry.air();
            this.representative = firstEntry;
            // Lets the first added entry always become the representative.
            this.representativeCount = Long.MIN_VALUE;
        }

        /**
         * Labels come from BlockStateLabelFormatter applied to the state id. The representative
         * changes only on a strictly larger count, so ties keep the earlier entry.
         */
        private void add(SelectionBlockSnapshot.BlockEntry entry, int score) {
            BlockStateLabelFormatter.StateLabel label = BlockStateLabelFormatter.format(entry.stateId());
            this.states.add(new StateView(entry, score, label.primary(), label.secondary()));
            this.blockIds.add(entry.blockId());
            this.count += entry.count();
            if (entry.count() > this.representativeCount) {
                this.representative = entry;
                this.representativeCount = entry.count();
            }
            this.bestScore = Math.max(this.bestScore, score);
        }

        /**
         * Sorts the collected states in place, then publishes immutable copies. A bestScore still
         * at its initial value, with nothing added, is reported as 0.
         */
        private GroupView build(boolean hasSearch, Set<String> isolatedBlockIds) {
            this.states.sort(stateComparator(hasSearch));
            ArrayList<String> sortedBlockIds = new ArrayList<>(this.blockIds);
            Collections.sort(sortedBlockIds);
            String sortId = sortedBlockIds.isEmpty() ? this.representative.blockId() : sortedBlockIds.get(0);
            return new GroupView(
                    this.groupId,
                    sortId,
                    sortId,
                    this.displayName,
                    this.air,
                    this.count,
                    this.bestScore == Integer.MIN_VALUE ? 0 : this.bestScore,
                    containsAny(isolatedBlockIds, sortedBlockIds),
                    this.representative,
                    List.copyOf(this.states),
                    List.copyOf(sortedBlockIds)
            );
        }

        /**
         * With a search, states sort by score, then count, then state id. Without one, they sort
         * by count, then state id, so expanded rows list the most common state first.
         */
        private static Comparator<StateView> stateComparator(boolean hasSearch) {
            Comparator<StateView> byState = Comparator.comparing(v -> v.entry().stateId());
            if (hasSearch) {
                return Comparator.comparingInt(StateView::score).reversed()
                        .thenComparing(Comparator.comparingLong((StateView v) -> v.entry().count()).reversed())
                        .thenComparing(byState);
            }
            return Comparator.comparingLong((StateView v) -> v.entry().count()).reversed()
                    .thenComparing(byState);
        }
    }

    /**
     * Declaration order is the order the sort button steps through.
     */
    private enum SortMode {
        SMART("screen.worldedit_selection_overlay.blocks.sort.smart"),
        COUNT_DESC("screen.worldedit_selection_overlay.blocks.sort.count_desc"),
        COUNT_ASC("screen.worldedit_selection_overlay.blocks.sort.count_asc"),
        NAME_ASC("screen.worldedit_selection_overlay.blocks.sort.name_asc"),
        NAME_DESC("screen.worldedit_selection_overlay.blocks.sort.name_desc"),
        ID_ASC("screen.worldedit_selection_overlay.blocks.sort.id_asc"),
        ID_DESC("screen.worldedit_selection_overlay.blocks.sort.id_desc");

        private final String translationKey;

        SortMode(String translationKey) {
            this.translationKey = translationKey;
        }

        /**
         * Wraps around after the last constant, so ID_DESC is followed by SMART.
         */
        private SortMode next() {
            int nextOrdinal = this.ordinal() + 1;
            if (nextOrdinal >= values().length) {
                nextOrdinal = 0;
            }
            return values()[nextOrdinal];
        }
    }
}
