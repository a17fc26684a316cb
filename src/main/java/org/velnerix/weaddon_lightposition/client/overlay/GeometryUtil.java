/*
 * Builds lists of LineSegment records for wireframe overlays: box edges, rings on box surfaces,
 * padded point cubes, ellipse loops in the three axis planes, closed polygon outlines, and the
 * outer shell of a voxel set given as a predicate. Every builder appends to a list the caller
 * passes in and returns nothing, so several shapes can be collected into one list. Most shapes
 * have one public overload taking a raw colour, which leaves the slot null, and one taking an
 * OverlayColorSlot whose colour comes from OverlayRenderStyle.color. Both feed a private worker
 * that stores colour and slot together. Separate helpers size the geometry: grid spacing, segment
 * estimates, ellipsoid sample counts and cylinder segment counts.
 */
package org.velnerix.weaddon_lightposition.client.overlay;

import java.util.HashSet;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_243;

public final class GeometryUtil {
	private GeometryUtil() {
	}

	/**
	 * Tests integer cell coordinates. addVoxelShellSegments also calls it one cell beyond the
	 * scanned bounds, so it must give an answer for those neighbours too.
	 */
	@FunctionalInterface
	public interface VoxelPredicate {
		boolean test(int x, int y, int z);
	}

	/**
	 * Floors each component rather than casting, so negative coordinates map to the cell below:
	 * -0.2 becomes -1, where a plain cast would give 0.
	 */
	public static class_2338 toBlockPos(class_243 point) {
		return new class_2338((int) Math.floor(point.method_10216()), (int) Math.floor(point.method_10214()), (int) Math.floor(point.method_10215()));
	}

	/**
	 * Offsets the integer corner by half a unit on each axis; (3, 64, -2) gives (3.5, 64.5, -1.5).
	 */
	public static class_243 toBlockCenter(class_2338 pos) {
		return new class_243(pos.method_10263() + 0.5D, pos.method_10264() + 0.5D, pos.method_10260() + 0.5D);
	}

	/**
	 * Adds 0.5 without flooring first, so the result is a cell centre only when the point already
	 * sits on a cell corner; (2.3, 0, 0) gives (2.8, 0.5, 0.5).
	 */
	public static class_243 toBlockCenter(class_243 point) {
		return new class_243(point.method_10216() + 0.5D, point.method_10214() + 0.5D, point.method_10215() + 0.5D);
	}

	/**
	 * Rounds to the nearest integer with a floor of 1, and maps NaN, infinities, zero and
	 * negatives to 1, so the result can serve as a loop step or divisor. For example, 2.4 gives 2,
	 * and 0.3 rounds to 0 and is raised to 1.
	 */
	public static int toGridSpacing(double spacing) {
		if (!Double.isFinite(spacing) || spacing <= 0.0D) {
			return 1;
		}

		return Math.max(1, (int) Math.round(spacing));
	}

	/**
	 * Counts the rings addSurfaceGrid emits, 4 lines per interior level on each axis when each
	 * size equals max minus min, plus the 12 edges of addBoxEdges. Sizes 10, 5, 1 at spacing 2
	 * give interior counts 4, 2, 0, for 12 + 4*6 = 36. Spacing must be nonzero or the division
	 * throws.
	 */
	public static int estimateGridLineSegments(int sizeX, int sizeY, int sizeZ, int spacing) {
		int xInterior = Math.max(0, (sizeX - 1) / spacing);
		int yInterior = Math.max(0, (sizeY - 1) / spacing);
		int zInterior = Math.max(0, (sizeZ - 1) / spacing);

		return 12 + 4 * (xInterior + yInterior + zInterior);
	}

	/**
	 * Maps a radius to 0 to 3 samples using the thresholds 1.5, 3.5 and 6.5; 5.0 gives 2, and 6.5
	 * or more gives 3. NaN fails every comparison and so also gives 3.
	 */
	public static int ellipsoidAxisSamples(double radius) {
		if (radius < 1.5D) {
			return 0;
		}

		if (radius < 3.5D) {
			return 1;
		}

		if (radius < 6.5D) {
			return 2;
		}

		return 3;
	}

	/**
	 * Returns sqrt(1 - (offset/radius)^2), clamped to 0 at or beyond the radius and for
	 * non-positive radii. Offset 3 with radius 5 gives sqrt(1 - 0.36) = 0.8.
	 */
	public static double ellipsoidFactor(double offset, double radius) {
		if (radius <= 0.0D) {
			return 0.0D;
		}

		double ratio = offset / radius;
		double value = 1.0D - ratio * ratio;

		if (value <= 0.0D) {
			return 0.0D;
		}

		return Math.sqrt(value);
	}

	public static int cylinderRadialSegments(double radius) {
		// Uses about 8 segments per unit of radius, rounded up, then clamps the count to
		// CYLINDER_MAX_SEGMENTS. The outer lower bound of 24 wins even if that cap is smaller;
		// radius 5 gives 40 before the cap.
		int computed = (int) Math.ceil(radius * 8.0D);
		return Math.max(24, Math.min(OverlayRenderStyle.CYLINDER_MAX_SEGMENTS, computed));
	}

	/**
	 * Stores the raw colour with a null slot.
	 */
	public static void addLine(List<LineSegment> segments, class_243 from, class_243 to, int color, float width) {
		segments.add(new LineSegment(from, to, color, width, null));
	}

	/**
	 * Resolves the slot's colour now and also keeps the slot on the segment.
	 */
	public static void addLine(List<LineSegment> segments, class_243 from, class_243 to, OverlayColorSlot slot, float width) {
		segments.add(new LineSegment(from, to, OverlayRenderStyle.color(slot), width, slot));
	}

	/**
	 * Outlines only the boundary of the cells that inside accepts within the inclusive bounds.
	 * Each accepted cell adds the four edges of every face whose neighbour is rejected. Edges go
	 * into a set keyed by a direction-independent EdgeKey, so an edge shared by two faces or by
	 * adjacent cells is emitted only once. Edges between coplanar exposed faces are still drawn,
	 * so a flat wall shows every cell outline. Output order follows HashSet iteration, not scan
	 * order.
	 */
	public static void addVoxelShellSegments(
			List<LineSegment> segments,
			int minX,
			int minY,
			int minZ,
			int maxX,
			int maxY,
			int maxZ,
			VoxelPredicate inside,
			OverlayColorSlot slot,
			float width
	) {
		// An empty or inverted range on any axis emits nothing.
		if (minX > maxX || minY > maxY || minZ > maxZ) {
			return;
		}

		HashSet<EdgeKey> edges = new HashSet<>();

		for (int x = minX; x <= maxX; x++) {
			for (int y = minY; y <= maxY; y++) {
				for (int z = minZ; z <= maxZ; z++) {
					if (!inside.test(x, y, z)) {
						continue;
					}

					if (!inside.test(x + 1, y, z)) {
						addFaceXPlus(edges, x, y, z);
					}

					if (!inside.test(x - 1, y, z)) {
						addFaceXMinus(edges, x, y, z);
					}

					if (!inside.test(x, y + 1, z)) {
						addFaceYPlus(edges, x, y, z);
					}

					if (!inside.test(x, y - 1, z)) {
						addFaceYMinus(edges, x, y, z);
					}

					if (!inside.test(x, y, z + 1)) {
						addFaceZPlus(edges, x, y, z);
					}

					if (!inside.test(x, y, z - 1)) {
						addFaceZMinus(edges, x, y, z);
					}
				}
			}
		}

		for (EdgeKey edge : edges) {
			addLine(
					segments,
					new class_243(edge.ax(), edge.ay(), edge.az()),
					new class_243(edge.bx(), edge.by(), edge.bz()),
					slot,
					width
			);
		}
	}

	/**
	 * The +X face lies on plane x+1 and spans y..y+1 and z..z+1. Its edges are walked as a loop,
	 * but direction stops mattering once EdgeKey normalises each edge.
	 */
	private static void addFaceXPlus(HashSet<EdgeKey> edges, int x, int y, int z) {
		int fx = x + 1;

		addEdge(edges, fx, y, z, fx, y + 1, z);
		addEdge(edges, fx, y + 1, z, fx, y + 1, z + 1);
		addEdge(edges, fx, y + 1, z + 1, fx, y, z + 1);
		addEdge(edges, fx, y, z + 1, fx, y, z);
	}

	/**
	 * The -X face uses the cell's own x plane, so it coincides with the +X face of the cell at
	 * x-1, and their edges merge in the set.
	 */
	private static void addFaceXMinus(HashSet<EdgeKey> edges, int x, int y, int z) {
		int fx = x;

		addEdge(edges, fx, y, z, fx, y + 1, z);
		addEdge(edges, fx, y + 1, z, fx, y + 1, z + 1);
		addEdge(edges, fx, y + 1, z + 1, fx, y, z + 1);
		addEdge(edges, fx, y, z + 1, fx, y, z);
	}

	/**
	 * Uses the same loop pattern on plane y+1, spanning x and z.
	 */
	private static void addFaceYPlus(HashSet<EdgeKey> edges, int x, int y, int z) {
		int fy = y + 1;

		addEdge(edges, x, fy, z, x + 1, fy, z);
		addEdge(edges, x + 1, fy, z, x + 1, fy, z + 1);
		addEdge(edges, x + 1, fy, z + 1, x, fy, z + 1);
		addEdge(edges, x, fy, z + 1, x, fy, z);
	}

	/**
	 * Uses plane y, matching the +Y face of the cell below.
	 */
	private static void addFaceYMinus(HashSet<EdgeKey> edges, int x, int y, int z) {
		int fy = y;

		addEdge(edges, x, fy, z, x + 1, fy, z);
		addEdge(edges, x + 1, fy, z, x + 1, fy, z + 1);
		addEdge(edges, x + 1, fy, z + 1, x, fy, z + 1);
		addEdge(edges, x, fy, z + 1, x, fy, z);
	}

	/**
	 * Uses plane z+1, spanning x and y.
	 */
	private static void addFaceZPlus(HashSet<EdgeKey> edges, int x, int y, int z) {
		int fz = z + 1;

		addEdge(edges, x, y, fz, x + 1, y, fz);
		addEdge(edges, x + 1, y, fz, x + 1, y + 1, fz);
		addEdge(edges, x + 1, y + 1, fz, x, y + 1, fz);
		addEdge(edges, x, y + 1, fz, x, y, fz);
	}

	/**
	 * Uses plane z, matching the +Z face of the cell at z-1.
	 */
	private static void addFaceZMinus(HashSet<EdgeKey> edges, int x, int y, int z) {
		int fz = z;

		addEdge(edges, x, y, fz, x + 1, y, fz);
		addEdge(edges, x + 1, y, fz, x + 1, y + 1, fz);
		addEdge(edges, x + 1, y + 1, fz, x, y + 1, fz);
		addEdge(edges, x, y + 1, fz, x, y, fz);
	}

	/**
	 * Normalises endpoint order through EdgeKey.of, so an edge given in either direction collapses
	 * to one set entry.
	 */
	private static void addEdge(HashSet<EdgeKey> edges, int x1, int y1, int z1, int x2, int y2, int z2) {
		edges.add(EdgeKey.of(x1, y1, z1, x2, y2, z2));
	}

	public static void addBoxEdges(List<LineSegment> segments, double minX, double minY, double minZ, double maxX, double maxY, double maxZ, int color, float width) {
		addBoxEdges(segments, minX, minY, minZ, maxX, maxY, maxZ, null, color, width);
	}

	public static void addBoxEdges(List<LineSegment> segments, double minX, double minY, double minZ, double maxX, double maxY, double maxZ, OverlayColorSlot slot, float width) {
		addBoxEdges(segments, minX, minY, minZ, maxX, maxY, maxZ, slot, OverlayRenderStyle.color(slot), width);
	}

	/**
	 * Each corner is named pXYZ, where a digit is 1 when that axis takes its max and 0 when it
	 * takes its min. Emits the four minY edges, then the four maxY edges, then the four verticals.
	 * Min and max are not checked, so swapped bounds still produce the same box.
	 */
	private static void addBoxEdges(List<LineSegment> segments, double minX, double minY, double minZ, double maxX, double maxY, double maxZ, OverlayColorSlot slot, int color, float width) {
		class_243 p000 = new class_243(minX, minY, minZ);
		class_243 p001 = new class_243(minX, minY, maxZ);
		class_243 p010 = new class_243(minX, maxY, minZ);
		class_243 p011 = new class_243(minX, maxY, maxZ);

		class_243 p100 = new class_243(maxX, minY, minZ);
		class_243 p101 = new class_243(maxX, minY, maxZ);
		class_243 p110 = new class_243(maxX, maxY, minZ);
		class_243 p111 = new class_243(maxX, maxY, maxZ);

		addLineWithOptionalSlot(segments, p000, p100, slot, color, width);
		addLineWithOptionalSlot(segments, p100, p101, slot, color, width);
		addLineWithOptionalSlot(segments, p101, p001, slot, color, width);
		addLineWithOptionalSlot(segments, p001, p000, slot, color, width);

		addLineWithOptionalSlot(segments, p010, p110, slot, color, width);
		addLineWithOptionalSlot(segments, p110, p111, slot, color, width);
		addLineWithOptionalSlot(segments, p111, p011, slot, color, width);
		addLineWithOptionalSlot(segments, p011, p010, slot, color, width);

		addLineWithOptionalSlot(segments, p000, p010, slot, color, width);
		addLineWithOptionalSlot(segments, p100, p110, slot, color, width);
		addLineWithOptionalSlot(segments, p101, p111, slot, color, width);
		addLineWithOptionalSlot(segments, p001, p011, slot, color, width);
	}

	public static void addSurfaceGrid(List<LineSegment> segments, int minX, int minY, int minZ, int maxX, int maxY, int maxZ, int spacing, int color, float width) {
		addSurfaceGrid(segments, minX, minY, minZ, maxX, maxY, maxZ, spacing, null, color, width);
	}

	public static void addSurfaceGrid(List<LineSegment> segments, int minX, int minY, int minZ, int maxX, int maxY, int maxZ, int spacing, OverlayColorSlot slot, float width) {
		addSurfaceGrid(segments, minX, minY, minZ, maxX, maxY, maxZ, spacing, slot, OverlayRenderStyle.color(slot), width);
	}

	/**
	 * At each interior level on each axis, starting at min plus spacing and stopping strictly
	 * before max, draws a four-line ring around the box in the plane of that level. With min 0,
	 * max 5 and spacing 2, the levels are 2 and 4. The box's own outer edges are left to
	 * addBoxEdges. Spacing must be positive for the loops to advance, as toGridSpacing guarantees.
	 */
	private static void addSurfaceGrid(List<LineSegment> segments, int minX, int minY, int minZ, int maxX, int maxY, int maxZ, int spacing, OverlayColorSlot slot, int color, float width) {
		for (int y = minY + spacing; y < maxY; y += spacing) {
			addLineWithOptionalSlot(segments, new class_243(minX, y, minZ), new class_243(maxX, y, minZ), slot, color, width);
			addLineWithOptionalSlot(segments, new class_243(minX, y, maxZ), new class_243(maxX, y, maxZ), slot, color, width);
			addLineWithOptionalSlot(segments, new class_243(minX, y, minZ), new class_243(minX, y, maxZ), slot, color, width);
			addLineWithOptionalSlot(segments, new class_243(maxX, y, minZ), new class_243(maxX, y, maxZ), slot, color, width);
		}

		for (int x = minX + spacing; x < maxX; x += spacing) {
			addLineWithOptionalSlot(segments, new class_243(x, minY, minZ), new class_243(x, maxY, minZ), slot, color, width);
			addLineWithOptionalSlot(segments, new class_243(x, minY, maxZ), new class_243(x, maxY, maxZ), slot, color, width);
			addLineWithOptionalSlot(segments, new class_243(x, minY, minZ), new class_243(x, minY, maxZ), slot, color, width);
			addLineWithOptionalSlot(segments, new class_243(x, maxY, minZ), new class_243(x, maxY, maxZ), slot, color, width);
		}

		for (int z = minZ + spacing; z < maxZ; z += spacing) {
			addLineWithOptionalSlot(segments, new class_243(minX, minY, z), new class_243(maxX, minY, z), slot, color, width);
			addLineWithOptionalSlot(segments, new class_243(minX, maxY, z), new class_243(maxX, maxY, z), slot, color, width);
			addLineWithOptionalSlot(segments, new class_243(minX, minY, z), new class_243(minX, maxY, z), slot, color, width);
			addLineWithOptionalSlot(segments, new class_243(maxX, minY, z), new class_243(maxX, maxY, z), slot, color, width);
		}
	}

	public static void addPointCubeSegments(List<LineSegment> segments, class_243 blockCorner, int color, float width) {
		addPointCubeSegments(segments, blockCorner, null, color, width);
	}

	public static void addPointCubeSegments(List<LineSegment> segments, class_243 blockCorner, OverlayColorSlot slot, float width) {
		addPointCubeSegments(segments, blockCorner, slot, OverlayRenderStyle.color(slot), width);
	}

	/**
	 * Insets the unit cell at blockCorner by POINT_PADDING on every side, so the cube sits inside
	 * the block rather than on its faces.
	 */
	private static void addPointCubeSegments(List<LineSegment> segments, class_243 blockCorner, OverlayColorSlot slot, int color, float width) {
		double inset = OverlayRenderStyle.POINT_PADDING;
		double minX = blockCorner.method_10216() + inset;
		double minY = blockCorner.method_10214() + inset;
		double minZ = blockCorner.method_10215() + inset;
		double maxX = blockCorner.method_10216() + 1.0D - inset;
		double maxY = blockCorner.method_10214() + 1.0D - inset;
		double maxZ = blockCorner.method_10215() + 1.0D - inset;

		addBoxEdges(segments, minX, minY, minZ, maxX, maxY, maxZ, slot, color, width);
	}

	public static void addEllipseLoopXZ(List<LineSegment> segments, double centerX, double y, double centerZ, double radiusX, double radiusZ, int color, float width, int segmentCount) {
		addEllipseLoopXZ(segments, centerX, y, centerZ, radiusX, radiusZ, null, color, width, segmentCount);
	}

	public static void addEllipseLoopXZ(List<LineSegment> segments, double centerX, double y, double centerZ, double radiusX, double radiusZ, OverlayColorSlot slot, float width, int segmentCount) {
		addEllipseLoopXZ(segments, centerX, y, centerZ, radiusX, radiusZ, slot, OverlayRenderStyle.color(slot), width, segmentCount);
	}

	/**
	 * Splits the full turn into segmentCount equal chords from angle i to angle i+1, so the last
	 * chord ends at 2π and closes the loop. Cos drives X and sin drives Z. With 4 segments and
	 * radii 2 and 1, the vertices are near (cx+2, cz), (cx, cz+1), (cx-2, cz) and (cx, cz-1). A
	 * non-positive segmentCount or radius emits nothing.
	 */
	private static void addEllipseLoopXZ(List<LineSegment> segments, double centerX, double y, double centerZ, double radiusX, double radiusZ, OverlayColorSlot slot, int color, float width, int segmentCount) {
		if (radiusX <= 0.0D || radiusZ <= 0.0D) {
			return;
		}

		for (int i = 0; i < segmentCount; i++) {
			double angleA = (Math.PI * 2.0D * i) / segmentCount;
			double angleB = (Math.PI * 2.0D * (i + 1)) / segmentCount;

			class_243 from = new class_243(
					centerX + radiusX * Math.cos(angleA),
					y,
					centerZ + radiusZ * Math.sin(angleA)
			);

			class_243 to = new class_243(
					centerX + radiusX * Math.cos(angleB),
					y,
					centerZ + radiusZ * Math.sin(angleB)
			);

			addLineWithOptionalSlot(segments, from, to, slot, color, width);
		}
	}

	public static void addEllipseLoopYZ(List<LineSegment> segments, double x, double centerY, double centerZ, double radiusY, double radiusZ, int color, float width, int segmentCount) {
		addEllipseLoopYZ(segments, x, centerY, centerZ, radiusY, radiusZ, null, color, width, segmentCount);
	}

	public static void addEllipseLoopYZ(List<LineSegment> segments, double x, double centerY, double centerZ, double radiusY, double radiusZ, OverlayColorSlot slot, float width, int segmentCount) {
		addEllipseLoopYZ(segments, x, centerY, centerZ, radiusY, radiusZ, slot, OverlayRenderStyle.color(slot), width, segmentCount);
	}

	/**
	 * Uses the same chord scheme in the plane of fixed x, with cos on Y and sin on Z.
	 */
	private static void addEllipseLoopYZ(List<LineSegment> segments, double x, double centerY, double centerZ, double radiusY, double radiusZ, OverlayColorSlot slot, int color, float width, int segmentCount) {
		if (radiusY <= 0.0D || radiusZ <= 0.0D) {
			return;
		}

		for (int i = 0; i < segmentCount; i++) {
			double angleA = (Math.PI * 2.0D * i) / segmentCount;
			double angleB = (Math.PI * 2.0D * (i + 1)) / segmentCount;

			class_243 from = new class_243(
					x,
					centerY + radiusY * Math.cos(angleA),
					centerZ + radiusZ * Math.sin(angleA)
			);

			class_243 to = new class_243(
					x,
					centerY + radiusY * Math.cos(angleB),
					centerZ + radiusZ * Math.sin(angleB)
			);

			addLineWithOptionalSlot(segments, from, to, slot, color, width);
		}
	}

	public static void addEllipseLoopXY(List<LineSegment> segments, double centerX, double centerY, double z, double radiusX, double radiusY, int color, float width, int segmentCount) {
		addEllipseLoopXY(segments, centerX, centerY, z, radiusX, radiusY, null, color, width, segmentCount);
	}

	public static void addEllipseLoopXY(List<LineSegment> segments, double centerX, double centerY, double z, double radiusX, double radiusY, OverlayColorSlot slot, float width, int segmentCount) {
		addEllipseLoopXY(segments, centerX, centerY, z, radiusX, radiusY, slot, OverlayRenderStyle.color(slot), width, segmentCount);
	}

	/**
	 * Uses the same chord scheme at fixed z, with cos on X and sin on Y.
	 */
	private static void addEllipseLoopXY(List<LineSegment> segments, double centerX, double centerY, double z, double radiusX, double radiusY, OverlayColorSlot slot, int color, float width, int segmentCount) {
		if (radiusX <= 0.0D || radiusY <= 0.0D) {
			return;
		}

		for (int i = 0; i < segmentCount; i++) {
			double angleA = (Math.PI * 2.0D * i) / segmentCount;
			double angleB = (Math.PI * 2.0D * (i + 1)) / segmentCount;

			class_243 from = new class_243(
					centerX + radiusX * Math.cos(angleA),
					centerY + radiusY * Math.sin(angleA),
					z
			);

			class_243 to = new class_243(
					centerX + radiusX * Math.cos(angleB),
					centerY + radiusY * Math.sin(angleB),
					z
			);

			addLineWithOptionalSlot(segments, from, to, slot, color, width);
		}
	}

	public static void addPolygonLoop(List<LineSegment> segments, List<Point2i> points, double y, int color, float width) {
		addPolygonLoop(segments, points, y, null, color, width);
	}

	public static void addPolygonLoop(List<LineSegment> segments, List<Point2i> points, double y, OverlayColorSlot slot, float width) {
		addPolygonLoop(segments, points, y, slot, OverlayRenderStyle.color(slot), width);
	}

	/**
	 * Joins each point to the next, and the modulo joins the last back to the first. Lines run
	 * through cell centres (+0.5 on x and z) at height y. Two points give two coincident lines, A
	 * to B and B to A, and fewer than two emit nothing.
	 */
	private static void addPolygonLoop(List<LineSegment> segments, List<Point2i> points, double y, OverlayColorSlot slot, int color, float width) {
		if (points.size() < 2) {
			return;
		}

		for (int i = 0; i < points.size(); i++) {
			Point2i a = points.get(i);
			Point2i b = points.get((i + 1) % points.size());

			class_243 from = new class_243(a.x() + 0.5D, y, a.z() + 0.5D);
			class_243 to = new class_243(b.x() + 0.5D, y, b.z() + 0.5D);

			addLineWithOptionalSlot(segments, from, to, slot, color, width);
		}
	}

	/**
	 * Shared sink for the private workers. Unlike the public addLine, it takes colour and slot
	 * separately, so a null slot keeps the raw colour.
	 */
	private static void addLineWithOptionalSlot(List<LineSegment> segments, class_243 from, class_243 to, OverlayColorSlot slot, int color, float width) {
		segments.add(new LineSegment(from, to, color, width, slot));
	}

	/**
	 * Packs the smaller int into the high 32 bits and the larger, as unsigned, into the low bits,
	 * so (a, b) and (b, a) give the same key and distinct unordered pairs give distinct keys. For
	 * example, (7, 3) gives 3 << 32 | 7. XOR acts as OR here because the two parts never overlap.
	 */
	public static long edgeKey(int a, int b) {
		int min = Math.min(a, b);
		int max = Math.max(a, b);

		return ((long) min << 32) ^ (max & 0xFFFFFFFFL);
	}

	/**
	 * Orders the endpoints by x, then y, then z, so record equality and hashing treat an edge the
	 * same in both directions.
	 */
	private record EdgeKey(int ax, int ay, int az, int bx, int by, int bz) {
		private static EdgeKey of(int x1, int y1, int z1, int x2, int y2, int z2) {
			if (x1 < x2) {
				return new EdgeKey(x1, y1, z1, x2, y2, z2);
			}

			if (x1 > x2) {
				return new EdgeKey(x2, y2, z2, x1, y1, z1);
			}

			if (y1 < y2) {
				return new EdgeKey(x1, y1, z1, x2, y2, z2);
			}

			if (y1 > y2) {
				return new EdgeKey(x2, y2, z2, x1, y1, z1);
			}

			// Identical endpoints reach this point and keep their given order.
			if (z1 <= z2) {
				return new EdgeKey(x1, y1, z1, x2, y2, z2);
			}

			return new EdgeKey(x2, y2, z2, x1, y1, z1);
		}
	}
}
