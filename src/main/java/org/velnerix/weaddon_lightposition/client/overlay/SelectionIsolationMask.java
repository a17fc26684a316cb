/*
 * Tests whether block coordinates fall inside a selection shape, using a snapshot of the shape's
 * parameters taken once in create. create copies the polygon points and polyhedron vertices,
 * precomputes the polyhedron face planes and derives an inclusive integer bounding box; it returns
 * null when the shape is missing or the box comes out empty. containsBlock first rejects anything
 * outside that box, then dispatches on the shape to an exact per-shape test. Only the fields that
 * belong to the chosen shape take part in the test; the others are carried along.
 */
package org.velnerix.weaddon_lightposition.client.overlay;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2338;
import net.minecraft.class_243;

public final class SelectionIsolationMask {
    private final RegionShape shape;
    /**
     * Inclusive block box derived from the shape; every containment test checks it first, so a
     * block outside it is never reported as inside even if the exact test would accept it.
     */
    private final VoxelBounds bounds;

    // Cuboid snapshot.
    private final class_2338 cuboidPos1;
    private final class_2338 cuboidPos2;

    // Polygon snapshot.
    private final List<Point2i> polygonPoints;
    private final int polygonMinY;
    private final int polygonMaxY;
    /**
     * When false, polygonMinY and polygonMaxY are ignored and the vertical range collapses to the
     * single layer y = 0.
     */
    private final boolean polygonHasMinMax;

    // Ellipsoid snapshot.
    private final class_243 ellipsoidCenter;
    private final class_243 ellipsoidRadii;

    // Cylinder snapshot.
    private final class_243 cylinderCenter;
    private final double cylinderRadiusX;
    private final double cylinderRadiusZ;
    /**
     * A null limit falls back to the floor of the center's y coordinate, so with both null the
     * cylinder is one block layer tall.
     */
    private final Integer cylinderMinY;
    private final Integer cylinderMaxY;

    // Polyhedron snapshot.
    private final Map<Integer, class_243> polyhedronVertices;
    /**
     * Face planes oriented so the inside of the solid lies below each one; empty for every other
     * shape, or when there are fewer than four vertices or no usable faces.
     */
    private final List<PolyPlane> polyhedronPlanes;

    private SelectionIsolationMask(
            RegionShape shape,
            VoxelBounds bounds,
            class_2338 cuboidPos1,
            class_2338 cuboidPos2,
            List<Point2i> polygonPoints,
            int polygonMinY,
            int polygonMaxY,
            boolean polygonHasMinMax,
            class_243 ellipsoidCenter,
            class_243 ellipsoidRadii,
            class_243 cylinderCenter,
            double cylinderRadiusX,
            double cylinderRadiusZ,
            Integer cylinderMinY,
            Integer cylinderMaxY,
            Map<Integer, class_243> polyhedronVertices,
            List<PolyPlane> polyhedronPlanes
    ) {
        this.shape = shape;
        this.bounds = bounds;
        this.cuboidPos1 = cuboidPos1;
        this.cuboidPos2 = cuboidPos2;
        this.polygonPoints = polygonPoints;
        this.polygonMinY = polygonMinY;
        this.polygonMaxY = polygonMaxY;
        this.polygonHasMinMax = polygonHasMinMax;
        this.ellipsoidCenter = ellipsoidCenter;
        this.ellipsoidRadii = ellipsoidRadii;
        this.cylinderCenter = cylinderCenter;
        this.cylinderRadiusX = cylinderRadiusX;
        this.cylinderRadiusZ = cylinderRadiusZ;
        this.cylinderMinY = cylinderMinY;
        this.cylinderMaxY = cylinderMaxY;
        this.polyhedronVertices = polyhedronVertices;
        this.polyhedronPlanes = polyhedronPlanes;
    }

    /**
     * Factory and the only caller of the private constructor, so every instance has non-null
     * bounds with positive volume. Null lists and maps become empty ones; List.copyOf and
     * Map.copyOf throw NullPointerException on null elements, keys or values.
     */
    static SelectionIsolationMask create(
            RegionShape shape,
            class_2338 cuboidPos1,
            class_2338 cuboidPos2,
            List<Point2i> polygonPoints,
            int polygonMinY,
            int polygonMaxY,
            boolean polygonHasMinMax,
            class_243 ellipsoidCenter,
            class_243 ellipsoidRadii,
            class_243 cylinderCenter,
            double cylinderRadiusX,
            double cylinderRadiusZ,
            Integer cylinderMinY,
            Integer cylinderMaxY,
            Map<Integer, class_243> polyhedronVertices,
            List<int[]> polyhedronFaces
    ) {
        if (shape == null) {
            return null;
        }

        List<Point2i> polygonSnapshot = polygonPoints == null ? List.of() : List.copyOf(polygonPoints);
        Map<Integer, class_243> polyhedronSnapshot = polyhedronVertices == null ? Map.of() : Map.copyOf(polyhedronVertices);

        // Planes are built from the copied vertex map, so they stay consistent with the bounds
        // computed from that same copy.
        List<PolyPlane> polyhedronPlanes = shape == RegionShape.POLYHEDRON
                ? buildPolyhedronPlanes(polyhedronSnapshot, polyhedronFaces)
                : List.of();

        VoxelBounds bounds = buildBounds(
                shape,
                cuboidPos1,
                cuboidPos2,
                polygonSnapshot,
                polygonMinY,
                polygonMaxY,
                polygonHasMinMax,
                ellipsoidCenter,
                ellipsoidRadii,
                cylinderCenter,
                cylinderRadiusX,
                cylinderRadiusZ,
                cylinderMinY,
                cylinderMaxY,
                polyhedronSnapshot
        );
        // A degenerate shape, such as a missing cuboid corner, an empty polygon or radii under
        // 0.01, yields no mask at all rather than a mask that matches nothing.
        if (bounds == null || bounds.volume() <= 0L) {
            return null;
        }

        return new SelectionIsolationMask(
                shape,
                bounds,
                cuboidPos1 == null ? null : cuboidPos1.method_10062(),
                cuboidPos2 == null ? null : cuboidPos2.method_10062(),
                polygonSnapshot,
                polygonMinY,
                polygonMaxY,
                polygonHasMinMax,
                ellipsoidCenter,
                ellipsoidRadii,
                cylinderCenter,
                cylinderRadiusX,
                cylinderRadiusZ,
                cylinderMinY,
                cylinderMaxY,
                polyhedronSnapshot,
                polyhedronPlanes
        );
    }

    public VoxelBounds bounds() {
        return bounds;
    }

    public boolean containsBlock(class_2338 pos) {
        return pos != null && containsBlock(pos.method_10263(), pos.method_10264(), pos.method_10260());
    }

    /**
     * The inclusive box check prunes cheaply before the per-shape test. The switch is exhaustive
     * over RegionShape, so a new constant needs a case here and in buildBounds.
     */
    public boolean containsBlock(int x, int y, int z) {
        if (bounds == null) {
            return false;
        }
        if (x < bounds.minX() || x > bounds.maxX()
                || y < bounds.minY() || y > bounds.maxY()
                || z < bounds.minZ() || z > bounds.maxZ()) {
            return false;
        }

        return switch (shape) {
            // The cuboid's bounds are the cuboid itself, so passing the box check is enough.
            case CUBOID -> true;
            case POLYGON_2D -> containsPolygon(x, y, z);
            case ELLIPSOID -> containsEllipsoid(x, y, z);
            case CYLINDER -> containsCylinder(x, y, z);
            case POLYHEDRON -> containsPolyhedron(x, y, z);
        };
    }

    private boolean containsPolygon(int x, int y, int z) {
        if (polygonPoints.isEmpty()) {
            return false;
        }
        // Without min/max the prism is the single layer y = 0, matching boundsForPolygon; reversed
        // limits are swapped so either order works.
        int minY = polygonHasMinMax ? polygonMinY : 0;
        int maxY = polygonHasMinMax ? polygonMaxY : 0;
        if (maxY < minY) {
            int tmp = minY;
            minY = maxY;
            maxY = tmp;
        }
        // The cheap y range check runs before the XZ point-in-polygon test.
        return y >= minY && y <= maxY && SelectionRegion.polygonContainsXZ(polygonPoints, x, z);
    }

    private boolean containsEllipsoid(int x, int y, int z) {
        if (ellipsoidCenter == null || ellipsoidRadii == null) {
            return false;
        }
        double rx = Math.abs(ellipsoidRadii.method_10216());
        double ry = Math.abs(ellipsoidRadii.method_10214());
        double rz = Math.abs(ellipsoidRadii.method_10215());
        // Radii under 0.01 on any axis make the ellipsoid contain nothing; boundsForEllipsoid uses
        // the same cutoff to return null.
        if (rx < 0.01 || ry < 0.01 || rz < 0.01) {
            return false;
        }
        // Adding half a block lets a block count when its integer coordinate is within half a
        // block of the surface. Example: center (0,0,0) and radii (2,2,2) give 2.5; block (2,1,1)
        // scores (4+1+1)/6.25 = 0.96 and is inside, while (2,2,0) scores 8/6.25 = 1.28 and is
        // outside.
        double voxelRadiusX = rx + 0.5;
        double voxelRadiusY = ry + 0.5;
        double voxelRadiusZ = rz + 0.5;

        double dx = x - ellipsoidCenter.method_10216();
        double dy = y - ellipsoidCenter.method_10214();
        double dz = z - ellipsoidCenter.method_10215();
        double value = (dx * dx) / (voxelRadiusX * voxelRadiusX)
                + (dy * dy) / (voxelRadiusY * voxelRadiusY)
                + (dz * dz) / (voxelRadiusZ * voxelRadiusZ);
        // The tiny slack above 1 keeps blocks lying exactly on the surface from being lost to
        // floating-point rounding.
        return value <= 1.000000001;
    }

    private boolean containsCylinder(int x, int y, int z) {
        if (cylinderCenter == null || cylinderRadiusX <= 0.0 || cylinderRadiusZ <= 0.0) {
            return false;
        }
        // Missing limits default to the floored center y, as in boundsForCylinder; for example,
        // center y 64.7 with only maxY 70 gives the range 64..70.
        int centerY = (int) Math.floor(cylinderCenter.method_10214());
        int minY = cylinderMinY != null ? cylinderMinY : centerY;
        int maxY = cylinderMaxY != null ? cylinderMaxY : centerY;
        if (maxY < minY) {
            int tmp = minY;
            minY = maxY;
            maxY = tmp;
        }
        if (y < minY || y > maxY) {
            return false;
        }

        // Same half-block widening and tolerance as the ellipsoid, applied only to the horizontal
        // ellipse, since y has already been limited above.
        double voxelRadiusX = cylinderRadiusX + 0.5;
        double voxelRadiusZ = cylinderRadiusZ + 0.5;
        double dx = x - cylinderCenter.method_10216();
        double dz = z - cylinderCenter.method_10215();
        double value = (dx * dx) / (voxelRadiusX * voxelRadiusX)
                + (dz * dz) / (voxelRadiusZ * voxelRadiusZ);
        return value <= 1.000000001;
    }

    /**
     * A block is inside when it lies on or below every face plane; lying above any one plane
     * rejects it, and an empty plane list means nothing is inside.
     */
    private boolean containsPolyhedron(int x, int y, int z) {
        if (polyhedronPlanes.isEmpty()) {
            return false;
        }
        for (PolyPlane plane : polyhedronPlanes) {
            if (plane.above(x, y, z)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Picks the per-shape bounding box; a null result makes create return null.
     */
    private static VoxelBounds buildBounds(
            RegionShape shape,
            class_2338 cuboidPos1,
            class_2338 cuboidPos2,
            List<Point2i> polygonPoints,
            int polygonMinY,
            int polygonMaxY,
            boolean polygonHasMinMax,
            class_243 ellipsoidCenter,
            class_243 ellipsoidRadii,
            class_243 cylinderCenter,
            double cylinderRadiusX,
            double cylinderRadiusZ,
            Integer cylinderMinY,
            Integer cylinderMaxY,
            Map<Integer, class_243> polyhedronVertices
    ) {
        return switch (shape) {
            case CUBOID -> boundsForCuboid(cuboidPos1, cuboidPos2);
            case POLYGON_2D -> boundsForPolygon(polygonPoints, polygonMinY, polygonMaxY, polygonHasMinMax);
            case ELLIPSOID -> boundsForEllipsoid(ellipsoidCenter, ellipsoidRadii);
            case CYLINDER -> boundsForCylinder(cylinderCenter, cylinderRadiusX, cylinderRadiusZ, cylinderMinY, cylinderMaxY);
            case POLYHEDRON -> boundsForPolyhedron(polyhedronVertices);
        };
    }

    /**
     * Per-axis min and max make the box independent of corner order, and both corners are
     * included.
     */
    private static VoxelBounds boundsForCuboid(class_2338 pos1, class_2338 pos2) {
        if (pos1 == null || pos2 == null) {
            return null;
        }
        return new VoxelBounds(
                Math.min(pos1.method_10263(), pos2.method_10263()),
                Math.min(pos1.method_10264(), pos2.method_10264()),
                Math.min(pos1.method_10260(), pos2.method_10260()),
                Math.max(pos1.method_10263(), pos2.method_10263()),
                Math.max(pos1.method_10264(), pos2.method_10264()),
                Math.max(pos1.method_10260(), pos2.method_10260())
        );
    }

    private static VoxelBounds boundsForPolygon(List<Point2i> points, int polygonMinY, int polygonMaxY, boolean polygonHasMinMax) {
        if (points == null || points.isEmpty()) {
            return null;
        }
        // The sentinels are replaced by the first point, which the empty check guarantees exists.
        int minX = Integer.MAX_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxZ = Integer.MIN_VALUE;
        for (Point2i point : points) {
            minX = Math.min(minX, point.x());
            minZ = Math.min(minZ, point.z());
            maxX = Math.max(maxX, point.x());
            maxZ = Math.max(maxZ, point.z());
        }

        int minY = polygonHasMinMax ? polygonMinY : 0;
        int maxY = polygonHasMinMax ? polygonMaxY : 0;
        if (maxY < minY) {
            int tmp = minY;
            minY = maxY;
            maxY = tmp;
        }
        return new VoxelBounds(minX, minY, minZ, maxX, maxY, maxZ);
    }

    private static VoxelBounds boundsForEllipsoid(class_243 center, class_243 radii) {
        if (center == null || radii == null) {
            return null;
        }
        double rx = Math.abs(radii.method_10216());
        double ry = Math.abs(radii.method_10214());
        double rz = Math.abs(radii.method_10215());
        if (rx < 0.01 || ry < 0.01 || rz < 0.01) {
            return null;
        }
        // Floor of the low edge and ceil of the high edge round outward to whole blocks; for
        // example, center x 10.5 with radius 3 gives x 7..14.
        return new VoxelBounds(
                (int) Math.floor(center.method_10216() - rx),
                (int) Math.floor(center.method_10214() - ry),
                (int) Math.floor(center.method_10215() - rz),
                (int) Math.ceil(center.method_10216() + rx),
                (int) Math.ceil(center.method_10214() + ry),
                (int) Math.ceil(center.method_10215() + rz)
        );
    }

    private static VoxelBounds boundsForCylinder(class_243 center, double radiusX, double radiusZ, Integer minYValue, Integer maxYValue) {
        if (center == null || radiusX <= 0.0 || radiusZ <= 0.0) {
            return null;
        }
        int centerY = (int) Math.floor(center.method_10214());
        int minY = minYValue != null ? minYValue : centerY;
        int maxY = maxYValue != null ? maxYValue : centerY;
        if (maxY < minY) {
            int tmp = minY;
            minY = maxY;
            maxY = tmp;
        }
        // The horizontal extent rounds outward as for the ellipsoid; the vertical extent is the
        // resolved and ordered integer range.
        return new VoxelBounds(
                (int) Math.floor(center.method_10216() - radiusX),
                minY,
                (int) Math.floor(center.method_10215() - radiusZ),
                (int) Math.ceil(center.method_10216() + radiusX),
                maxY,
                (int) Math.ceil(center.method_10215() + radiusZ)
        );
    }

    private static VoxelBounds boundsForPolyhedron(Map<Integer, class_243> vertices) {
        if (vertices == null || vertices.isEmpty()) {
            return null;
        }
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        int maxZ = Integer.MIN_VALUE;
        // Flooring and ceiling each vertex round the box outward, so a vertex at x 2.3 widens the
        // box to cover both x 2 and x 3.
        for (class_243 vertex : vertices.values()) {
            minX = Math.min(minX, (int) Math.floor(vertex.method_10216()));
            minY = Math.min(minY, (int) Math.floor(vertex.method_10214()));
            minZ = Math.min(minZ, (int) Math.floor(vertex.method_10215()));
            maxX = Math.max(maxX, (int) Math.ceil(vertex.method_10216()));
            maxY = Math.max(maxY, (int) Math.ceil(vertex.method_10214()));
            maxZ = Math.max(maxZ, (int) Math.ceil(vertex.method_10215()));
        }
        return new VoxelBounds(minX, minY, minZ, maxX, maxY, maxZ);
    }

    private static List<PolyPlane> buildPolyhedronPlanes(Map<Integer, class_243> vertices, List<int[]> faces) {
        // With fewer than four vertices, or without faces, no planes are built and the polyhedron
        // contains nothing.
        if (vertices == null || vertices.size() < 4 || faces == null || faces.isEmpty()) {
            return List.of();
        }

        // The vertex average only decides which side of each face is inside, so faces are oriented
        // correctly only when this point lies within the solid.
        class_243 centroidSum = class_243.field_1353;
        for (class_243 vertex : vertices.values()) {
            centroidSum = centroidSum.method_1019(vertex);
        }
        class_243 centroid = centroidSum.method_1021(1.0 / vertices.size());

        ArrayList<PolyPlane> planes = new ArrayList<>();
        for (int[] face : faces) {
            // Faces with fewer than three indices, or that reference absent vertex ids, are
            // skipped; only the first three vertices of a face define its plane.
            if (face == null || face.length < 3) {
                continue;
            }

            class_243 a = vertices.get(face[0]);
            class_243 b = vertices.get(face[1]);
            class_243 c = vertices.get(face[2]);
            if (a == null || b == null || c == null) {
                continue;
            }

            // Faces whose first three vertices give a near-zero normal, such as collinear points,
            // are dropped because that normal has no usable direction.
            class_243 normal = b.method_1020(a).method_1036(c.method_1020(a));
            if (normal.method_1027() < 1.0e-10) {
                continue;
            }
            normal = normal.method_1029();
            // Using the largest of the three vertex projections as the offset keeps all three
            // vertices on or below the plane.
            double offset = Math.max(normal.method_1026(a), Math.max(normal.method_1026(b), normal.method_1026(c)));

            // If the centroid projects beyond the offset, the normal is negated and the offset
            // recomputed, so that being above a plane always means being outside.
            if (normal.method_1026(centroid) > offset) {
                normal = normal.method_1021(-1.0);
                offset = Math.max(normal.method_1026(a), Math.max(normal.method_1026(b), normal.method_1026(c)));
            }

            planes.add(new PolyPlane(normal, offset));
        }

        return planes.isEmpty() ? List.of() : List.copyOf(planes);
    }

    /**
     * A half-space: a point whose projection onto normal exceeds maxDot by more than 1e-9 is
     * outside, and the slack keeps blocks lying on a face inside.
     */
    private record PolyPlane(class_243 normal, double maxDot) {
        private boolean above(int x, int y, int z) {
            double dot = normal.field_1352 * x + normal.field_1351 * y + normal.field_1350 * z;
            return dot > maxDot + 1.0e-9;
        }
    }
}
