/*
 * Drives SelectionManager with onSelectionEvent calls and checks which regions it keeps. Each call
 * carries a multi flag and a list whose first item is a shape name or "clear"; for multi
 * selections the second item is a UUID. regionsForRender lists the single selection first, then
 * the multi selections in the order their UUIDs first arrived. targetRegion(true) is the multi
 * region set last, and targetRegion(false) is the single one. primaryRegionForAnalysis prefers the
 * single selection, then the multi target, then the first multi region left. Multi events with a
 * missing or malformed UUID change nothing, while a clear with no UUID drops them all.
 */
package org.velnerix.weaddon_lightposition.client.overlay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import net.minecraft.class_2338;
import org.junit.jupiter.api.Test;

class SelectionManagerTest {
    /**
     * Two well-formed UUID strings, used as the keys of the two multi selections.
     */
    private static final String A = "3f2504e0-4f89-11d3-9a0c-0305e82c3301";
    private static final String B = "7c9e6679-7425-40de-944b-e07fc1f90ae7";
    /**
     * JUnit makes a new test instance for each test method, so each test starts from an empty
     * manager.
     */
    private final SelectionManager manager = new SelectionManager();

    private List<RegionShape> shapes() {
        return manager.regionsForRender().stream().map(SelectionRegion::shape).toList();
    }

    private void twoMultiRegions() {
        // A cuboid under A, then an ellipsoid under B; B's region, set last, is the multi target.
        manager.onSelectionEvent(true, List.of("cuboid", A));
        manager.onSelectionEvent(true, List.of("ellipsoid", B));
    }

    @Test
    void multiSelectionsAreKeptByUuidAndTheLastOneIsTheTarget() {
        twoMultiRegions();
        SelectionRegion first = manager.regionsForRender().get(0);
        assertEquals(List.of(RegionShape.CUBOID, RegionShape.ELLIPSOID), shapes());
        assertSame(manager.regionsForRender().get(1), manager.targetRegion(true));
        assertSame(manager.targetRegion(true), manager.primaryRegionForAnalysis());
        assertNull(manager.targetRegion(false));

        manager.onSelectionEvent(true, List.of("polygon2d", A)); // replaced in place, now the target
        assertEquals(List.of(RegionShape.POLYGON_2D, RegionShape.ELLIPSOID), shapes());
        // Replacing A's selection gives a new region object instead of changing the old one in
        // place.
        assertNotSame(first, manager.targetRegion(true));
        assertSame(manager.regionsForRender().get(0), manager.targetRegion(true));
    }

    @Test
    void removingTheActiveMultiSelectionLeavesTheFirstOneAsPrimary() {
        twoMultiRegions();
        SelectionRegion first = manager.regionsForRender().get(0);
        // Clearing B removes only B's region and leaves no multi target, yet A's region is still
        // the primary for analysis.
        manager.onSelectionEvent(true, List.of("clear", B));

        assertEquals(List.of(first), manager.regionsForRender());
        assertNull(manager.targetRegion(true));
        assertSame(first, manager.primaryRegionForAnalysis());
    }

    @Test
    void multiEventsWithoutAValidUuidChangeNothingAndClearWithoutOneDropsAll() {
        twoMultiRegions();
        SelectionRegion target = manager.targetRegion(true);
        // A shape without a UUID, a shape with a malformed UUID and a clear with a malformed UUID
        // must each leave both regions and the target as they were.
        manager.onSelectionEvent(true, List.of("cuboid"));
        manager.onSelectionEvent(true, List.of("cuboid", "not-a-uuid"));
        manager.onSelectionEvent(true, List.of("clear", "not-a-uuid"));
        assertEquals(List.of(RegionShape.CUBOID, RegionShape.ELLIPSOID), shapes());
        assertSame(target, manager.targetRegion(true));

        // A multi clear with no UUID at all drops every multi region, so nothing is left for
        // analysis.
        manager.onSelectionEvent(true, List.of("clear"));
        assertEquals(List.of(), shapes());
        assertNull(manager.primaryRegionForAnalysis());
    }

    @Test
    void theSingleSelectionIsPrimaryAndDrawnFirstUntilCleared() {
        twoMultiRegions();
        // The single selection is drawn ahead of both multi regions and takes over as the primary
        // for analysis.
        manager.onSelectionEvent(false, List.of("cylinder"));
        assertEquals(List.of(RegionShape.CYLINDER, RegionShape.CUBOID, RegionShape.ELLIPSOID), shapes());
        assertSame(manager.targetRegion(false), manager.primaryRegionForAnalysis());

        manager.onSelectionEvent(false, List.of("sphere")); // an unknown shape clears it too
        assertNull(manager.targetRegion(false));
        // With the single selection gone, analysis falls back to the multi target, the ellipsoid
        // under B.
        assertEquals(RegionShape.ELLIPSOID, manager.primaryRegionForAnalysis().shape());
    }

    @Test
    void aFallbackPointTurnsTheSingleSelectionIntoACuboid() {
        manager.onSelectionEvent(false, List.of("ellipsoid"));
        // The two points are out of order on x; the bounds still run from min to max on each axis:
        // x -2..1, y 60..64, z 1..5.
        manager.setFallbackCuboidPoint(0, new class_2338(1, 64, 1));
        manager.setFallbackCuboidPoint(1, new class_2338(-2, 60, 5));

        assertEquals(new VoxelBounds(-2, 60, 1, 1, 64, 5), manager.targetRegion(false).boundsForAnalysis());
    }
}
