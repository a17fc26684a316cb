/*
 * Decides, per block or fluid position, whether rendering should hide it or draw it fullbright, so
 * that only the chosen block ids stay visible inside a selection region. The id set and the mask
 * built from the region are published together in one volatile snapshot record, and each query
 * reads it once so the ids and mask it tests belong together. updateRegion and clearRegion swap
 * the mask and schedule section rebuilds around the old and new masks, while setSelectedBlockIds
 * swaps only the id set.
 */
package org.velnerix.weaddon_lightposition.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_1920;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3610;
import net.minecraft.class_4076;
import net.minecraft.class_761;
import net.minecraft.class_7923;

import org.velnerix.weaddon_lightposition.client.overlay.SelectionIsolationMask;
import org.velnerix.weaddon_lightposition.client.overlay.SelectionRegion;
import org.velnerix.weaddon_lightposition.client.overlay.VoxelBounds;

public final class BlockIsolationController {
    /**
     * Replaced as a whole, never mutated. Readers copy it into a local so one query never mixes
     * two snapshots. It starts with no ids and no mask, so every query first returns false.
     */
    private static volatile IsolationSnapshot snapshot = new IsolationSnapshot(Set.of(), null);
    /**
     * Region and version last turned into a mask, used by updateRegion to skip rebuilding when
     * nothing changed; Long.MIN_VALUE stands for no region.
     */
    private static SelectionRegion sourceRegion;
    private static long sourceRegionVersion = Long.MIN_VALUE;

    private BlockIsolationController() {
    }

    public static Set<String> selectedBlockIds() {
        return snapshot.selectedBlockIds();
    }

    /**
     * True only when a mask and at least one selected id both exist; with either missing, every
     * hide and fullbright query answers false.
     */
    public static boolean active() {
        IsolationSnapshot current = snapshot;
        return current.mask() != null && !current.selectedBlockIds().isEmpty();
    }

    /**
     * Returns whether the normalized set differs from the current one. The mask is carried over
     * unchanged and no rebuild is scheduled, so a mask that is null because the set was empty
     * stays null until updateRegion runs again, for example with force.
     */
    public static boolean setSelectedBlockIds(Set<String> blockIds) {
        Set<String> normalized = normalizeBlockIds(blockIds);
        IsolationSnapshot current = snapshot;
        if (current.selectedBlockIds().equals(normalized)) {
            return false;
        }

        snapshot = new IsolationSnapshot(normalized, current.mask());
        return true;
    }

    public static void updateRegion(class_310 client, SelectionRegion region, boolean force) {
        IsolationSnapshot current = snapshot;
        long regionVersion = region == null ? Long.MIN_VALUE : region.version();
        // Without force, the same region object with the same version is a no-op, and so are two
        // null calls in a row, since both sides then hold Long.MIN_VALUE.
        if (!force && region == sourceRegion && regionVersion == sourceRegionVersion) {
            return;
        }

        SelectionIsolationMask oldMask = current.mask();
        // No mask is built while the id set is empty, so a region alone changes nothing.
        SelectionIsolationMask newMask = current.selectedBlockIds().isEmpty() || region == null
                ? null
                : region.toIsolationMask();

        sourceRegion = region;
        sourceRegionVersion = regionVersion;
        snapshot = new IsolationSnapshot(current.selectedBlockIds(), newMask);

        // The old area is always redrawn, and scheduleRerender ignores null. The new area is
        // redrawn only when it is a different mask object, which avoids rebuilding the same bounds
        // twice.
        scheduleRerender(client, oldMask);
        if (newMask != oldMask) {
            scheduleRerender(client, newMask);
        }
    }

    /**
     * Keeps the selected ids, and any later updateRegion with a non-null region then builds a
     * fresh mask.
     */
    public static void clearRegion(class_310 client) {
        SelectionIsolationMask oldMask = snapshot.mask();
        sourceRegion = null;
        sourceRegionVersion = Long.MIN_VALUE;
        snapshot = new IsolationSnapshot(snapshot.selectedBlockIds(), null);
        scheduleRerender(client, oldMask);
    }

    public static boolean shouldHideBlock(class_2680 state, class_2338 pos) {
        if (state == null || pos == null) {
            return false;
        }

        IsolationSnapshot current = snapshot;
        SelectionIsolationMask mask = current.mask();
        if (mask == null || current.selectedBlockIds().isEmpty() || !mask.containsBlock(pos)) {
            return false;
        }

        // With {"minecraft:stone"} selected, dirt inside the mask is hidden, stone inside it is
        // shown, and anything outside the mask is shown.
        return !current.selectedBlockIds().contains(blockId(state));
    }

    public static boolean shouldHideFluid(class_3610 fluidState, class_2338 pos) {
        // Fluid states for which method_15769 is true are never hidden; other fluids are judged by
        // the id of the state method_15759 returns.
        if (fluidState == null || fluidState.method_15769() || pos == null) {
            return false;
        }

        IsolationSnapshot current = snapshot;
        SelectionIsolationMask mask = current.mask();
        if (mask == null || current.selectedBlockIds().isEmpty() || !mask.containsBlock(pos)) {
            return false;
        }

        return !current.selectedBlockIds().contains(blockId(fluidState.method_15759()));
    }

    public static boolean shouldHideFluid(class_2680 blockState, class_3610 fluidState, class_2338 pos) {
        if (shouldHideFluid(fluidState, pos)) {
            return true;
        }

        // A fluid sharing a position with a hidden block is hidden too, even when the fluid's own
        // id is selected.
        return fluidState != null && !fluidState.method_15769() && shouldHideBlock(blockState, pos);
    }

    /**
     * Mirror of shouldHideBlock: inside the mask, selected ids get fullbright and all other blocks
     * answer false.
     */
    public static boolean shouldForceFullbright(class_2680 state, class_2338 pos) {
        if (state == null || pos == null) {
            return false;
        }

        IsolationSnapshot current = snapshot;
        SelectionIsolationMask mask = current.mask();
        if (mask == null || current.selectedBlockIds().isEmpty() || !mask.containsBlock(pos)) {
            return false;
        }
        return current.selectedBlockIds().contains(blockId(state));
    }

    public static boolean shouldForceFullbright(class_2680 blockState, class_3610 fluidState, class_2338 pos) {
        return shouldForceFullbright(blockState, pos) || shouldForceFullbrightFluid(fluidState, pos);
    }

    public static boolean shouldForceFullbrightFluid(class_3610 fluidState, class_2338 pos) {
        if (fluidState == null || fluidState.method_15769() || pos == null) {
            return false;
        }

        IsolationSnapshot current = snapshot;
        SelectionIsolationMask mask = current.mask();
        if (mask == null || current.selectedBlockIds().isEmpty() || !mask.containsBlock(pos)) {
            return false;
        }
        return current.selectedBlockIds().contains(blockId(fluidState.method_15759()));
    }

    /**
     * True only when the block being drawn is shown and the state read from world at neighborPos
     * is hidden; missing arguments or no mask give false.
     */
    public static boolean shouldDrawFaceAgainstHiddenNeighbor(
            class_1920 world,
            class_2680 state,
            class_2350 direction,
            class_2338 neighborPos
    ) {
        if (world == null || state == null || direction == null || neighborPos == null) {
            return false;
        }

        IsolationSnapshot current = snapshot;
        SelectionIsolationMask mask = current.mask();
        if (mask == null || current.selectedBlockIds().isEmpty()) {
            return false;
        }

        // A visible block shows its face when the neighbour on that side is hidden.
        class_2338 currentPos = neighborPos.method_10093(direction.method_10153());
        // Both checks go through shouldHideBlock, so they also test mask membership. A block just
        // outside the mask still gains a face toward a hidden block inside it, while a neighbour
        // outside the mask never counts as hidden.
        if (shouldHideBlock(state, currentPos)) {
            return false;
        }

        class_2680 neighborState = world.method_8320(neighborPos);
        return shouldHideBlock(neighborState, neighborPos);
    }

    private static void scheduleRerender(class_310 client, SelectionIsolationMask mask) {
        if (client == null || client.field_1769 == null || mask == null || mask.bounds() == null) {
            return;
        }

        // Rebuild every chunk section touching the mask, padded by one block.
        VoxelBounds bounds = mask.bounds();
        // The one-block padding also rebuilds sections holding blocks just outside the mask, whose
        // faces toward hidden blocks can appear or vanish.
        int minSectionX = class_4076.method_18675(bounds.minX() - 1);
        int minSectionY = class_4076.method_18675(bounds.minY() - 1);
        int minSectionZ = class_4076.method_18675(bounds.minZ() - 1);
        int maxSectionX = class_4076.method_18675(bounds.maxX() + 1);
        int maxSectionY = class_4076.method_18675(bounds.maxY() + 1);
        int maxSectionZ = class_4076.method_18675(bounds.maxZ() + 1);

        class_761 renderer = client.field_1769;
        renderer.method_62219(
                minSectionX,
                minSectionY,
                minSectionZ,
                maxSectionX,
                maxSectionY,
                maxSectionZ
        );
    }

    /**
     * Drops null entries, blank entries and strings rejected by class_2960.method_12829, and trims
     * the rest, so an id with and without surrounding spaces counts once. Any empty result becomes
     * Set.of(), so equals in setSelectedBlockIds can detect a set that has not changed.
     */
    private static Set<String> normalizeBlockIds(Set<String> blockIds) {
        if (blockIds == null || blockIds.isEmpty()) {
            return Set.of();
        }

        HashSet<String> normalized = new HashSet<>();
        for (String blockId : blockIds) {
            if (blockId == null) {
                continue;
            }

            String trimmed = blockId.trim();
            if (!trimmed.isEmpty() && class_2960.method_12829(trimmed) != null) {
                normalized.add(trimmed);
            }
        }

        if (normalized.isEmpty()) {
            return Set.of();
        }

        ArrayList<String> sorted = new ArrayList<>(normalized);
        Collections.sort(sorted);
        return Set.copyOf(sorted);
    }

    private static String blockId(class_2680 state) {
        class_2960 id = class_7923.field_41175.method_10221(state.method_26204());
        // A block with no registry id is compared as "minecraft:air".
        return id == null ? "minecraft:air" : id.toString();
    }

    private record IsolationSnapshot(Set<String> selectedBlockIds, SelectionIsolationMask mask) {
        private IsolationSnapshot {
            // Copies the ids into an unmodifiable set and turns null into an empty set, so later
            // changes to the caller's set cannot reach the snapshot.
            selectedBlockIds = selectedBlockIds == null ? Set.of() : Set.copyOf(selectedBlockIds);
        }
    }
}
