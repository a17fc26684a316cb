/*
 * Checks SelectionBlockAnalyzer's counts against a client world with blocks placed by hand. Each
 * scan is a refresh followed by one tick. After that tick the snapshot holds the number of
 * selected cells, the number in unloaded chunks, and per-id counts for the loaded ones. A region
 * that is not yet complete gets no counts, and a new region version starts a fresh scan on the
 * next tick.
 */
package org.velnerix.weaddon_lightposition.client.overlay;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;
import java.util.TreeMap;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_638;
import net.minecraft.class_7923;
import org.junit.jupiter.api.Test;
import org.velnerix.weaddon_lightposition.client.overlay.SelectionBlockSnapshot.ScanState;

class SelectionBlockAnalyzerTest {
    private final class_638 world = new class_638(); // chunks -8..8 around chunk (0, 0) are loaded
    private final SelectionBlockAnalyzer analyzer = new SelectionBlockAnalyzer();

    private void set(int x, int y, int z, String id) {
        world.method_8501(new class_2338(x, y, z), class_7923.field_41175.method_63535(class_2960.method_12829(id)).method_9564());
    }

    /**
     * One tick is enough to finish these small regions, so the snapshot read next is final.
     */
    private SelectionBlockSnapshot scan(SelectionRegion region) {
        analyzer.refresh(world, region);
        analyzer.tick(world, region);
        return analyzer.snapshot();
    }

    private static Map<String, Long> counts(SelectionBlockSnapshot snapshot) {
        Map<String, Long> counts = new TreeMap<>();
        // Merged so that repeated entries for one id add up; the TreeMap keeps the ids sorted.
        snapshot.entries().forEach(entry -> counts.merge(entry.blockId(), entry.count(), Long::sum));
        return counts;
    }

    @Test
    void blocksInUnloadedChunksAreCountedAsUnloadedNotByKind() {
        for (int x = 140; x <= 143; x++) {
            set(x, 64, 0, "minecraft:stone");
            set(x, 64, 1, "minecraft:stone");
        }
        set(145, 64, 0, "minecraft:gold_block"); // chunk 9: not loaded
        SelectionRegion region = new SelectionRegion(RegionShape.CUBOID);
        region.applyPoint3D(0, new class_243(140, 64, 0));
        // The box is 11 x 2 x 2 = 44 cells. x 144..150 lie in chunk 9, giving 7 x 2 x 2 = 28
        // unloaded cells. The 16 left in chunk 8 are eight stone at y = 64 and eight air above
        // them.
        region.applyPoint3D(1, new class_243(150, 65, 1));
        SelectionBlockSnapshot snapshot = scan(region);

        assertEquals(ScanState.COMPLETE, snapshot.state());
        assertEquals(44, snapshot.selectedCells());
        assertEquals(28, snapshot.unloadedSelectedCells());
        // The gold block at x = 145 is in the unloaded part, so it is not counted by kind.
        assertEquals(Map.of("minecraft:air", 8L, "minecraft:stone", 8L), counts(snapshot));
    }

    @Test
    void onlyBlocksInsideTheShapeAreCounted() {
        set(2, 64, 2, "minecraft:stone"); // a corner of the bounds, outside the cylinder
        set(2, 64, 1, "minecraft:dirt");
        SelectionRegion region = new SelectionRegion(RegionShape.CYLINDER);
        region.applyCylinderCenter(new class_243(0, 64, 0));
        region.applyCylinderRadii(2.0, 2.0);
        SelectionBlockSnapshot snapshot = scan(region);

        // Radius 2 around (0, 64, 0) gives bounds x and z -2..2 on one layer, 25 cells. Of these,
        // 21 lie inside the shape, which leaves out the stone corner but keeps the dirt next to
        // it.
        assertEquals(25, snapshot.totalBoundsCells());
        assertEquals(21, snapshot.selectedCells());
        assertEquals(Map.of("minecraft:air", 20L, "minecraft:dirt", 1L), counts(snapshot));
    }

    @Test
    void anIncompleteSelectionHasNoCountsUntilItIsCompleted() {
        set(0, 64, 0, "minecraft:stone");
        SelectionRegion region = new SelectionRegion(RegionShape.CUBOID);
        region.applyPoint3D(0, new class_243(0, 64, 0));
        SelectionBlockSnapshot snapshot = scan(region);
        // A single corner is not enough to scan, so the snapshot has no counts.
        assertEquals(ScanState.INCOMPLETE_SELECTION, snapshot.state());
        assertEquals(Map.of(), counts(snapshot));

        region.applyPoint3D(1, new class_243(1, 64, 0));
        analyzer.tick(world, region); // the region's new version starts a new scan
        assertEquals(ScanState.COMPLETE, analyzer.snapshot().state());
        // Corners (0, 64, 0) and (1, 64, 0) hold two cells: the stone and one air.
        assertEquals(Map.of("minecraft:air", 1L, "minecraft:stone", 1L), counts(analyzer.snapshot()));
    }
}
