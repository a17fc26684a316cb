/*
 * Tracks the regions announced by selection events: one single-mode region, plus multi-mode
 * regions keyed by UUID in insertion order, with the most recently set one marked active.
 * onSelectionEvent creates, replaces or removes regions from a shape key and, in multi mode, an
 * id; the query methods then choose which region to target, render or analyse.
 */
package org.velnerix.weaddon_lightposition.client.overlay;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_243;

public final class SelectionManager {
    private SelectionRegion single;
    private final LinkedHashMap<UUID, SelectionRegion> multiRegions = new LinkedHashMap<>();
    private UUID activeMultiRegion;
    /**
     * Reused by regionsForRender so that no list is allocated on each call.
     */
    private final ArrayList<SelectionRegion> renderScratch = new ArrayList<>(8);

    public void clear() {
        this.single = null;
        this.multiRegions.clear();
        this.activeMultiRegion = null;
        this.renderScratch.clear();
    }

    /**
     * args[0] is a shape key, and in multi mode args[1] is the region UUID. In single mode an
     * empty list, "clear" or an unknown key all set the single region to null.
     */
    public void onSelectionEvent(boolean multi, List<String> args) {
        if (!multi) {
            this.single = createRegion(args.isEmpty() ? "clear" : args.get(0));
            return;
        }

        if (args.isEmpty()) {
            this.multiRegions.clear();
            this.activeMultiRegion = null;
            return;
        }

        String shapeKey = args.get(0);
        // "clear" without an id wipes every multi region; with an id it falls through and removes
        // only that region, because createRegion returns null for it.
        if ("clear".equals(shapeKey) && args.size() < 2) {
            this.multiRegions.clear();
            this.activeMultiRegion = null;
            return;
        }
        if (args.size() < 2) {
            return;
        }

        UUID regionId = parseUuid(args.get(1));
        // Malformed ids are ignored and leave the state unchanged.
        if (regionId == null) {
            return;
        }

        SelectionRegion region = createRegion(shapeKey);
        if (region == null) {
            this.multiRegions.remove(regionId);
            if (regionId.equals(this.activeMultiRegion)) {
                this.activeMultiRegion = null;
            }
            return;
        }

        // Adding or replacing a region makes it the active one.
        this.multiRegions.put(regionId, region);
        this.activeMultiRegion = regionId;
    }

    public SelectionRegion targetRegion(boolean multi) {
        if (!multi) {
            return this.single;
        }
        if (this.activeMultiRegion == null) {
            return null;
        }
        return this.multiRegions.get(this.activeMultiRegion);
    }

    /**
     * A non-cuboid single region is replaced by a fresh cuboid before the point is applied; point
     * must not be null.
     */
    public void setFallbackCuboidPoint(int id, class_2338 point) {
        if (this.single == null || this.single.shape() != RegionShape.CUBOID) {
            this.single = new SelectionRegion(RegionShape.CUBOID);
        }
        this.single.applyPoint3D(id, new class_243(point.method_10263(), point.method_10264(), point.method_10260()));
    }

    /**
     * Returns the shared scratch list, which the next call clears and refills, so callers must not
     * keep it across calls. The single region comes first, then the multi regions in insertion
     * order.
     */
    public List<SelectionRegion> regionsForRender() {
        this.renderScratch.clear();
        if (this.single != null) {
            this.renderScratch.add(this.single);
        }
        this.renderScratch.addAll(this.multiRegions.values());
        return this.renderScratch;
    }

    /**
     * Prefers the single region, then the active multi region, then the earliest inserted multi
     * region.
     */
    public SelectionRegion primaryRegionForAnalysis() {
        if (this.single != null) {
            return this.single;
        }
        if (this.activeMultiRegion != null) {
            SelectionRegion active = this.multiRegions.get(this.activeMultiRegion);
            if (active != null) {
                return active;
            }
        }
        if (this.multiRegions.isEmpty()) {
            return null;
        }
        return this.multiRegions.values().iterator().next();
    }

    private static SelectionRegion createRegion(String shapeKey) {
        if (shapeKey == null || "clear".equals(shapeKey)) {
            return null;
        }
        RegionShape shape = RegionShape.fromProtocolKey(shapeKey);
        if (shape == null) {
            return null;
        }
        return new SelectionRegion(shape);
    }

    private static UUID parseUuid(String value) {
        try {
            return UUID.fromString(value);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }
}
