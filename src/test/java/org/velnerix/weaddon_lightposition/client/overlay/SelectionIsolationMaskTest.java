/*
 * Checks that the isolation mask a selection region builds agrees with the region itself, block
 * for block. assertMaskMatchesRegion first checks that the mask has the same bounds as the
 * region's analysis bounds. It then compares the two containsBlock answers over those bounds grown
 * by one block on every side. The shapes tested are a cuboid, a square and a concave polygon, an
 * ellipsoid, a cylinder and a tetrahedron. Other tests check that a mask keeps the region as it
 * was when taken, and that an incomplete cuboid or cylinder gives null instead of a mask.
 */
package org.velnerix.weaddon_lightposition.client.overlay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import org.junit.jupiter.api.Test;

class SelectionIsolationMaskTest {
    private static void assertMaskMatchesRegion(SelectionRegion region) {
        SelectionIsolationMask mask = region.toIsolationMask();
        VoxelBounds b = region.boundsForAnalysis();
        assertEquals(b, mask.bounds(), region.shape().name());
        // The one-block margin means a mask that holds blocks past the region's edge fails here,
        // not only one that misses blocks inside.
        for (int x = b.minX() - 1; x <= b.maxX() + 1; x++) {
            for (int y = b.minY() - 1; y <= b.maxY() + 1; y++) {
                for (int z = b.minZ() - 1; z <= b.maxZ() + 1; z++) {
                    // The region is asked with int coordinates and the mask with a class_2338; the
                    // int form of the mask's lookup is used in maskKeepsTheRegionAsItWasWhenTaken.
                    assertEquals(region.containsBlock(x, y, z), mask.containsBlock(new class_2338(x, y, z)),
                            region.shape() + " at " + x + "," + y + "," + z);
                }
            }
        }
    }

    private static SelectionRegion cuboid(int x2, int y2, int z2) {
        SelectionRegion region = new SelectionRegion(RegionShape.CUBOID);
        // Corner 0 is fixed at (0, 64, 0) and the other corner comes from the arguments, so
        // cuboid(4, 70, -2) has its corners on opposite sides in z.
        region.applyPoint3D(0, new class_243(0, 64, 0));
        region.applyPoint3D(1, new class_243(x2, y2, z2));
        return region;
    }

    @Test
    void maskHoldsExactlyTheRegionsBlocksForCuboidPolygonsEllipsoidCylinderAndPolyhedron() {
        SelectionRegion ellipsoid = new SelectionRegion(RegionShape.ELLIPSOID);
        ellipsoid.applyEllipsoidCenter(new class_243(10, 64, 10));
        ellipsoid.applyEllipsoidRadii(new class_243(3, 2, 1));
        SelectionRegion square = SelectionRegionTest.polygon(new int[][] {{0, 0}, {6, 0}, {6, 6}, {0, 6}});
        SelectionRegion concave = SelectionRegionTest.concavePolygon();
        // Both polygons get the height 60 to 61, so their masks span two layers instead of the
        // single y = 0 layer a polygon has without applyMinMax.
        square.applyMinMax(60, 61);
        concave.applyMinMax(60, 61);

        for (SelectionRegion region : List.of(cuboid(4, 70, -2), square, concave, ellipsoid,
                SelectionRegionTest.cylinder(66, 60), SelectionRegionTest.tetrahedron())) {
            assertMaskMatchesRegion(region);
        }
    }

    @Test
    void maskKeepsTheRegionAsItWasWhenTaken() {
        SelectionRegion region = cuboid(3, 66, 3);
        SelectionIsolationMask mask = region.toIsolationMask();

        // Moving corner 1 after the mask was taken must not reach the mask: its bounds stay x
        // 0..3, y 64..66, z 0..3 and block (4, 66, 3) stays out.
        region.applyPoint3D(1, new class_243(10, 70, 10));

        assertEquals(new VoxelBounds(0, 64, 0, 3, 66, 3), mask.bounds());
        assertTrue(mask.containsBlock(3, 66, 3));
        assertFalse(mask.containsBlock(4, 66, 3));
    }

    @Test
    void incompleteRegionsGiveNoMask() {
        SelectionRegion cuboid = new SelectionRegion(RegionShape.CUBOID);
        cuboid.applyPoint3D(0, new class_243(0, 64, 0));
        SelectionRegion cylinder = new SelectionRegion(RegionShape.CYLINDER);
        cylinder.applyCylinderCenter(new class_243(0, 64, 0));

        // A cuboid with one corner, or a cylinder with a centre but no radii, is not enough to
        // build a mask.
        assertNull(cuboid.toIsolationMask());
        assertNull(cylinder.toIsolationMask());
    }
}
