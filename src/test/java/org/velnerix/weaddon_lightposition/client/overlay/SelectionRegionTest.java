/*
 * Checks how SelectionRegion turns the points and sizes it is given into block bounds and a
 * block-membership test. It covers each shape: cuboid, 2D polygon with and without a height range,
 * ellipsoid, cylinder and polyhedron, plus shapes that lack data. The static builders here are
 * shared with SelectionIsolationMaskTest. countInside counts containsBlock hits over
 * boundsForAnalysis grown by one block each way, so each expected count also proves that no block
 * just past the bounds is inside. Each expected count is worked out from the shape's geometry in a
 * nearby comment.
 */
package org.velnerix.weaddon_lightposition.client.overlay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import net.minecraft.class_243;
import org.junit.jupiter.api.Test;

class SelectionRegionTest {
    static SelectionRegion concavePolygon() {
        // The square (0,0)-(6,6) with a notch cut down to (3,3) from its +Z side.
        return polygon(new int[][] {{0, 0}, {6, 0}, {6, 6}, {3, 3}, {0, 6}});
    }

    static SelectionRegion polygon(int[][] points) {
        SelectionRegion region = new SelectionRegion(RegionShape.POLYGON_2D);
        for (int i = 0; i < points.length; i++) {
            // Points are applied under indices 0, 1, 2, ... in array order, and each pair is an
            // (x, z) position, as the bounds in the polygon tests show.
            region.applyPoint2D(i, points[i][0], points[i][1]);
        }
        return region;
    }

    static SelectionRegion tetrahedron() {
        // Corners (0,0,0), (6,0,0), (0,6,0), (0,0,6); faces wound either way.
        SelectionRegion region = new SelectionRegion(RegionShape.POLYHEDRON);
        double[][] vertices = {{0, 0, 0}, {6, 0, 0}, {0, 6, 0}, {0, 0, 6}};
        for (int i = 0; i < vertices.length; i++) {
            region.applyPoint3D(i, new class_243(vertices[i][0], vertices[i][1], vertices[i][2]));
        }
        for (int[] face : new int[][]{{0, 1, 2}, {0, 3, 1}, {0, 2, 3}, {1, 3, 2}}) {
            region.applyPolygonFace(face);
        }
        return region;
    }

    static SelectionRegion cylinder(Integer minY, Integer maxY) {
        SelectionRegion region = new SelectionRegion(RegionShape.CYLINDER);
        // With no height set, a centre y of 64.7 puts the cylinder on layer 64, as
        // cylinderRadiiApplyPerAxisOnTheCenterLayer expects.
        region.applyCylinderCenter(new class_243(0, 64.7, 0));
        // The x radius is 2.5 and the z radius is 1.0; the membership checks treat them as 3 and
        // 1.5, half a block wider, like the ellipsoid.
        region.applyCylinderRadii(2.5, 1.0);
        // A null minY means no height range, so the cylinder stays one layer thick; maxY is only
        // passed along with it.
        if (minY != null) {
            region.applyMinMax(minY, maxY);
        }
        return region;
    }

    /** Asserts whether each x, y, z triple is inside. */
    static void assertBlocks(SelectionRegion region, boolean inside, int... xyz) {
        // xyz is read three values at a time as one block's x, y and z, and a failure message
        // names that block.
        for (int i = 0; i < xyz.length; i += 3) {
            assertEquals(inside, region.containsBlock(xyz[i], xyz[i + 1], xyz[i + 2]), xyz[i] + "," + xyz[i + 1] + "," + xyz[i + 2]);
        }
    }

    /** The blocks inside, counted over the bounds and one block around them. */
    static int countInside(SelectionRegion region) {
        VoxelBounds b = region.boundsForAnalysis();
        int count = 0;
        // Counting one block past each bound makes any block inside beyond the bounds show up as
        // an extra count.
        for (int x = b.minX() - 1; x <= b.maxX() + 1; x++) {
            for (int y = b.minY() - 1; y <= b.maxY() + 1; y++) {
                for (int z = b.minZ() - 1; z <= b.maxZ() + 1; z++) {
                    count += region.containsBlock(x, y, z) ? 1 : 0;
                }
            }
        }
        return count;
    }

    @Test
    void cuboidSpansTheFlooredCornersInAnyOrder() {
        SelectionRegion region = new SelectionRegion(RegionShape.CUBOID);
        // The corners floor to (5, 70, -3) and (1, 64, 2); taking min and max per axis gives x
        // 1..5, y 64..70, z -3..2.
        region.applyPoint3D(0, new class_243(5.9, 70.2, -2.5));
        region.applyPoint3D(1, new class_243(1.0, 64.0, 2.0));

        assertEquals(new VoxelBounds(1, 64, -3, 5, 70, 2), region.boundsForAnalysis());
        assertBlocks(region, true, 1, 64, -3, 5, 70, 2);
        // Each span is max - min + 1: 5 on x, 7 on y, 6 on z.
        assertEquals(5 * 7 * 6, countInside(region));
    }

    @Test
    void polygonWithoutMinMaxIsTheLayerAtYZeroWithItsEdgesInside() {
        SelectionRegion region = concavePolygon();

        // Without applyMinMax the polygon is the single layer y = 0 over its x and z extent.
        assertEquals(new VoxelBounds(0, 0, 0, 6, 0, 6), region.boundsForAnalysis());
        // The notch's vertex, a point on the +X edge, one on a slanted edge; then two in the notch.
        assertBlocks(region, true, 3, 0, 3, 6, 0, 3, 1, 0, 5);
        // At z = 4 the notch lies between x 2 and 4, and at z = 5 between x 1 and 5, so (3,0,4)
        // and (2,0,5) are open; (3,1,1) is one layer too high.
        assertBlocks(region, false, 3, 0, 4, 2, 0, 5, 3, 1, 1);
        // The 7 by 7 square holds 49 blocks; the notch's open gaps hold 1, 3 and 5 blocks at z =
        // 4, 5 and 6.
        assertEquals(49 - 9, countInside(region));
    }

    @Test
    void polygonMinMaxSetsItsHeightInEitherOrder() {
        SelectionRegion region = concavePolygon();
        // The height is given as 70 then 60, and the region still spans y 60..70.
        region.applyMinMax(70, 60);

        assertEquals(new VoxelBounds(0, 60, 0, 6, 70, 6), region.boundsForAnalysis());
        // (3,0,1) is inside the outline but below y 60; (3,65,4) is within the height range but in
        // the notch.
        assertBlocks(region, false, 3, 0, 1, 3, 65, 4);
        // That is 11 layers, y 60..70, of the 40 blocks the flat polygon holds.
        assertEquals(11 * 40, countInside(region));
    }

    @Test
    void ellipsoidReachesHalfABlockPastEachRadius() {
        SelectionRegion region = new SelectionRegion(RegionShape.ELLIPSOID);
        region.applyEllipsoidCenter(new class_243(10, 64, 10));
        // The y radius of -2 still gives y bounds 62..66, the same as a radius of 2.
        region.applyEllipsoidRadii(new class_243(3, -2, 1));

        // The bounds are centre ± radius per axis, without the extra half block the membership
        // test allows.
        assertEquals(new VoxelBounds(7, 62, 9, 13, 66, 11), region.boundsForAnalysis());
        assertBlocks(region, true, 13, 64, 10, 10, 66, 10, 13, 65, 10); // 9/12.25 + 1/6.25 <= 1
        assertBlocks(region, false, 13, 64, 11); // 9/12.25 + 1/2.25 > 1
        // dz = 0: 7 + 2*7 + 2*5 blocks; dz = +-1: 5 + 2*5 each.
        assertEquals(61, countInside(region));
    }

    @Test
    void cylinderRadiiApplyPerAxisOnTheCenterLayer() {
        SelectionRegion region = cylinder(null, null);

        // The x reach of 3 and z reach of 1 give the bounds around centre (0, 0), on the one layer
        // 64.
        assertEquals(new VoxelBounds(-3, 64, -1, 3, 64, 1), region.boundsForAnalysis());
        assertBlocks(region, true, 3, 64, 0, 2, 64, 1); // 9/9 on the rim; 4/9 + 1/2.25
        // (3,64,1) gives 9/9 + 1/2.25 > 1, (0,64,2) is past the z reach, and (0,65,0) is above the
        // only layer.
        assertBlocks(region, false, 3, 64, 1, 0, 64, 2, 0, 65, 0);
        // There are 7 blocks on z = 0; on z = ±1, x²/9 + 1/2.25 <= 1 allows |x| <= 2, so 5 blocks
        // on each.
        assertEquals(7 + 2 * 5, countInside(region));
    }

    @Test
    void cylinderMinMaxSetsItsHeightInEitherOrder() {
        // Passing 66 then 60 still gives y 60..66.
        SelectionRegion region = cylinder(66, 60);

        assertEquals(new VoxelBounds(-3, 60, -1, 3, 66, 1), region.boundsForAnalysis());
        // The 17 blocks of one layer times the 7 layers from 60 to 66.
        assertEquals(7 * 17, countInside(region));
    }

    @Test
    void polyhedronHoldsTheBlocksOnTheInnerSideOfEveryFace() {
        SelectionRegion region = tetrahedron();

        // The corners span 0..6 on each axis, so the bounds are their per-axis min and max.
        assertEquals(new VoxelBounds(0, 0, 0, 6, 6, 6), region.boundsForAnalysis());
        assertBlocks(region, true, 0, 0, 0, 2, 2, 2, 6, 0, 0);
        // (3,2,2) sums to 7, past the slanted face; (-1,0,0) is behind the x = 0 face.
        assertBlocks(region, false, 3, 2, 2, -1, 0, 0);
        assertEquals(84, countInside(region)); // x + y + z <= 6: C(9, 3)
    }

    @Test
    void incompleteShapesHaveNoBoundsAndHoldNothing() {
        SelectionRegion cuboid = new SelectionRegion(RegionShape.CUBOID);
        cuboid.applyPoint3D(0, new class_243(2, 64, 2));
        SelectionRegion ellipsoid = new SelectionRegion(RegionShape.ELLIPSOID);
        ellipsoid.applyEllipsoidCenter(new class_243(2, 64, 2));
        // A y radius of 0.005 is counted as too small; the test expects this ellipsoid to have no
        // bounds.
        ellipsoid.applyEllipsoidRadii(new class_243(3, 0.005, 3));
        SelectionRegion cylinder = new SelectionRegion(RegionShape.CYLINDER);
        // The cylinder has a centre but no radii.
        cylinder.applyCylinderCenter(new class_243(2, 64, 2));
        SelectionRegion polyhedron = tetrahedron();
        polyhedron.applyPoint3D(0, new class_243(2, 64, 2)); // point 0 starts again, without faces

        for (SelectionRegion region : List.of(cuboid, ellipsoid, cylinder, polyhedron)) {
            // Each region must give null bounds and must not even hold the point it was given.
            assertNull(region.boundsForAnalysis(), region.shape().name());
            assertFalse(region.containsBlock(2, 64, 2), region.shape().name());
        }
    }
}
