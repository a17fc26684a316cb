/*
 * Holds the parameters of one selection shape, fixed at construction, and turns them into drawable
 * line segments, block bounds, per-block membership tests and on-screen measurement rulers.
 * Callers feed points, radii, heights and faces through the apply methods. Each real change bumps
 * a shared version counter, and every cache compares its stored version with that counter, so the
 * first render after an edit rebuilds the segments lazily. Bounds and containment read the same
 * fields as the drawing code. The ruler path asks for the bounds, picks a face from the camera
 * position, builds layouts and draws lines, arrows and stroked digit labels.
 */
package org.velnerix.weaddon_lightposition.client.overlay;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.class_12179;
import net.minecraft.class_12180;
import net.minecraft.class_2338;
import net.minecraft.class_243;

/**
 * Not thread-aware: the apply methods, the lazy caches and the ruler anchor are plain mutable
 * fields with no locking. Every call is expected to come from the same render or client thread.
 */
public final class SelectionRegion {
	/**
	 * Fixed for the object's lifetime. Each apply method that belongs to another shape returns
	 * without touching state, so a region never mixes shape data.
	 */
	private final RegionShape shape;

	/**
	 * Stored in block coordinates, in any order. Every user takes the per-axis min and max, so
	 * pos1 may lie above, below or beside pos2.
	 */
	private class_2338 cuboidPos1;
	private class_2338 cuboidPos2;
	/**
	 * Requested spacing for the cuboid surface grid. buildCuboid may double it until the grid fits
	 * the segment budget.
	 */
	private double gridSpacing = 1.0D;

	/**
	 * Keyed by point id. A TreeMap iterates in ascending id order, and that order is the vertex
	 * order of the polygon outline used for drawing and for the inside test.
	 */
	private final TreeMap<Integer, Point2i> polygonPoints = new TreeMap<>();
	private int polygonMinY;
	private int polygonMaxY;
	/**
	 * False until applyMinMax runs. While false, every polygon reader treats the vertical range as
	 * 0..0.
	 */
	private boolean polygonHasMinMax;

	private class_243 ellipsoidCenter;
	private class_243 ellipsoidRadii;

	private class_243 cylinderCenter;
	private double cylinderRadiusX;
	private double cylinderRadiusZ;
	/**
	 * Boxed so null can mean "not sent yet". Readers then fall back to the floor of the center's Y
	 * for that end.
	 */
	private Integer cylinderMinY;
	private Integer cylinderMaxY;

	/**
	 * Vertices are keyed by id so faces can refer to them by id. Faces keep the id arrays exactly
	 * as received, with no copying or de-duplication.
	 */
	private final TreeMap<Integer, class_243> polyhedronVertices = new TreeMap<>();
	private final ArrayList<int[]> polyhedronFaces = new ArrayList<>();

	/**
	 * Incremented by markDirty on every real change. Caches store the version they were built for
	 * and rebuild when it differs.
	 */
	private long version;
	/**
	 * All cache stamps start at Long.MIN_VALUE, which version (starting at 0 and only counting up)
	 * never equals, so the first request always builds.
	 */
	private long cachedVersion = Long.MIN_VALUE;
	private long cachedStyleVersion = Long.MIN_VALUE;
	private RenderMode cachedMode = null;
	private List<LineSegment> cachedSegments = List.of();
	private long cachedOutlineVersion = Long.MIN_VALUE;
	private long cachedOutlineStyleVersion = Long.MIN_VALUE;
	private List<LineSegment> cachedOutlineSegments = List.of();
	private long polygonOrderedCacheVersion = Long.MIN_VALUE;
	private List<Point2i> polygonOrderedCache = List.of();
	private long polyhedronPlanesCacheVersion = Long.MIN_VALUE;
	private List<PolyPlane> polyhedronPlanesCache = List.of();
	/**
	 * Remembered face and near-corner signs for FIXED_SIDE ruler tracking. It is cleared by
	 * markDirty and whenever another tracking mode is used.
	 */
	private RulerAnchor fixedRulerAnchor;

	/**
	 * Upper limit on the blocks scanned by a blocky build. For example, a 200 x 100 x 100 polygon
	 * box is 2,000,000 cells, so it is drawn with the smooth builder instead.
	 */
	private static final long MAX_BLOCKY_CELLS = 1_500_000L;
	/**
	 * Hysteresis distances, in blocks, used by resolveStableSide: 0.55 when the ruler would move
	 * to a face on another axis, 0.2 when it would flip to the opposite face on the same axis.
	 */
	private static final double SIDE_SWITCH_MARGIN = 0.55D;
	private static final double SIDE_SIGN_SWITCH_MARGIN = 0.2D;

	public SelectionRegion(RegionShape shape) {
		this.shape = shape;
	}

	public RegionShape shape() {
		return shape;
	}

	public long version() {
		return version;
	}

	/**
	 * Only CUBOID and POLYHEDRON use 3D points. For a cuboid, ids 0 and 1 are the two corners and
	 * other ids are ignored. For a polyhedron, any id becomes a vertex.
	 */
	public void applyPoint3D(int pointId, class_243 point) {
		switch (shape) {
			case CUBOID -> {
				if (pointId == 0) {
					// The point is snapped to a block position first, so moving within the same
					// block does not mark the region dirty.
					class_2338 newPos = GeometryUtil.toBlockPos(point);
					if (!newPos.equals(cuboidPos1)) {
						cuboidPos1 = newPos;
						markDirty();
					}
				} else if (pointId == 1) {
					class_2338 newPos = GeometryUtil.toBlockPos(point);
					if (!newPos.equals(cuboidPos2)) {
						cuboidPos2 = newPos;
						markDirty();
					}
				}
			}
			case POLYHEDRON -> {
				// Receiving vertex 0 again starts a new polyhedron: old vertices and faces are
				// dropped, because faces refer to ids that no longer mean the same points.
				if (pointId == 0 && (!polyhedronVertices.isEmpty() || !polyhedronFaces.isEmpty())) {
					polyhedronVertices.clear();
					polyhedronFaces.clear();
					markDirty();
				}
				// put returns the previous value, or null for a new id. point.equals(null) is
				// false, so adding a new vertex always marks the region dirty.
				class_243 existing = polyhedronVertices.put(pointId, point);
				if (!point.equals(existing)) {
					markDirty();
				}
			}
			default -> {
			}
		}
	}

	/**
	 * Same rules as the polyhedron path: id 0 restarts the polygon, and a new or moved point bumps
	 * the version, while resending an identical point does not.
	 */
	public void applyPoint2D(int pointId, int x, int z) {
		if (shape != RegionShape.POLYGON_2D) return;
		if (pointId == 0 && !polygonPoints.isEmpty()) {
			polygonPoints.clear();
			markDirty();
		}
		Point2i point = new Point2i(x, z);
		Point2i existing = polygonPoints.put(pointId, point);
		if (!point.equals(existing)) {
			markDirty();
		}
	}

	/**
	 * The first call always stores the center, since equals against a null field is false.
	 */
	public void applyEllipsoidCenter(class_243 center) {
		if (shape != RegionShape.ELLIPSOID) return;
		if (!center.equals(ellipsoidCenter)) {
			ellipsoidCenter = center;
			markDirty();
		}
	}

	public void applyEllipsoidRadii(class_243 radii) {
		if (shape != RegionShape.ELLIPSOID) return;
		if (!radii.equals(ellipsoidRadii)) {
			ellipsoidRadii = radii;
			markDirty();
		}
	}

	public void applyCylinderCenter(class_243 center) {
		if (shape != RegionShape.CYLINDER) return;
		if (!center.equals(cylinderCenter)) {
			cylinderCenter = center;
			markDirty();
		}
	}

	/**
	 * Double.compare is used rather than ==, so resending NaN counts as unchanged and a switch
	 * between 0.0 and -0.0 counts as a change.
	 */
	public void applyCylinderRadii(double radiusX, double radiusZ) {
		if (shape != RegionShape.CYLINDER) return;
		if (Double.compare(radiusX, cylinderRadiusX) != 0 || Double.compare(radiusZ, cylinderRadiusZ) != 0) {
			cylinderRadiusX = radiusX;
			cylinderRadiusZ = radiusZ;
			markDirty();
		}
	}

	/**
	 * The heights may arrive in either order. Every reader swaps them when max < min, so for
	 * example (70, 64) covers Y 64..70.
	 */
	public void applyMinMax(int min, int max) {
		if (shape == RegionShape.POLYGON_2D) {
			if (!polygonHasMinMax || polygonMinY != min || polygonMaxY != max) {
				polygonMinY = min;
				polygonMaxY = max;
				polygonHasMinMax = true;
				markDirty();
			}
		} else if (shape == RegionShape.CYLINDER) {
			// With null fields the comparison is short-circuited before the Integer values are
			// unboxed. Without the null checks, the != tests would unbox null and throw.
			if (cylinderMinY == null || cylinderMaxY == null || cylinderMinY != min || cylinderMaxY != max) {
				cylinderMinY = min;
				cylinderMaxY = max;
				markDirty();
			}
		}
	}

	/**
	 * Faces with fewer than three ids cannot define a plane and are dropped. Each accepted face is
	 * appended, even if it repeats an earlier one, and always bumps the version.
	 */
	public void applyPolygonFace(int[] vertexIds) {
		if (shape != RegionShape.POLYHEDRON || vertexIds.length < 3) return;
		polyhedronFaces.add(vertexIds);
		markDirty();
	}

	/**
	 * Only the spacing is compared and stored. Passing the same spacing again leaves the cached
	 * segments untouched.
	 */
	public void applyGrid(double spacing, boolean cull) {
		if (shape != RegionShape.CUBOID) return;
		if (Double.compare(spacing, gridSpacing) != 0) {
			gridSpacing = spacing;
			markDirty();
		}
	}

	/**
	 * Returns null while the shape still lacks data, for example a cuboid with one corner or an
	 * ellipsoid with a radius below 0.01. Callers such as renderRuler treat null as nothing to
	 * measure.
	 */
	public VoxelBounds boundsForAnalysis() {
		return switch (shape) {
			case CUBOID -> boundsForCuboid();
			case POLYHEDRON -> boundsForPolyhedron();
			case POLYGON_2D -> boundsForPolygon();
			case ELLIPSOID -> boundsForEllipsoid();
			case CYLINDER -> boundsForCylinder();
		};
	}

	/**
	 * Asks whether a block coordinate belongs to the selection, using the same rules as the blocky
	 * renderers. A switch expression with no default must cover every RegionShape constant, so
	 * adding a shape forces a new branch here.
	 */
	public boolean containsBlock(int x, int y, int z) {
		return switch (shape) {
			case CUBOID -> containsCuboid(x, y, z);
			case POLYHEDRON -> containsPolyhedron(x, y, z);
			case POLYGON_2D -> containsPolygon(x, y, z);
			case ELLIPSOID -> containsEllipsoid(x, y, z);
			case CYLINDER -> containsCylinder(x, y, z);
		};
	}
	
	/**
	 * Snapshots the current shape data for use elsewhere. Face arrays are cloned one by one, and
	 * the vertex map and polygon points are copied, so later apply calls do not alter the mask.
	 */
	public SelectionIsolationMask toIsolationMask() {
		ArrayList<int[]> copiedFaces = new ArrayList<>(polyhedronFaces.size());
		
		for (int[] face : polyhedronFaces) {
			copiedFaces.add(face.clone());
		}
		
		return SelectionIsolationMask.create(
				shape,
				cuboidPos1,
				cuboidPos2,
				List.copyOf(polygonPoints.values()),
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
				new TreeMap<>(polyhedronVertices),
				copiedFaces
			);
	}
	
	/**
	 * The rebuild step is a cheap check when nothing changed. The cached segments are then
	 * submitted again on every call, each one living for GIZMO_LIFESPAN_MS.
	 */
	public void render(RenderMode mode) {
		rebuildIfNeeded(mode);
		renderSegments(cachedSegments);
	}

	public void renderOutline() {
		rebuildOutlineIfNeeded();
		renderSegments(cachedOutlineSegments);
	}

	/**
	 * Returns the cached list itself. It is built with List.copyOf or List.of and cannot be
	 * modified, so returning it directly does not expose mutable state.
	 */
	public List<LineSegment> previewSegments(RenderMode mode, boolean outlineOnly) {
		if (outlineOnly) {
			rebuildOutlineIfNeeded();
			return cachedOutlineSegments;
		}
		rebuildIfNeeded(mode);
		return cachedSegments;
	}
	
	/**
	 * Each segment carries its own color, width and color slot. lineWidth receives the slot so the
	 * final width can depend on it.
	 */
	private void renderSegments(List<LineSegment> segments) {
		if (segments.isEmpty()) return;
		for (LineSegment segment : segments) {
			class_12180.method_75546(segment.from(), segment.to(), segment.color(), OverlayRenderStyle.lineWidth(segment.width(), segment.slot())).method_75533().method_75851(OverlayRenderStyle.GIZMO_LIFESPAN_MS);
		}
	}

	/**
	 * Rulers measure the analysis bounds, not the drawn outline. Each of the three axis layouts
	 * can be hidden on its own through the show flags.
	 */
	public void renderRuler(class_243 cameraPos, class_243 cameraRight, class_243 cameraUp, RulerTrackingMode trackingMode, boolean showAxisX, boolean showAxisY, boolean showAxisZ) {
		if (cameraPos == null || cameraRight == null || cameraUp == null) return;
		VoxelBounds bounds = boundsForAnalysis();
		if (bounds == null) return;

		List<RulerLayout> layouts = buildRulerLayouts(bounds, cameraPos, DiagonalMode.NONE, trackingMode);
		if (layouts.isEmpty()) return;

		for (RulerLayout layout : layouts) {
			if (!axisEnabled(layout.axis(), showAxisX, showAxisY, showAxisZ)) continue;
			renderRulerLayout(layout, cameraRight, cameraUp);
		}
	}

	/**
	 * Diagonals are built only for cuboids. The same layout builder is reused, so the face they
	 * lie on follows the same camera tracking as the axis rulers.
	 */
	public void renderDiagonals(class_243 cameraPos, class_243 cameraRight, class_243 cameraUp, DiagonalMode diagonalMode, RulerTrackingMode trackingMode) {
		if (cameraPos == null || cameraRight == null || cameraUp == null) return;
		if (diagonalMode == null || diagonalMode == DiagonalMode.NONE) return;
		if (shape != RegionShape.CUBOID) return;
		VoxelBounds bounds = boundsForAnalysis();
		if (bounds == null) return;

		List<RulerLayout> layouts = buildRulerLayouts(bounds, cameraPos, diagonalMode, trackingMode);
		if (layouts.size() <= 3) return;

		// the first three layouts are the axis rulers; diagonals follow them
		for (int i = 3; i < layouts.size(); i++) {
			renderRulerLayout(layouts.get(i), cameraRight, cameraUp);
		}
	}

	/**
	 * Dropping the fixed anchor makes FIXED_SIDE tracking choose a fresh face after the shape
	 * changes, instead of keeping a side chosen for the old bounds.
	 */
	private void markDirty() {
		version++;
		fixedRulerAnchor = null;
	}

	/**
	 * The cache key combines the shape version, the render mode and
	 * OverlayRenderStyle.colorVersion. The colors are copied into the segments, so a palette
	 * change must also trigger a rebuild.
	 */
	private void rebuildIfNeeded(RenderMode mode) {
		long styleVersion = OverlayRenderStyle.colorVersion();
		// Stamps are written before building. An exception while building would therefore leave
		// stale segments marked as current.
		if (cachedVersion == version && cachedMode == mode && cachedStyleVersion == styleVersion) return;
		cachedVersion = version;
		cachedStyleVersion = styleVersion;
		cachedMode = mode;

		ArrayList<LineSegment> segments = new ArrayList<>();
		switch (shape) {
			case CUBOID -> buildCuboid(segments);
			case POLYHEDRON -> {
				if (mode == RenderMode.SMOOTH) buildPolyhedronSmooth(segments);
				else buildPolyhedronBlocky(segments);
			}
			case POLYGON_2D -> {
				if (mode == RenderMode.SMOOTH) buildPolygon2DSmooth(segments);
				else buildPolygon2DBlocky(segments);
			}
			case ELLIPSOID -> {
				if (mode == RenderMode.SMOOTH) buildEllipsoidSmooth(segments);
				else buildEllipsoidBlocky(segments);
			}
			case CYLINDER -> {
				if (mode == RenderMode.SMOOTH) buildCylinderSmooth(segments);
				else buildCylinderBlocky(segments);
			}
		}
		// An immutable copy is stored so that previewSegments can hand the list out directly.
		cachedSegments = segments.isEmpty() ? List.of() : List.copyOf(segments);
	}

	/**
	 * Same caching as rebuildIfNeeded but without a mode, because outlines look the same in smooth
	 * and blocky modes.
	 */
	private void rebuildOutlineIfNeeded() {
		long styleVersion = OverlayRenderStyle.colorVersion();
		if (cachedOutlineVersion == version && cachedOutlineStyleVersion == styleVersion) return;
		cachedOutlineVersion = version;
		cachedOutlineStyleVersion = styleVersion;
		ArrayList<LineSegment> segments = new ArrayList<>();
		switch (shape) {
			case CUBOID -> buildCuboidOutline(segments);
			case POLYHEDRON -> buildPolyhedronOutline(segments);
			case POLYGON_2D -> buildPolygon2DOutline(segments);
			case ELLIPSOID -> buildEllipsoidOutline(segments);
			case CYLINDER -> buildCylinderOutline(segments);
		}
		cachedOutlineSegments = segments.isEmpty() ? List.of() : List.copyOf(segments);
	}

	/**
	 * Bounds are inclusive block coordinates. Corners (5, 64, -2) and (1, 70, 3) give min (1, 64,
	 * -2) and max (5, 70, 3).
	 */
	private VoxelBounds boundsForCuboid() {
		if (cuboidPos1 == null || cuboidPos2 == null) return null;
		return new VoxelBounds(
			Math.min(cuboidPos1.method_10263(), cuboidPos2.method_10263()),
			Math.min(cuboidPos1.method_10264(), cuboidPos2.method_10264()),
			Math.min(cuboidPos1.method_10260(), cuboidPos2.method_10260()),
			Math.max(cuboidPos1.method_10263(), cuboidPos2.method_10263()),
			Math.max(cuboidPos1.method_10264(), cuboidPos2.method_10264()),
			Math.max(cuboidPos1.method_10260(), cuboidPos2.method_10260())
		);
	}

	/**
	 * Inclusive on both ends, matching boundsForCuboid, so both corner blocks count as inside.
	 */
	private boolean containsCuboid(int x, int y, int z) {
		if (cuboidPos1 == null || cuboidPos2 == null) return false;
		int minX = Math.min(cuboidPos1.method_10263(), cuboidPos2.method_10263());
		int minY = Math.min(cuboidPos1.method_10264(), cuboidPos2.method_10264());
		int minZ = Math.min(cuboidPos1.method_10260(), cuboidPos2.method_10260());
		int maxX = Math.max(cuboidPos1.method_10263(), cuboidPos2.method_10263());
		int maxY = Math.max(cuboidPos1.method_10264(), cuboidPos2.method_10264());
		int maxZ = Math.max(cuboidPos1.method_10260(), cuboidPos2.method_10260());
		return x >= minX && x <= maxX && y >= minY && y <= maxY && z >= minZ && z <= maxZ;
	}

	/**
	 * The XZ box covers every stored point, even with fewer than three points. Such a polygon
	 * still has bounds, although containsPolygon rejects every block.
	 */
	private VoxelBounds boundsForPolygon() {
		if (polygonPoints.isEmpty()) return null;
		int minX = Integer.MAX_VALUE;
		int minZ = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE;
		int maxZ = Integer.MIN_VALUE;
		for (Point2i point : polygonPoints.values()) {
			minX = Math.min(minX, point.x());
			minZ = Math.min(minZ, point.z());
			maxX = Math.max(maxX, point.x());
			maxZ = Math.max(maxZ, point.z());
		}
		// Without heights the range is 0..0. With heights (80, 60) the swap below yields 60..80.
		int minY = polygonHasMinMax ? polygonMinY : 0;
		int maxY = polygonHasMinMax ? polygonMaxY : 0;
		if (maxY < minY) {
			int tmp = minY;
			minY = maxY;
			maxY = tmp;
		}
		return new VoxelBounds(minX, minY, minZ, maxX, maxY, maxZ);
	}

	/**
	 * Checks the Y range first, because it is cheaper than the polygon test.
	 */
	private boolean containsPolygon(int x, int y, int z) {
		if (polygonPoints.isEmpty()) return false;
		int minY = polygonHasMinMax ? polygonMinY : 0;
		int maxY = polygonHasMinMax ? polygonMaxY : 0;
		if (maxY < minY) {
			int tmp = minY;
			minY = maxY;
			maxY = tmp;
		}
		if (y < minY || y > maxY) return false;
		// Uses the id-ordered point list cached per version, so repeated calls during an analysis
		// pass do not rebuild it.
		return polygonContainsXZ(getOrderedPolygonPoints(), x, z);
	}

	/**
	 * Radii are taken as absolute values, so a negative radius measures the same as a positive
	 * one. Floor and ceil widen the box to whole blocks around a fractional center.
	 */
	private VoxelBounds boundsForEllipsoid() {
		if (ellipsoidCenter == null || ellipsoidRadii == null) return null;
		double radiusX = Math.abs(ellipsoidRadii.method_10216());
		double radiusY = Math.abs(ellipsoidRadii.method_10214());
		double radiusZ = Math.abs(ellipsoidRadii.method_10215());
		// Any axis under 0.01 blocks counts as flat, and the region is treated as having no
		// bounds.
		if (radiusX < 0.01 || radiusY < 0.01 || radiusZ < 0.01) return null;
		int minX = (int) Math.floor(ellipsoidCenter.method_10216() - radiusX);
		int minY = (int) Math.floor(ellipsoidCenter.method_10214() - radiusY);
		int minZ = (int) Math.floor(ellipsoidCenter.method_10215() - radiusZ);
		int maxX = (int) Math.ceil(ellipsoidCenter.method_10216() + radiusX);
		int maxY = (int) Math.ceil(ellipsoidCenter.method_10214() + radiusY);
		int maxZ = (int) Math.ceil(ellipsoidCenter.method_10215() + radiusZ);
		return new VoxelBounds(minX, minY, minZ, maxX, maxY, maxZ);
	}

	/**
	 * The integer block coordinate is compared with the raw center, with no half-block shift.
	 */
	private boolean containsEllipsoid(int x, int y, int z) {
		if (ellipsoidCenter == null || ellipsoidRadii == null) return false;
		double radiusX = Math.abs(ellipsoidRadii.method_10216());
		double radiusY = Math.abs(ellipsoidRadii.method_10214());
		double radiusZ = Math.abs(ellipsoidRadii.method_10215());
		if (radiusX < 0.01 || radiusY < 0.01 || radiusZ < 0.01) return false;
		// Half a block is added to each radius so blocks near the surface are kept. With radius 2,
		// the effective radius is 2.5 and its inverse square is 0.16. A block 2 away on one axis
		// scores 4 x 0.16 = 0.64 and is inside, while one 3 away scores 1.44 and is outside.
		double effectiveRadiusX = radiusX + 0.5D;
		double effectiveRadiusY = radiusY + 0.5D;
		double effectiveRadiusZ = radiusZ + 0.5D;
		double invRadiusX2 = 1.0D / (effectiveRadiusX * effectiveRadiusX);
		double invRadiusY2 = 1.0D / (effectiveRadiusY * effectiveRadiusY);
		double invRadiusZ2 = 1.0D / (effectiveRadiusZ * effectiveRadiusZ);

		double dx = x - ellipsoidCenter.method_10216();
		double dy = y - ellipsoidCenter.method_10214();
		double dz = z - ellipsoidCenter.method_10215();
		double distance = dx * dx * invRadiusX2 + dy * dy * invRadiusY2 + dz * dz * invRadiusZ2;
		// The limit sits slightly above 1 so a block lying exactly on the surface is not lost to
		// rounding.
		return distance <= 1.000000001D;
	}

	/**
	 * A zero or negative radius on either axis means no bounds. Unlike the ellipsoid, cylinder
	 * radii are not passed through abs.
	 */
	private VoxelBounds boundsForCylinder() {
		if (cylinderCenter == null || cylinderRadiusX <= 0 || cylinderRadiusZ <= 0) return null;
		int centerY = (int) Math.floor(cylinderCenter.method_10214());
		int minY = cylinderMinY != null ? cylinderMinY : centerY;
		int maxY = cylinderMaxY != null ? cylinderMaxY : centerY;
		if (maxY < minY) {
			int tmp = minY;
			minY = maxY;
			maxY = tmp;
		}
		int minX = (int) Math.floor(cylinderCenter.method_10216() - cylinderRadiusX);
		int maxX = (int) Math.ceil(cylinderCenter.method_10216() + cylinderRadiusX);
		int minZ = (int) Math.floor(cylinderCenter.method_10215() - cylinderRadiusZ);
		int maxZ = (int) Math.ceil(cylinderCenter.method_10215() + cylinderRadiusZ);
		return new VoxelBounds(minX, minY, minZ, maxX, maxY, maxZ);
	}

	/**
	 * The vertical range follows the same defaults and swap as boundsForCylinder. The XZ test then
	 * mirrors the ellipsoid test with a half-block margin on both radii.
	 */
	private boolean containsCylinder(int x, int y, int z) {
		if (cylinderCenter == null || cylinderRadiusX <= 0 || cylinderRadiusZ <= 0) return false;
		int centerY = (int) Math.floor(cylinderCenter.method_10214());
		int minY = cylinderMinY != null ? cylinderMinY : centerY;
		int maxY = cylinderMaxY != null ? cylinderMaxY : centerY;
		if (maxY < minY) {
			int tmp = minY;
			minY = maxY;
			maxY = tmp;
		}
		if (y < minY || y > maxY) return false;
		double effectiveRadiusX = cylinderRadiusX + 0.5D;
		double effectiveRadiusZ = cylinderRadiusZ + 0.5D;
		double invRadiusX2 = 1.0D / (effectiveRadiusX * effectiveRadiusX);
		double invRadiusZ2 = 1.0D / (effectiveRadiusZ * effectiveRadiusZ);
		double dx = x - cylinderCenter.method_10216();
		double dz = z - cylinderCenter.method_10215();
		double distance = dx * dx * invRadiusX2 + dz * dz * invRadiusZ2;
		return distance <= 1.000000001D;
	}

	/**
	 * Requires at least one face, but not the four vertices that the inside test needs. Bounds may
	 * therefore exist while containsPolyhedron still returns false for every block.
	 */
	private VoxelBounds boundsForPolyhedron() {
		if (polyhedronVertices.isEmpty() || polyhedronFaces.isEmpty()) return null;
		int minX = Integer.MAX_VALUE;
		int minY = Integer.MAX_VALUE;
		int minZ = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE;
		int maxY = Integer.MIN_VALUE;
		int maxZ = Integer.MIN_VALUE;
		for (class_243 vertex : polyhedronVertices.values()) {
			minX = Math.min(minX, (int) Math.floor(vertex.method_10216()));
			minY = Math.min(minY, (int) Math.floor(vertex.method_10214()));
			minZ = Math.min(minZ, (int) Math.floor(vertex.method_10215()));
			maxX = Math.max(maxX, (int) Math.ceil(vertex.method_10216()));
			maxY = Math.max(maxY, (int) Math.ceil(vertex.method_10214()));
			maxZ = Math.max(maxZ, (int) Math.ceil(vertex.method_10215()));
		}
		return new VoxelBounds(minX, minY, minZ, maxX, maxY, maxZ);
	}

	/**
	 * A block is inside when it is on or below every face plane. This test is exact only for
	 * convex shapes.
	 */
	private boolean containsPolyhedron(int x, int y, int z) {
		List<PolyPlane> planes = getPolyhedronPlanes();
		if (planes.isEmpty()) return false;
		for (PolyPlane plane : planes) {
			if (plane.above(x, y, z)) return false;
		}
		return true;
	}

	/**
	 * Planes are cached per version because containsPolyhedron and the blocky builder call this
	 * once per block.
	 */
	private List<PolyPlane> getPolyhedronPlanes() {
		if (polyhedronPlanesCacheVersion == version) return polyhedronPlanesCache;
		polyhedronPlanesCacheVersion = version;
		// Fewer than four vertices cannot enclose a volume, so the empty list makes every block
		// test fail.
		if (polyhedronVertices.size() < 4 || polyhedronFaces.isEmpty()) {
			polyhedronPlanesCache = List.of();
			return polyhedronPlanesCache;
		}

		// The centroid averages every stored vertex, including vertices that no face uses. It is
		// only used to decide which side of each plane counts as inside.
		class_243 centerAccum = class_243.field_1353;
		for (class_243 vertex : polyhedronVertices.values()) {
			centerAccum = centerAccum.method_1019(vertex);
		}
		class_243 centroid = centerAccum.method_1021(1.0D / polyhedronVertices.size());

		ArrayList<PolyPlane> planes = new ArrayList<>();
		for (int[] face : polyhedronFaces) {
			// Only the first three ids of a face are used to build its plane. Further ids are
			// assumed to lie on the same plane.
			if (face.length < 3) continue;
			class_243 v0 = polyhedronVertices.get(face[0]);
			class_243 v1 = polyhedronVertices.get(face[1]);
			class_243 v2 = polyhedronVertices.get(face[2]);
			// Faces that refer to an id with no vertex are skipped, so a face received before its
			// points adds no plane.
			if (v0 == null || v1 == null || v2 == null) continue;
			class_243 normal = v1.method_1020(v0).method_1036(v2.method_1020(v0));
			// A near-zero result means the three points are on one line, which gives no usable
			// plane, so the face is dropped.
			if (normal.method_1027() < 1.0e-10) continue;
			normal = normal.method_1029();
			// The plane offset is the largest dot product among the three vertices, so all three
			// sit on or under the plane even with floating-point error.
			double maxDot = Math.max(normal.method_1026(v0), Math.max(normal.method_1026(v1), normal.method_1026(v2)));
			// orient the plane so the centroid lies on its inner side
			if (normal.method_1026(centroid) > maxDot) {
				normal = normal.method_1021(-1.0D);
				maxDot = Math.max(normal.method_1026(v0), Math.max(normal.method_1026(v1), normal.method_1026(v2)));
			}
			// If every face is skipped, the list stays empty and the polyhedron contains no
			// blocks.
			planes.add(new PolyPlane(normal, maxDot));
		}
		polyhedronPlanesCache = planes.isEmpty() ? List.of() : List.copyOf(planes);
		return polyhedronPlanesCache;
	}

	/**
	 * This copy only follows TreeMap id order. No sorting by angle is done, so points must arrive
	 * in outline order.
	 */
	private List<Point2i> getOrderedPolygonPoints() {
		if (polygonOrderedCacheVersion == version) return polygonOrderedCache;
		polygonOrderedCacheVersion = version;
		polygonOrderedCache = polygonPoints.isEmpty() ? List.of() : List.copyOf(polygonPoints.values());
		return polygonOrderedCache;
	}

	/**
	 * The corner markers are drawn as soon as each corner exists. The box, grid and connector wait
	 * for both corners.
	 */
	private void buildCuboid(ArrayList<LineSegment> segments) {
		if (cuboidPos1 != null) {
			GeometryUtil.addPointCubeSegments(segments, new class_243(cuboidPos1.method_10263(), cuboidPos1.method_10264(), cuboidPos1.method_10260()), OverlayColorSlot.POS1, OverlayRenderStyle.POINT_WIDTH);
		}
		if (cuboidPos2 != null) {
			GeometryUtil.addPointCubeSegments(segments, new class_243(cuboidPos2.method_10263(), cuboidPos2.method_10264(), cuboidPos2.method_10260()), OverlayColorSlot.POS2, OverlayRenderStyle.POINT_WIDTH);
		}

		if (cuboidPos1 == null || cuboidPos2 == null) return;

		int minX = Math.min(cuboidPos1.method_10263(), cuboidPos2.method_10263());
		int minY = Math.min(cuboidPos1.method_10264(), cuboidPos2.method_10264());
		int minZ = Math.min(cuboidPos1.method_10260(), cuboidPos2.method_10260());
		// Adding 1 moves the max corner to the far face of the last block. Corners 0 and 3 on X
		// give a box from 0 to 4 that is 4 blocks wide.
		int maxX = Math.max(cuboidPos1.method_10263(), cuboidPos2.method_10263()) + 1;
		int maxY = Math.max(cuboidPos1.method_10264(), cuboidPos2.method_10264()) + 1;
		int maxZ = Math.max(cuboidPos1.method_10260(), cuboidPos2.method_10260()) + 1;

		int sizeX = maxX - minX;
		int sizeY = maxY - minY;
		int sizeZ = maxZ - minZ;
		int spacing = GeometryUtil.toGridSpacing(gridSpacing);
		// The spacing doubles until the estimate fits the budget or reaches MAX_GRID_SPACING. For
		// example 1 goes to 2, 4 and 8, so very large boxes keep a coarser grid instead of too
		// many segments.
		while (spacing < OverlayRenderStyle.MAX_GRID_SPACING && GeometryUtil.estimateGridLineSegments(sizeX, sizeY, sizeZ, spacing) > OverlayRenderStyle.MAX_GRID_LINE_SEGMENTS) {
			spacing <<= 1;
		}

		GeometryUtil.addBoxEdges(segments, minX, minY, minZ, maxX, maxY, maxZ, OverlayColorSlot.CUBOID_EDGE, OverlayRenderStyle.BOX_WIDTH);
		GeometryUtil.addSurfaceGrid(segments, minX, minY, minZ, maxX, maxY, maxZ, spacing, OverlayColorSlot.CUBOID_GRID, OverlayRenderStyle.GRID_WIDTH);
		// The connector joins the block centers of the two corners and shows which corner is
		// which.
		GeometryUtil.addLine(
			segments,
			GeometryUtil.toBlockCenter(cuboidPos1),
			GeometryUtil.toBlockCenter(cuboidPos2),
			OverlayColorSlot.CUBOID_CONNECTOR,
			OverlayRenderStyle.CONNECTOR_WIDTH
		);
	}

	/**
	 * The box edges use the same +1 far face as buildCuboid, without markers, grid or connector.
	 */
	private void buildCuboidOutline(ArrayList<LineSegment> segments) {
		if (cuboidPos1 == null || cuboidPos2 == null) return;
		int minX = Math.min(cuboidPos1.method_10263(), cuboidPos2.method_10263());
		int minY = Math.min(cuboidPos1.method_10264(), cuboidPos2.method_10264());
		int minZ = Math.min(cuboidPos1.method_10260(), cuboidPos2.method_10260());
		int maxX = Math.max(cuboidPos1.method_10263(), cuboidPos2.method_10263()) + 1;
		int maxY = Math.max(cuboidPos1.method_10264(), cuboidPos2.method_10264()) + 1;
		int maxZ = Math.max(cuboidPos1.method_10260(), cuboidPos2.method_10260()) + 1;
		GeometryUtil.addBoxEdges(segments, minX, minY, minZ, maxX, maxY, maxZ, OverlayColorSlot.CUBOID_EDGE, OverlayRenderStyle.BOX_WIDTH);
	}

	/**
	 * Draws the outer faces of the blocks inside the prism. Point markers sit at the bottom of the
	 * range.
	 */
	private void buildPolygon2DBlocky(ArrayList<LineSegment> segments) {
		if (polygonPoints.isEmpty()) return;
		int min = polygonHasMinMax ? polygonMinY : 0;
		int max = polygonHasMinMax ? polygonMaxY : 0;
		if (max < min) {
			int tmp = min;
			min = max;
			max = tmp;
		}

		ArrayList<Point2i> ordered = new ArrayList<>(polygonPoints.values());
		// Markers are drawn before the three-point check, so a polygon that is still being placed
		// shows its points.
		addPolygonPointMarkers(segments, ordered, min);

		if (ordered.size() < 3) return;

		int minX = Integer.MAX_VALUE;
		int minZ = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE;
		int maxZ = Integer.MIN_VALUE;
		for (Point2i point : ordered) {
			minX = Math.min(minX, point.x());
			minZ = Math.min(minZ, point.z());
			maxX = Math.max(maxX, point.x());
			maxZ = Math.max(maxZ, point.z());
		}

		// The first factor is cast to long before multiplying, so large areas cannot overflow int.
		// A box over MAX_BLOCKY_CELLS falls back to the smooth drawing.
		long cells = (long) (maxX - minX + 1) * (max - min + 1L) * (maxZ - minZ + 1L);
		if (cells > MAX_BLOCKY_CELLS) {
			buildPolygon2DSmooth(segments);
			return;
		}

		int minY = min;
		int maxY = max;
		// The lambda reuses the local ordered list and does not read the per-version cache. Its Y
		// check and inside test match containsPolygon.
		GeometryUtil.addVoxelShellSegments(
			segments,
			minX,
			minY,
			minZ,
			maxX,
			maxY,
			maxZ,
			(x, y, z) -> y >= minY && y <= maxY && polygonContainsXZ(ordered, x, z),
			OverlayColorSlot.POLYGON_EDGE,
			1.0F
			);
	}

	/**
	 * Draws a polygon loop at each block level from the bottom to one above the top, plus a
	 * vertical line at every point.
	 */
	private void buildPolygon2DSmooth(ArrayList<LineSegment> segments) {
		if (polygonPoints.isEmpty()) return;
		int min = polygonHasMinMax ? polygonMinY : 0;
		int max = polygonHasMinMax ? polygonMaxY : 0;
		if (max < min) {
			int tmp = min;
			min = max;
			max = tmp;
		}

		ArrayList<Point2i> ordered = new ArrayList<>(polygonPoints.values());
		addPolygonPointMarkers(segments, ordered, min);
		// topY is one above the highest block, so the top loop sits on the upper face of that
		// block.
		int topY = max + 1;
		int yStep = 1;
		int levels = Math.max(1, (topY - min) + 1);
		// The level step doubles while loops times points exceed the budget. With min 60 and max
		// 64, there are 6 levels. With 10 points the cost is 60, which fits unless the budget is
		// below that.
		while (((levels + yStep - 1) / yStep) * ordered.size() > OverlayRenderStyle.MAX_GRID_LINE_SEGMENTS && yStep < OverlayRenderStyle.MAX_GRID_SPACING) {
			yStep <<= 1;
		}
		boolean topDrawn = false;
		// The bottom and top loops use the edge color and width 2. The levels between them use the
		// grid color.
		for (int y = min; y <= topY; y += yStep) {
			boolean border = y == min || y == topY;
			GeometryUtil.addPolygonLoop(segments, ordered, y + OverlayRenderStyle.POLYGON_Y_OFFSET, border ? OverlayColorSlot.POLYGON_EDGE : OverlayColorSlot.POLYGON_GRID, border ? 2.0F : 1.0F);
			topDrawn = y == topY;
		}
		// With a step above 1 the loop can skip topY. In that case the top loop is drawn
		// separately so the prism is always closed.
		if (!topDrawn) {
			GeometryUtil.addPolygonLoop(segments, ordered, topY + OverlayRenderStyle.POLYGON_Y_OFFSET, OverlayColorSlot.POLYGON_EDGE, 2.0F);
		}
		double bottomY = min + OverlayRenderStyle.POLYGON_Y_OFFSET;
		double topYWithOffset = topY + OverlayRenderStyle.POLYGON_Y_OFFSET;
		// The vertical lines run through block centers, since X and Z get +0.5, from the bottom
		// loop height to the top loop height.
		for (Point2i point : ordered) {
			class_243 bottom = new class_243(point.x() + 0.5D, bottomY, point.z() + 0.5D);
			class_243 top = new class_243(point.x() + 0.5D, topYWithOffset, point.z() + 0.5D);
			GeometryUtil.addLine(segments, bottom, top, OverlayColorSlot.POLYGON_EDGE, 1.0F);
		}
	}

	/**
	 * Two loops at the bottom and top faces plus vertical edges, all at width 2. Nothing is drawn
	 * until three points exist.
	 */
	private void buildPolygon2DOutline(ArrayList<LineSegment> segments) {
		if (polygonPoints.isEmpty()) return;
		int min = polygonHasMinMax ? polygonMinY : 0;
		int max = polygonHasMinMax ? polygonMaxY : 0;
		if (max < min) {
			int tmp = min;
			min = max;
			max = tmp;
		}

		ArrayList<Point2i> ordered = new ArrayList<>(polygonPoints.values());
		if (ordered.size() < 3) return;

		double bottomY = min + OverlayRenderStyle.POLYGON_Y_OFFSET;
		double topY = max + 1.0D + OverlayRenderStyle.POLYGON_Y_OFFSET;
		GeometryUtil.addPolygonLoop(segments, ordered, bottomY, OverlayColorSlot.POLYGON_EDGE, 2.0F);
		GeometryUtil.addPolygonLoop(segments, ordered, topY, OverlayColorSlot.POLYGON_EDGE, 2.0F);
		for (Point2i point : ordered) {
			class_243 bottom = new class_243(point.x() + 0.5D, bottomY, point.z() + 0.5D);
			class_243 top = new class_243(point.x() + 0.5D, topY, point.z() + 0.5D);
			GeometryUtil.addLine(segments, bottom, top, OverlayColorSlot.POLYGON_EDGE, 2.0F);
		}
	}

	/**
	 * Each marker is placed at the polygon's lowest Y, at the point's block corner.
	 */
	private void addPolygonPointMarkers(ArrayList<LineSegment> segments, List<Point2i> ordered, int minY) {
		for (Point2i point : ordered) {
			GeometryUtil.addPointCubeSegments(segments, new class_243(point.x(), minY, point.z()), OverlayColorSlot.POLYGON_POINT, OverlayRenderStyle.POINT_WIDTH);
		}
	}

	// Crossing-number test in the XZ plane; vertices and points on an edge count as inside.
	static boolean polygonContainsXZ(List<Point2i> points, int targetX, int targetZ) {
		// Fewer than three points enclose nothing. For a square (0,0), (4,0), (4,4), (0,4) and
		// target (2,2), only the top edge gives a negative cross product, so inside toggles once
		// and the result is true.
		if (points.size() < 3) return false;
		boolean inside = false;
		int npoints = points.size();
		int xOld = points.get(npoints - 1).x();
		int zOld = points.get(npoints - 1).z();
		for (int i = 0; i < npoints; i++) {
			int xNew = points.get(i).x();
			int zNew = points.get(i).z();
			if (xNew == targetX && zNew == targetZ) {
				return true;
			}
			final int x1;
			final int x2;
			final int z1;
			final int z2;
			// Each edge is ordered so x1 <= x2. This makes the x-range test and the sign of the
			// cross product independent of the direction the edge was walked.
			if (xNew > xOld) {
				x1 = xOld;
				x2 = xNew;
				z1 = zOld;
				z2 = zNew;
			} else {
				x1 = xNew;
				x2 = xOld;
				z1 = zNew;
				z2 = zOld;
			}
			if ((x1 <= targetX) && (targetX <= x2)) {
				// Widened to long so products of large block coordinates cannot overflow int.
				long crossProduct = ((long) targetZ - z1) * (x2 - x1) - ((long) z2 - z1) * (targetX - x1);
				if (crossProduct == 0L) {
					// A zero cross product means the target is on the edge's line. It counts as
					// inside only when its Z also lies between the endpoints.
					if ((z1 <= targetZ) == (targetZ <= z2)) {
						return true;
					}
				} else if (crossProduct < 0L) {
					// The edge that starts at the target's X is not counted. Without this, a
					// vertex shared by two edges would toggle twice and cancel out.
					if (x1 != targetX) {
						inside = !inside;
					}
				}
			}
			xOld = xNew;
			zOld = zNew;
		}
		return inside;
	}

	/**
	 * The center marker is drawn before the radii check, so a half-defined ellipsoid still shows
	 * its center.
	 */
	private void buildEllipsoidBlocky(ArrayList<LineSegment> segments) {
		if (ellipsoidCenter == null) return;
		GeometryUtil.addPointCubeSegments(segments, ellipsoidCenter, OverlayColorSlot.ELLIPSOID_CENTER, OverlayRenderStyle.POINT_WIDTH);
		if (ellipsoidRadii == null) return;

		double radiusX = Math.abs(ellipsoidRadii.method_10216());
		double radiusY = Math.abs(ellipsoidRadii.method_10214());
		double radiusZ = Math.abs(ellipsoidRadii.method_10215());
		if (radiusX < 0.01 || radiusY < 0.01 || radiusZ < 0.01) return;

		double centerX = ellipsoidCenter.method_10216();
		double centerY = ellipsoidCenter.method_10214();
		double centerZ = ellipsoidCenter.method_10215();
		int minX = (int) Math.floor(centerX - radiusX);
		int maxX = (int) Math.ceil(centerX + radiusX);
		int minY = (int) Math.floor(centerY - radiusY);
		int maxY = (int) Math.ceil(centerY + radiusY);
		int minZ = (int) Math.floor(centerZ - radiusZ);
		int maxZ = (int) Math.ceil(centerZ + radiusZ);

		// The half-block margin and the 1.000000001 limit match containsEllipsoid, so the drawn
		// shell and the analysis agree block for block.
		double effectiveRadiusX = radiusX + 0.5D;
		double effectiveRadiusY = radiusY + 0.5D;
		double effectiveRadiusZ = radiusZ + 0.5D;
		double invRadiusX2 = 1.0D / (effectiveRadiusX * effectiveRadiusX);
		double invRadiusY2 = 1.0D / (effectiveRadiusY * effectiveRadiusY);
		double invRadiusZ2 = 1.0D / (effectiveRadiusZ * effectiveRadiusZ);

		GeometryUtil.addVoxelShellSegments(
			segments,
			minX,
			minY,
			minZ,
			maxX,
			maxY,
			maxZ,
			(x, y, z) -> {
				double dx = x - centerX;
				double dy = y - centerY;
				double dz = z - centerZ;
				double distance = dx * dx * invRadiusX2 + dy * dy * invRadiusY2 + dz * dz * invRadiusZ2;
				return distance <= 1.000000001D;
			},
			OverlayColorSlot.ELLIPSOID_EDGE,
			1.0F
		);
	}

	/**
	 * A wireframe of latitude loops and meridian polylines, sized from the largest radius and then
	 * reduced to fit the segment budget.
	 */
	private void buildEllipsoidSmooth(ArrayList<LineSegment> segments) {
		if (ellipsoidCenter == null) return;
		GeometryUtil.addPointCubeSegments(segments, ellipsoidCenter, OverlayColorSlot.ELLIPSOID_CENTER, OverlayRenderStyle.POINT_WIDTH);

		if (ellipsoidRadii == null) return;
		double radiusX = Math.abs(ellipsoidRadii.method_10216());
		double radiusY = Math.abs(ellipsoidRadii.method_10214());
		double radiusZ = Math.abs(ellipsoidRadii.method_10215());
		if (radiusX < 0.01 || radiusY < 0.01 || radiusZ < 0.01) return;

		// This centers the wireframe with toBlockCenter, while the blocky shell and
		// containsEllipsoid use the raw center.
		class_243 center = GeometryUtil.toBlockCenter(ellipsoidCenter);
		double maxRadius = Math.max(radiusX, Math.max(radiusY, radiusZ));
		// Radius 5 gives 14 latitude bands (ceil(10) + 4, within 6..18), 40 longitude segments
		// (ceil(40), within 24..72) and 20 meridians (40 / 2, within 8..32).
		int latitudeBands = clampInt((int) Math.ceil(maxRadius * 2.0D) + 4, 6, 18);
		int longitudeSegments = clampInt((int) Math.ceil(maxRadius * 8.0D), 24, 72);
		int meridianCount = clampInt(longitudeSegments / 2, 8, 32);
		// With those counts the estimate is 13 x 40 + 20 x 14 = 800. Longitude detail is cut first
		// in steps of 4 down to 16, then bands down to 6, and the loop stops once neither can
		// shrink.
		while (((latitudeBands - 1) * longitudeSegments + meridianCount * latitudeBands) > OverlayRenderStyle.MAX_GRID_LINE_SEGMENTS) {
			if (longitudeSegments > 16) {
				longitudeSegments -= 4;
				meridianCount = clampInt(longitudeSegments / 2, 8, 32);
			} else if (latitudeBands > 6) {
				latitudeBands -= 1;
			} else {
				break;
			}
		}

		// The loop at the middle band is drawn at width 2 as the equator. With 14 bands that is
		// band 7, at phi 0.
		int equatorBand = latitudeBands / 2;
		for (int lat = 1; lat < latitudeBands; lat++) {
			// The bands run from just above the south pole to just below the north pole. The poles
			// themselves (lat 0 and lat = bands) would be zero-radius loops and are never drawn.
			double phi = -Math.PI / 2.0D + Math.PI * lat / latitudeBands;
			double cosPhi = Math.cos(phi);
			double sinPhi = Math.sin(phi);
			double y = center.method_10214() + radiusY * sinPhi;
			double loopRadiusX = radiusX * cosPhi;
			double loopRadiusZ = radiusZ * cosPhi;
			if (loopRadiusX <= 0.0D || loopRadiusZ <= 0.0D) continue;
			boolean highlight = lat == equatorBand;
			GeometryUtil.addEllipseLoopXZ(
				segments,
				center.method_10216(),
				y,
				center.method_10215(),
				loopRadiusX,
				loopRadiusZ,
				OverlayColorSlot.ELLIPSOID_EDGE,
				highlight ? 2.0F : 1.0F,
				longitudeSegments
			);
		}

		// Each meridian is a polyline from pole to pole with latitudeBands segments, joined point
		// to point.
		for (int meridian = 0; meridian < meridianCount; meridian++) {
			double theta = Math.PI * 2.0D * meridian / meridianCount;
			double cosTheta = Math.cos(theta);
			double sinTheta = Math.sin(theta);
			class_243 prev = null;
			for (int lat = 0; lat <= latitudeBands; lat++) {
				double phi = -Math.PI / 2.0D + Math.PI * lat / latitudeBands;
				double cosPhi = Math.cos(phi);
				double sinPhi = Math.sin(phi);
				class_243 current = new class_243(
					center.method_10216() + radiusX * cosPhi * cosTheta,
					center.method_10214() + radiusY * sinPhi,
					center.method_10215() + radiusZ * cosPhi * sinTheta
				);
				if (prev != null) {
					GeometryUtil.addLine(segments, prev, current, OverlayColorSlot.ELLIPSOID_EDGE, 1.0F);
				}
				prev = current;
			}
		}
	}

	/**
	 * Three loops at width 2, one in each axis plane through the center.
	 */
	private void buildEllipsoidOutline(ArrayList<LineSegment> segments) {
		if (ellipsoidCenter == null || ellipsoidRadii == null) return;

		double radiusX = Math.abs(ellipsoidRadii.method_10216());
		double radiusY = Math.abs(ellipsoidRadii.method_10214());
		double radiusZ = Math.abs(ellipsoidRadii.method_10215());
		if (radiusX < 0.01 || radiusY < 0.01 || radiusZ < 0.01) return;

		class_243 center = GeometryUtil.toBlockCenter(ellipsoidCenter);
		// cylinderRadialSegments is reused to choose the loop detail from the largest of the three
		// radii.
		int segmentsCount = GeometryUtil.cylinderRadialSegments(Math.max(radiusX, Math.max(radiusY, radiusZ)));
		GeometryUtil.addEllipseLoopXZ(segments, center.method_10216(), center.method_10214(), center.method_10215(), radiusX, radiusZ, OverlayColorSlot.ELLIPSOID_EDGE, 2.0F, segmentsCount);
		GeometryUtil.addEllipseLoopYZ(segments, center.method_10216(), center.method_10214(), center.method_10215(), radiusY, radiusZ, OverlayColorSlot.ELLIPSOID_EDGE, 2.0F, segmentsCount);
		GeometryUtil.addEllipseLoopXY(segments, center.method_10216(), center.method_10214(), center.method_10215(), radiusX, radiusY, OverlayColorSlot.ELLIPSOID_EDGE, 2.0F, segmentsCount);
	}

	/**
	 * Blocky shell of the elliptic prism. It uses the same height defaults and swap as
	 * containsCylinder, and the same half-block margin.
	 */
	private void buildCylinderBlocky(ArrayList<LineSegment> segments) {
		if (cylinderCenter == null) return;
		GeometryUtil.addPointCubeSegments(segments, cylinderCenter, OverlayColorSlot.CYLINDER_CENTER, OverlayRenderStyle.POINT_WIDTH);
		if (cylinderRadiusX <= 0.0D || cylinderRadiusZ <= 0.0D) return;

		int centerY = (int) Math.floor(cylinderCenter.method_10214());
		int minY = cylinderMinY != null ? cylinderMinY : centerY;
		int maxY = cylinderMaxY != null ? cylinderMaxY : centerY;
		if (maxY < minY) {
			int tmp = minY;
			minY = maxY;
			maxY = tmp;
		}
		// Effectively-final copies so the lambda below can read the swapped heights.
		int finalMinY = minY;
		int finalMaxY = maxY;
		double centerX = cylinderCenter.method_10216();
		double centerZ = cylinderCenter.method_10215();
		int minX = (int) Math.floor(centerX - cylinderRadiusX);
		int maxX = (int) Math.ceil(centerX + cylinderRadiusX);
		int minZ = (int) Math.floor(centerZ - cylinderRadiusZ);
		int maxZ = (int) Math.ceil(centerZ + cylinderRadiusZ);

		double effectiveRadiusX = cylinderRadiusX + 0.5D;
		double effectiveRadiusZ = cylinderRadiusZ + 0.5D;
		double invRadiusX2 = 1.0D / (effectiveRadiusX * effectiveRadiusX);
		double invRadiusZ2 = 1.0D / (effectiveRadiusZ * effectiveRadiusZ);

		GeometryUtil.addVoxelShellSegments(
			segments,
			minX,
			minY,
			minZ,
			maxX,
			maxY,
			maxZ,
			(x, y, z) -> {
				if (y < finalMinY || y > finalMaxY) return false;
				double dx = x - centerX;
				double dz = z - centerZ;
				double distance = dx * dx * invRadiusX2 + dz * dz * invRadiusZ2;
				return distance <= 1.000000001D;
			},
			OverlayColorSlot.CYLINDER_EDGE,
			1.0F
		);
	}

	/**
	 * Draws cap loops, loops between the caps, vertical lines, and cap rings and spokes. The
	 * center is shifted by half a block and the top is one above maxY, so the wireframe wraps
	 * whole blocks.
	 */
	private void buildCylinderSmooth(ArrayList<LineSegment> segments) {
		if (cylinderCenter == null) return;
		GeometryUtil.addPointCubeSegments(segments, cylinderCenter, OverlayColorSlot.CYLINDER_CENTER, OverlayRenderStyle.POINT_WIDTH);
		if (cylinderRadiusX <= 0.0D || cylinderRadiusZ <= 0.0D) return;

		int centerY = (int) Math.floor(cylinderCenter.method_10214());
		int minY = cylinderMinY != null ? cylinderMinY : centerY;
		int maxY = cylinderMaxY != null ? cylinderMaxY : centerY;
		if (maxY < minY) {
			int tmp = minY;
			minY = maxY;
			maxY = tmp;
		}
		// Only X and Z get the +0.5 shift. The vertical range comes from the whole-block heights.
		double centerX = cylinderCenter.method_10216() + 0.5D;
		double centerZ = cylinderCenter.method_10215() + 0.5D;
		double bottom = minY;
		double top = maxY + 1.0D;
		double maxRadius = Math.max(cylinderRadiusX, cylinderRadiusZ);
		int radialSegments = GeometryUtil.cylinderRadialSegments(maxRadius);
		// Cap rings grow with radius: radius 5 gives ceil(2.5) = 3, so 2 inner rings per cap,
		// within the 2..6 range.
		int capRings = clampInt((int) Math.ceil(maxRadius / 2.0D), 2, 6);
		int verticalLines = clampInt(radialSegments / 2, 12, 48);
		int capSpokes = clampInt(radialSegments / 2, 8, 32);

		// The number of inner loops equals maxY - minY. With heights 64..70, y = 65..70 gives 6
		// loops at step 1.
		int interiorLevels = Math.max(0, (maxY - minY));
		int yStep = 1;
		// reduce detail until the estimated segment count fits the budget
		while (true) {
			int interiorLoops = (interiorLevels + yStep - 1) / yStep;
			int estimatedSegments = 2 * radialSegments
				+ interiorLoops * radialSegments
				+ verticalLines
				+ 2 * (capRings - 1) * radialSegments
				+ 2 * capSpokes;
			if (estimatedSegments <= OverlayRenderStyle.MAX_GRID_LINE_SEGMENTS) break;
			if (radialSegments > 20) {
				radialSegments -= 4;
				verticalLines = clampInt(radialSegments / 2, 10, 40);
				capSpokes = clampInt(radialSegments / 2, 8, 28);
				continue;
			}
			if (yStep < OverlayRenderStyle.MAX_GRID_SPACING) {
				yStep <<= 1;
				continue;
			}
			if (capRings > 2) {
				capRings -= 1;
				continue;
			}
			break;
		}

		GeometryUtil.addEllipseLoopXZ(segments, centerX, bottom, centerZ, cylinderRadiusX, cylinderRadiusZ, OverlayColorSlot.CYLINDER_EDGE, 2.0F, radialSegments);
		GeometryUtil.addEllipseLoopXZ(segments, centerX, top, centerZ, cylinderRadiusX, cylinderRadiusZ, OverlayColorSlot.CYLINDER_EDGE, 2.0F, radialSegments);
		// Starts one above minY, because the bottom cap loop already covers y = minY.
		for (int y = minY + 1; y <= maxY; y += yStep) {
			GeometryUtil.addEllipseLoopXZ(segments, centerX, y, centerZ, cylinderRadiusX, cylinderRadiusZ, OverlayColorSlot.CYLINDER_GRID, 1.0F, radialSegments);
		}
		for (int i = 0; i < verticalLines; i++) {
			double angle = Math.PI * 2.0D * i / verticalLines;
			double x = centerX + cylinderRadiusX * Math.cos(angle);
			double z = centerZ + cylinderRadiusZ * Math.sin(angle);
			GeometryUtil.addLine(segments, new class_243(x, bottom, z), new class_243(x, top, z), OverlayColorSlot.CYLINDER_GRID, 1.0F);
		}
		// The rings are scaled copies of the cap ellipse. With 3 cap rings the factors are 1/3 and
		// 2/3, and the full-size ring is the edge loop drawn above.
		for (int ring = 1; ring < capRings; ring++) {
			double factor = ring / (double) capRings;
			double ringRadiusX = cylinderRadiusX * factor;
			double ringRadiusZ = cylinderRadiusZ * factor;
			GeometryUtil.addEllipseLoopXZ(segments, centerX, bottom, centerZ, ringRadiusX, ringRadiusZ, OverlayColorSlot.CYLINDER_GRID, 1.0F, radialSegments);
			GeometryUtil.addEllipseLoopXZ(segments, centerX, top, centerZ, ringRadiusX, ringRadiusZ, OverlayColorSlot.CYLINDER_GRID, 1.0F, radialSegments);
		}
		class_243 bottomCenter = new class_243(centerX, bottom, centerZ);
		class_243 topCenter = new class_243(centerX, top, centerZ);
		// Each spoke joins a cap center to a point on that cap's edge, for both caps.
		for (int i = 0; i < capSpokes; i++) {
			double angle = Math.PI * 2.0D * i / capSpokes;
			double x = centerX + cylinderRadiusX * Math.cos(angle);
			double z = centerZ + cylinderRadiusZ * Math.sin(angle);
			GeometryUtil.addLine(segments, bottomCenter, new class_243(x, bottom, z), OverlayColorSlot.CYLINDER_GRID, 1.0F);
			GeometryUtil.addLine(segments, topCenter, new class_243(x, top, z), OverlayColorSlot.CYLINDER_GRID, 1.0F);
		}
	}

	/**
	 * The outline keeps the two cap loops and the vertical lines at width 2. It has no inner
	 * loops, rings or spokes, and verticalLines is capped at 32 instead of 48.
	 */
	private void buildCylinderOutline(ArrayList<LineSegment> segments) {
		if (cylinderCenter == null || cylinderRadiusX <= 0.0D || cylinderRadiusZ <= 0.0D) return;

		int centerY = (int) Math.floor(cylinderCenter.method_10214());
		int minY = cylinderMinY != null ? cylinderMinY : centerY;
		int maxY = cylinderMaxY != null ? cylinderMaxY : centerY;
		if (maxY < minY) {
			int tmp = minY;
			minY = maxY;
			maxY = tmp;
		}
		double centerX = cylinderCenter.method_10216() + 0.5D;
		double centerZ = cylinderCenter.method_10215() + 0.5D;
		double bottom = minY;
		double top = maxY + 1.0D;
		double maxRadius = Math.max(cylinderRadiusX, cylinderRadiusZ);
		int radialSegments = GeometryUtil.cylinderRadialSegments(maxRadius);
		int verticalLines = clampInt(radialSegments / 2, 12, 32);

		GeometryUtil.addEllipseLoopXZ(segments, centerX, bottom, centerZ, cylinderRadiusX, cylinderRadiusZ, OverlayColorSlot.CYLINDER_EDGE, 2.0F, radialSegments);
		GeometryUtil.addEllipseLoopXZ(segments, centerX, top, centerZ, cylinderRadiusX, cylinderRadiusZ, OverlayColorSlot.CYLINDER_EDGE, 2.0F, radialSegments);
		for (int i = 0; i < verticalLines; i++) {
			double angle = Math.PI * 2.0D * i / verticalLines;
			double x = centerX + cylinderRadiusX * Math.cos(angle);
			double z = centerZ + cylinderRadiusZ * Math.sin(angle);
			GeometryUtil.addLine(segments, new class_243(x, bottom, z), new class_243(x, top, z), OverlayColorSlot.CYLINDER_EDGE, 2.0F);
		}
	}

	
	/**
	 * The blocky path needs faces and at least four vertices. With less, only the point markers
	 * are drawn.
	 */
	private void buildPolyhedronBlocky(ArrayList<LineSegment> segments) {
		if (polyhedronVertices.isEmpty()) return;
		addPolyhedronPointMarkers(segments);
		if (polyhedronFaces.isEmpty() || polyhedronVertices.size() < 4) return;

		int minX = Integer.MAX_VALUE;
		int minY = Integer.MAX_VALUE;
		int minZ = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE;
		int maxY = Integer.MIN_VALUE;
		int maxZ = Integer.MIN_VALUE;
		for (class_243 vertex : polyhedronVertices.values()) {
			minX = Math.min(minX, (int) Math.floor(vertex.method_10216()));
			minY = Math.min(minY, (int) Math.floor(vertex.method_10214()));
			minZ = Math.min(minZ, (int) Math.floor(vertex.method_10215()));
			maxX = Math.max(maxX, (int) Math.ceil(vertex.method_10216()));
			maxY = Math.max(maxY, (int) Math.ceil(vertex.method_10214()));
			maxZ = Math.max(maxZ, (int) Math.ceil(vertex.method_10215()));
		}

		// Same cell budget as the polygon. A box too big to scan is drawn as smooth edges instead.
		long cells = (long) (maxX - minX + 1) * (maxY - minY + 1L) * (maxZ - minZ + 1L);
		if (cells > MAX_BLOCKY_CELLS) {
			buildPolyhedronSmooth(segments);
			return;
		}

		// Every face may be degenerate or refer to missing ids, which leaves no planes. Falling
		// back to edges keeps the shape visible.
		List<PolyPlane> planes = getPolyhedronPlanes();
		if (planes.isEmpty()) {
			buildPolyhedronSmooth(segments);
			return;
		}

		GeometryUtil.addVoxelShellSegments(
			segments,
			minX,
			minY,
			minZ,
			maxX,
			maxY,
			maxZ,
			(x, y, z) -> {
				for (PolyPlane plane : planes) {
					if (plane.above(x, y, z)) return false;
				}
				return true;
			},
			OverlayColorSlot.POLYHEDRON_EDGE,
			1.0F);
	}

	/**
	 * Each face is drawn as a closed loop of block-center edges. An edge whose key was already
	 * seen is skipped, so shared edges are not drawn twice.
	 */
	private void buildPolyhedronSmooth(ArrayList<LineSegment> segments) {
		if (polyhedronVertices.isEmpty()) return;
		addPolyhedronPointMarkers(segments);
		if (polyhedronFaces.isEmpty()) return;

		HashSet<Long> seenEdges = new HashSet<>();
		for (int[] face : polyhedronFaces) {
			if (face.length < 2) continue;
			for (int i = 0; i < face.length; i++) {
				int aId = face[i];
				int bId = face[(i + 1) % face.length];
				class_243 a = polyhedronVertices.get(aId);
				class_243 b = polyhedronVertices.get(bId);
				if (a == null || b == null) continue;
				// Whether a-b and b-a share one key depends on edgeKey. The set only drops keys it
				// has already seen.
				long key = GeometryUtil.edgeKey(aId, bId);
				if (!seenEdges.add(key)) continue;
				GeometryUtil.addLine(
					segments,
					GeometryUtil.toBlockCenter(a),
					GeometryUtil.toBlockCenter(b),
					OverlayColorSlot.POLYHEDRON_EDGE,
					1.0F);
			}
		}
	}

	/**
	 * Same edge walk as the smooth build, without markers and at width 2.
	 */
	private void buildPolyhedronOutline(ArrayList<LineSegment> segments) {
		if (polyhedronVertices.isEmpty() || polyhedronFaces.isEmpty()) return;
		HashSet<Long> seenEdges = new HashSet<>();
		for (int[] face : polyhedronFaces) {
			if (face.length < 2) continue;
			for (int i = 0; i < face.length; i++) {
				int aId = face[i];
				int bId = face[(i + 1) % face.length];
				class_243 a = polyhedronVertices.get(aId);
				class_243 b = polyhedronVertices.get(bId);
				if (a == null || b == null) continue;
				long key = GeometryUtil.edgeKey(aId, bId);
				if (!seenEdges.add(key)) continue;
				GeometryUtil.addLine(
					segments,
					GeometryUtil.toBlockCenter(a),
					GeometryUtil.toBlockCenter(b),
					OverlayColorSlot.POLYHEDRON_EDGE,
					2.0F);
			}
		}
	}

	/**
	 * Vertex 0, which starts a new polyhedron in applyPoint3D, is marked with the POS1 color.
	 * Every other vertex uses the polyhedron point color.
	 */
	private void addPolyhedronPointMarkers(ArrayList<LineSegment> segments) {
		for (Map.Entry<Integer, class_243> entry : polyhedronVertices.entrySet()) {
			OverlayColorSlot slot = entry.getKey() == 0 ? OverlayColorSlot.POS1 : OverlayColorSlot.POLYHEDRON_POINT;
			GeometryUtil.addPointCubeSegments(segments, entry.getValue(), slot, OverlayRenderStyle.POINT_WIDTH);
		}
	}

	/**
	 * Builds three axis rulers on the face toward the camera: the longer in-plane axis first, then
	 * the shorter one, then the axis along the face normal. Diagonals are appended after them, and
	 * renderDiagonals depends on that order.
	 */
	private List<RulerLayout> buildRulerLayouts(VoxelBounds bounds, class_243 cameraPos, DiagonalMode diagonalMode, RulerTrackingMode trackingMode) {
		double[] min = new double[]{bounds.minX(), bounds.minY(), bounds.minZ()};
		// Bounds are inclusive block indices, so 1 is added to reach the far faces. For X from 0
		// to 9 the ruler spans 0 to 10 and its center is 5.
		double[] max = new double[]{bounds.maxX() + 1.0D, bounds.maxY() + 1.0D, bounds.maxZ() + 1.0D};
		int[] size = new int[]{bounds.sizeX(), bounds.sizeY(), bounds.sizeZ()};
		double[] center = new double[]{
			(min[0] + max[0]) * 0.5D,
			(min[1] + max[1]) * 0.5D,
			(min[2] + max[2]) * 0.5D
		};

		// The anchor holds the chosen face and, for each axis, whether the camera is on the max
		// side (+1) or the min side (-1) of the center.
		RulerAnchor anchor = resolveRulerAnchor(cameraPos, center, trackingMode);
		Side side = anchor.side();
		int normalAxis = side.axis();
		int normalSign = side.sign();
		// The two in-plane axes come in cyclic order after the normal axis, swapped so the larger
		// size comes first.
		int[] planeAxes = orderedPlaneAxes(normalAxis, size);
		int majorAxis = planeAxes[0];
		int minorAxis = planeAxes[1];

		// nearEdge picks, per axis, the bounds face closer to the camera, so the rulers lie along
		// edges the viewer can see.
		int[] nearSign = anchor.nearSignCopy();
		double[] nearEdge = new double[3];
		for (int axis = 0; axis < 3; axis++) {
			nearEdge[axis] = nearSign[axis] > 0 ? max[axis] : min[axis];
		}
		// The front face is the bounds face on the chosen side, for example max Y when the side is
		// Y_POS.
		double frontEdge = normalSign > 0 ? max[normalAxis] : min[normalAxis];

		class_243 normalVec = axisVector(normalAxis, normalSign);
		class_243 majorOut = axisVector(majorAxis, nearSign[majorAxis]);
		class_243 minorOut = axisVector(minorAxis, nearSign[minorAxis]);

		ArrayList<RulerLayout> layouts = new ArrayList<>(3);

		double[] anchorStart = new double[3];
		double[] anchorEnd = new double[3];
		anchorStart[normalAxis] = frontEdge;
		anchorEnd[normalAxis] = frontEdge;
		anchorStart[minorAxis] = nearEdge[minorAxis];
		anchorEnd[minorAxis] = nearEdge[minorAxis];
		anchorStart[majorAxis] = min[majorAxis];
		anchorEnd[majorAxis] = max[majorAxis];
		// The major-axis ruler runs along the near minor edge of the front face. It is lifted off
		// the surface along the normal and pushed outward past that edge.
		class_243 offset = normalVec.method_1021(OverlayRenderStyle.RULER_SURFACE_OFFSET).method_1019(minorOut.method_1021(OverlayRenderStyle.RULER_EDGE_OFFSET));
		layouts.add(makeRulerLayout(dimensionLabel(size[majorAxis]), majorAxis, anchorStart, anchorEnd, offset, normalVec));

		anchorStart = new double[3];
		anchorEnd = new double[3];
		anchorStart[normalAxis] = frontEdge;
		anchorEnd[normalAxis] = frontEdge;
		anchorStart[majorAxis] = nearEdge[majorAxis];
		anchorEnd[majorAxis] = nearEdge[majorAxis];
		anchorStart[minorAxis] = min[minorAxis];
		anchorEnd[minorAxis] = max[minorAxis];
		offset = normalVec.method_1021(OverlayRenderStyle.RULER_SURFACE_OFFSET).method_1019(majorOut.method_1021(OverlayRenderStyle.RULER_EDGE_OFFSET));
		layouts.add(makeRulerLayout(dimensionLabel(size[minorAxis]), minorAxis, anchorStart, anchorEnd, offset, normalVec));

		anchorStart = new double[3];
		anchorEnd = new double[3];
		anchorStart[majorAxis] = nearEdge[majorAxis];
		anchorEnd[majorAxis] = nearEdge[majorAxis];
		anchorStart[minorAxis] = nearEdge[minorAxis];
		anchorEnd[minorAxis] = nearEdge[minorAxis];
		anchorStart[normalAxis] = min[normalAxis];
		anchorEnd[normalAxis] = max[normalAxis];
		// The normal-axis ruler stands on the near corner, pushed out along both in-plane axes so
		// it does not overlap the other two rulers.
		offset = normalVec.method_1021(OverlayRenderStyle.RULER_SURFACE_OFFSET).method_1019(majorOut.method_1021(OverlayRenderStyle.RULER_CORNER_OFFSET)).method_1019(minorOut.method_1021(OverlayRenderStyle.RULER_CORNER_OFFSET));
		layouts.add(makeRulerLayout(dimensionLabel(size[normalAxis]), normalAxis, anchorStart, anchorEnd, offset, normalVec));

		// Diagonal layouts are only added for cuboids, so for other shapes the list always holds
		// exactly three layouts.
		if (shape == RegionShape.CUBOID && diagonalMode != null && diagonalMode != DiagonalMode.NONE) {
			addCuboidFaceDiagonals(layouts, diagonalMode, min, max, majorAxis, minorAxis, normalAxis, frontEdge, normalVec);
		}
		return layouts;
	}

	/**
	 * Draws two extension lines from the shape to the offset line, the dimension line itself, two
	 * end strokes of arrowLength, and the label at the midpoint.
	 */
	private void renderRulerLayout(RulerLayout layout, class_243 cameraRight, class_243 cameraUp) {
		class_243 line = layout.dimensionEnd().method_1020(layout.dimensionStart());
		double length = line.method_1033();
		// A zero-length ruler is skipped, because dividing by its length would fail.
		if (length < 1.0E-6D) return;

		class_243 direction = line.method_1021(1.0D / length);
		// The end strokes are 18% of the ruler, clamped between the style minimum and maximum.
		// They are then capped at half the length so the two ends never overlap. For a ruler of
		// length 2, the strokes are at most 1 long.
		double arrowLength = Math.min(OverlayRenderStyle.RULER_ARROW_MAX_LENGTH, Math.max(OverlayRenderStyle.RULER_ARROW_MIN_LENGTH, length * 0.18D));
		arrowLength = Math.min(arrowLength, length * 0.5D);

		class_12180.method_75546(layout.anchorStart(), layout.dimensionStart(), OverlayRenderStyle.color(OverlayColorSlot.RULER_LINE), OverlayRenderStyle.lineWidth(OverlayRenderStyle.RULER_EXTENSION_WIDTH, OverlayColorSlot.RULER_LINE)).method_75533().method_75851(OverlayRenderStyle.GIZMO_LIFESPAN_MS);
		class_12180.method_75546(layout.anchorEnd(), layout.dimensionEnd(), OverlayRenderStyle.color(OverlayColorSlot.RULER_LINE), OverlayRenderStyle.lineWidth(OverlayRenderStyle.RULER_EXTENSION_WIDTH, OverlayColorSlot.RULER_LINE)).method_75533().method_75851(OverlayRenderStyle.GIZMO_LIFESPAN_MS);
		class_12180.method_75546(layout.dimensionStart(), layout.dimensionEnd(), OverlayRenderStyle.color(OverlayColorSlot.RULER_LINE), OverlayRenderStyle.lineWidth(OverlayRenderStyle.RULER_LINE_WIDTH, OverlayColorSlot.RULER_LINE)).method_75533().method_75851(OverlayRenderStyle.GIZMO_LIFESPAN_MS);

		class_12180.method_75556(layout.dimensionStart(), layout.dimensionStart().method_1019(direction.method_1021(arrowLength)), OverlayRenderStyle.color(OverlayColorSlot.RULER_ARROW), OverlayRenderStyle.lineWidth(OverlayRenderStyle.RULER_ARROW_WIDTH, OverlayColorSlot.RULER_ARROW)).method_75533().method_75851(OverlayRenderStyle.GIZMO_LIFESPAN_MS);
		class_12180.method_75556(layout.dimensionEnd(), layout.dimensionEnd().method_1020(direction.method_1021(arrowLength)), OverlayRenderStyle.color(OverlayColorSlot.RULER_ARROW), OverlayRenderStyle.lineWidth(OverlayRenderStyle.RULER_ARROW_WIDTH, OverlayColorSlot.RULER_ARROW)).method_75533().method_75851(OverlayRenderStyle.GIZMO_LIFESPAN_MS);

		// The label starts at the midpoint of the dimension line and is lifted along the face
		// normal by RULER_TEXT_OFFSET.
		class_243 midpoint = layout.dimensionStart().method_1019(line.method_1021(0.5D));
		class_243 labelPos = midpoint.method_1019(layout.normal().method_1021(OverlayRenderStyle.RULER_TEXT_OFFSET));
		drawVectorLabel(layout.label(), labelPos, layout.outwardHint(), length, cameraRight, cameraUp);
	}

	/**
	 * The offset is stored twice, once added to the anchors to get the dimension line and once as
	 * outwardHint, which moves the label away from the shape.
	 */
	private static RulerLayout makeRulerLayout(String label, int axis, double[] anchorStart, double[] anchorEnd, class_243 offset, class_243 normal) {
		class_243 anchorStartVec = new class_243(anchorStart[0], anchorStart[1], anchorStart[2]);
		class_243 anchorEndVec = new class_243(anchorEnd[0], anchorEnd[1], anchorEnd[2]);
		return new RulerLayout(
			label,
			axis,
			anchorStartVec,
			anchorEndVec,
			anchorStartVec.method_1019(offset),
			anchorEndVec.method_1019(offset),
			normal,
			offset
		);
	}

	/**
	 * Picks the face whose axis has the largest camera offset from the center. On a tie X wins
	 * over Y and Y over Z. An offset of (3, -5, 1) selects Y_NEG.
	 */
	private static Side resolveFacingSide(class_243 cameraPos, double[] center) {
		double dx = cameraPos.method_10216() - center[0];
		double dy = cameraPos.method_10214() - center[1];
		double dz = cameraPos.method_10215() - center[2];

		double absX = Math.abs(dx);
		double absY = Math.abs(dy);
		double absZ = Math.abs(dz);
		if (absX >= absY && absX >= absZ) {
			return dx >= 0.0D ? Side.X_POS : Side.X_NEG;
		}
		if (absY >= absX && absY >= absZ) {
			return dy >= 0.0D ? Side.Y_POS : Side.Y_NEG;
		}
		return dz >= 0.0D ? Side.Z_POS : Side.Z_NEG;
	}

	/**
	 * For normal axis 1 the candidates are 2 then 0. With sizes (10, 4, 3), size 10 on axis 0
	 * beats 3 on axis 2, so the result is {0, 2}.
	 */
	private static int[] orderedPlaneAxes(int normalAxis, int[] sizes) {
		int first = (normalAxis + 1) % 3;
		int second = (normalAxis + 2) % 3;
		if (sizes[second] > sizes[first]) {
			int tmp = first;
			first = second;
			second = tmp;
		}
		return new int[]{first, second};
	}

	/**
	 * Builds a unit-axis vector scaled by value. The sign argument makes it point toward the
	 * camera side.
	 */
	private static class_243 axisVector(int axis, double value) {
		return switch (axis) {
			case 0 -> new class_243(value, 0.0D, 0.0D);
			case 1 -> new class_243(0.0D, value, 0.0D);
			case 2 -> new class_243(0.0D, 0.0D, value);
			default -> class_243.field_1353;
		};
	}

	private static double cameraComponent(class_243 cameraPos, int axis) {
		return switch (axis) {
			case 0 -> cameraPos.method_10216();
			case 1 -> cameraPos.method_10214();
			case 2 -> cameraPos.method_10215();
			default -> 0.0D;
		};
	}

	/**
	 * FOLLOW_CAMERA, which is also used when the mode is null, recomputes the anchor every frame
	 * and forgets any fixed one. FIXED_SIDE keeps its anchor until resolveStableSide decides the
	 * camera has clearly moved.
	 */
	private RulerAnchor resolveRulerAnchor(class_243 cameraPos, double[] center, RulerTrackingMode trackingMode) {
		RulerTrackingMode mode = trackingMode == null ? RulerTrackingMode.FOLLOW_CAMERA : trackingMode;
		if (mode != RulerTrackingMode.FIXED_SIDE) {
			fixedRulerAnchor = null;
			return createAnchor(resolveFacingSide(cameraPos, center), cameraPos, center);
		}

		Side desiredSide = resolveFacingSide(cameraPos, center);
		if (fixedRulerAnchor == null) {
			fixedRulerAnchor = createAnchor(desiredSide, cameraPos, center);
			return fixedRulerAnchor;
		}

		// The stored anchor keeps its original near-corner signs until the side itself changes.
		// Only then is the anchor rebuilt from the current camera.
		Side stableSide = resolveStableSide(cameraPos, center, fixedRulerAnchor.side(), desiredSide);
		if (stableSide != fixedRulerAnchor.side()) {
			fixedRulerAnchor = createAnchor(stableSide, cameraPos, center);
		}
		return fixedRulerAnchor;
	}

	// Switches sides only past a margin, so the ruler does not flicker near boundaries.
	private static Side resolveStableSide(class_243 cameraPos, double[] center, Side current, Side desired) {
		if (current == null) return desired;
		if (desired == null) return current;
		if (current == desired) return current;

		double[] absDelta = new double[]{
			Math.abs(cameraPos.method_10216() - center[0]),
			Math.abs(cameraPos.method_10214() - center[1]),
			Math.abs(cameraPos.method_10215() - center[2])
		};
		double currentAbs = absDelta[current.axis()];
		double desiredAbs = absDelta[desired.axis()];

		// Between axes, the new face must beat the current axis by more than 0.55 blocks. With
		// current X at distance 4.0, a Z distance of 4.3 keeps X and 4.6 switches to Z.
		if (desired.axis() != current.axis()) {
			return desiredAbs > currentAbs + SIDE_SWITCH_MARGIN ? desired : current;
		}

		// Both faces share an axis here, so the two deltas are the same value. Within 0.2 blocks
		// of the center plane the current face is kept, which stops flips as the camera passes
		// through.
		double currentDelta = cameraComponent(cameraPos, current.axis()) - center[current.axis()];
		double desiredDelta = cameraComponent(cameraPos, desired.axis()) - center[desired.axis()];
		if (Math.abs(desiredDelta) <= SIDE_SIGN_SWITCH_MARGIN) {
			return current;
		}
		if (Math.abs(currentDelta) > SIDE_SIGN_SWITCH_MARGIN && Math.signum(currentDelta) == current.sign()) {
			return current;
		}
		return desired;
	}

	/**
	 * A camera exactly level with the center on an axis counts as the max side (+1).
	 */
	private static RulerAnchor createAnchor(Side side, class_243 cameraPos, double[] center) {
		int[] signs = new int[3];
		for (int axis = 0; axis < 3; axis++) {
			signs[axis] = cameraComponent(cameraPos, axis) >= center[axis] ? 1 : -1;
		}
		return new RulerAnchor(side, signs[0], signs[1], signs[2]);
	}

	/**
	 * The label is the plain integer size, so a 12-block span shows as "12".
	 */
	private static String dimensionLabel(int length) {
		return Integer.toString(length);
	}

	/**
	 * Axis indices outside 0..2, such as the -1 used by diagonal layouts, are always shown.
	 */
	private static boolean axisEnabled(int axis, boolean showAxisX, boolean showAxisY, boolean showAxisZ) {
		return switch (axis) {
			case 0 -> showAxisX;
			case 1 -> showAxisY;
			case 2 -> showAxisZ;
			default -> true;
		};
	}

	/**
	 * Diagonals lie on the front face and run across the major and minor axes. They share only the
	 * surface offset, so they sit flat on the face.
	 */
	private static void addCuboidFaceDiagonals(
		ArrayList<RulerLayout> layouts,
		DiagonalMode diagonalMode,
		double[] min,
		double[] max,
		int majorAxis,
		int minorAxis,
		int normalAxis,
		double frontEdge,
		class_243 normalVec
	) {
		double[] d1Start = new double[3];
		double[] d1End = new double[3];
		d1Start[normalAxis] = frontEdge;
		d1End[normalAxis] = frontEdge;
		d1Start[majorAxis] = min[majorAxis];
		d1End[majorAxis] = max[majorAxis];
		d1Start[minorAxis] = min[minorAxis];
		d1End[minorAxis] = max[minorAxis];
		class_243 diagonalOffset = normalVec.method_1021(OverlayRenderStyle.RULER_SURFACE_OFFSET);
		// The empty label makes drawVectorLabel return early, so diagonals are drawn as lines with
		// end strokes and no text.
		layouts.add(makeRulerLayout("", -1, d1Start, d1End, diagonalOffset, normalVec));

		// The second diagonal runs from min to max on the major axis but from max to min on the
		// minor axis, so it crosses the first.
		if (diagonalMode == DiagonalMode.TWO) {
			double[] d2Start = new double[3];
			double[] d2End = new double[3];
			d2Start[normalAxis] = frontEdge;
			d2End[normalAxis] = frontEdge;
			d2Start[majorAxis] = min[majorAxis];
			d2End[majorAxis] = max[majorAxis];
			d2Start[minorAxis] = max[minorAxis];
			d2End[minorAxis] = min[minorAxis];
			layouts.add(makeRulerLayout("", -1, d2Start, d2End, diagonalOffset, normalVec));
		}
	}

	/**
	 * Lays out stroked digits in the plane built from the camera right and up vectors, so the text
	 * faces the viewer. It is lifted off the ruler and centered on its visible strokes.
	 */
	private static void drawVectorLabel(String text, class_243 center, class_243 outwardHint, double rulerLength, class_243 cameraRight, class_243 cameraUp) {
		if (text == null || text.isEmpty()) return;

		class_243 worldUp = new class_243(0.0D, 1.0D, 0.0D);
		class_243 tangent = cameraRight;
		// A missing or near-zero camera right vector falls back to world +X, so the text still has
		// a direction.
		if (tangent == null || tangent.method_1027() < 1.0e-8D) {
			tangent = new class_243(1.0D, 0.0D, 0.0D);
		} else {
			tangent = tangent.method_1029();
		}

		class_243 up = cameraUp;
		if (up == null || up.method_1027() < 1.0e-8D) {
			up = worldUp;
		} else {
			up = up.method_1029();
		}

		// make up orthogonal to the tangent
		up = up.method_1020(tangent.method_1021(up.method_1026(tangent)));
		// If the camera up is parallel to the tangent, nothing remains after the projection. World
		// up is projected instead, and world up is used as it is if that also vanishes.
		if (up.method_1027() < 1.0e-8D) {
			up = worldUp.method_1020(tangent.method_1021(worldUp.method_1026(tangent)));
		}
		if (up.method_1027() < 1.0e-8D) {
			up = worldUp;
		} else {
			up = up.method_1029();
		}

		// Text height scales with the ruler length and is clamped to the style bounds, so very
		// long or very short rulers keep readable labels.
		double charHeight = clampDouble(rulerLength * OverlayRenderStyle.RULER_LABEL_HEIGHT_FACTOR, OverlayRenderStyle.RULER_LABEL_MIN_HEIGHT, OverlayRenderStyle.RULER_LABEL_MAX_HEIGHT);
		double spacing = charHeight * OverlayRenderStyle.RULER_LABEL_CHAR_SPACING;
		double labelLift = Math.max(charHeight * OverlayRenderStyle.RULER_LABEL_LIFT_FACTOR, OverlayRenderStyle.RULER_LABEL_MIN_CLEARANCE);

		// The label moves along the ruler's outward offset. Only when that hint is missing or zero
		// does it move along the text's up direction.
		class_243 placementDir = outwardHint;
		if (placementDir == null || placementDir.method_1027() < 1.0e-8D) {
			placementDir = up;
		}
		if (placementDir.method_1027() < 1.0e-8D) return;
		placementDir = placementDir.method_1029();
		if (placementDir.method_1027() < 1.0e-8D) return;

		// The lift is at least RULER_LABEL_MIN_CLEARANCE, so small labels still clear the ruler
		// line.
		center = center.method_1019(placementDir.method_1021(labelLift));

		GlyphLayout layout = computeGlyphLayout(text, charHeight, spacing);
		// The origin is shifted so the middle of the drawn strokes, not the advance box, sits on
		// the anchor point, and half a character down so the text is centered vertically.
		double centerX = (layout.tightMin() + layout.tightMax()) * 0.5D;
		class_243 origin = center
			.method_1020(tangent.method_1021(centerX))
			.method_1020(up.method_1021(charHeight * 0.5D));

		drawLabelBackdrop(origin, tangent, up, layout.tightMin(), layout.tightMax(), charHeight);

		// The cursor adds each glyph's advance plus spacing, the same steps as computeGlyphLayout,
		// so glyphs land where the backdrop was sized.
		double cursor = 0.0D;
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			GlyphMetrics metrics = glyphMetrics(ch);
			double advance = metrics.advance() * charHeight;

			drawGlyph(ch, origin.method_1019(tangent.method_1021(cursor)), tangent, up, charHeight);
			cursor += advance + spacing;
		}
	}

	/**
	 * For "12" with height h and spacing s: '1' covers 0.25h to 0.5h, and the cursor moves to
	 * 0.65h + s. '2' covers 0.65h + s to 1.65h + s. The result is a tight range from 0.25h to
	 * 1.65h + s.
	 */
	private static GlyphLayout computeGlyphLayout(String text, double charHeight, double spacing) {
		double cursor = 0.0D;
		double tightMin = Double.POSITIVE_INFINITY;
		double tightMax = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < text.length(); i++) {
			GlyphMetrics metrics = glyphMetrics(text.charAt(i));
			if (metrics.hasStroke()) {
				double glyphMin = cursor + metrics.minX() * charHeight;
				double glyphMax = cursor + metrics.maxX() * charHeight;
				tightMin = Math.min(tightMin, glyphMin);
				tightMax = Math.max(tightMax, glyphMax);
			}
			cursor += metrics.advance() * charHeight;
			if (i + 1 < text.length()) {
				cursor += spacing;
			}
		}
		// Text with no stroked glyph, such as only spaces, gets a fallback range at least one
		// character high, so the backdrop still has a width.
		if (!Double.isFinite(tightMin) || !Double.isFinite(tightMax) || tightMax <= tightMin) {
			tightMin = 0.0D;
			tightMax = Math.max(cursor, charHeight);
		}
		return new GlyphLayout(cursor, tightMin, tightMax);
	}

	/**
	 * Widths are in units of the character height. Only space, '1' and ':' have their own metrics,
	 * and every other character uses a full-width box.
	 */
	private static GlyphMetrics glyphMetrics(char ch) {
		return switch (ch) {
			case ' ' -> new GlyphMetrics(0.50D, 0.0D, 0.0D, false);
			case '1' -> new GlyphMetrics(0.65D, 0.25D, 0.50D, true);
			case ':' -> new GlyphMetrics(0.45D, 0.50D, 0.50D, true);
			default -> new GlyphMetrics(1.0D, 0.0D, 1.0D, true);
		};
	}


	/**
	 * advance is the cursor step. minX and maxX bound the visible strokes within the glyph.
	 * hasStroke is false for glyphs that draw nothing.
	 */
	private record GlyphMetrics(double advance, double minX, double maxX, boolean hasStroke) {
	}

	/**
	 * advanceWidth is the full cursor run without trailing spacing. The tight values bound only
	 * the drawn strokes.
	 */
	private record GlyphLayout(double advanceWidth, double tightMin, double tightMax) {
	}

	/**
	 * Each glyph is a set of strokes in a unit box, with x along the tangent and y along up, both
	 * scaled by the character height. Characters without a case draw nothing but still take up
	 * their advance.
	 */
	private static void drawGlyph(char ch, class_243 origin, class_243 tangent, class_243 up, double scale) {
		switch (ch) {
			case '0' -> {
				drawGlyphSegment(origin, tangent, up, scale, 0.0D, 1.0D, 1.0D, 1.0D);
				drawGlyphSegment(origin, tangent, up, scale, 1.0D, 1.0D, 1.0D, 0.0D);
				drawGlyphSegment(origin, tangent, up, scale, 1.0D, 0.0D, 0.0D, 0.0D);
				drawGlyphSegment(origin, tangent, up, scale, 0.0D, 0.0D, 0.0D, 1.0D);
			}
			case '1' -> {
				drawGlyphSegment(origin, tangent, up, scale, 0.5D, 1.0D, 0.5D, 0.0D);
				drawGlyphSegment(origin, tangent, up, scale, 0.25D, 0.75D, 0.5D, 1.0D);
			}
			case '2' -> {
				drawGlyphSegment(origin, tangent, up, scale, 0.0D, 1.0D, 1.0D, 1.0D);
				drawGlyphSegment(origin, tangent, up, scale, 1.0D, 1.0D, 1.0D, 0.5D);
				drawGlyphSegment(origin, tangent, up, scale, 1.0D, 0.5D, 0.0D, 0.5D);
				drawGlyphSegment(origin, tangent, up, scale, 0.0D, 0.5D, 0.0D, 0.0D);
				drawGlyphSegment(origin, tangent, up, scale, 0.0D, 0.0D, 1.0D, 0.0D);
			}
			case '3' -> {
				drawGlyphSegment(origin, tangent, up, scale, 0.0D, 1.0D, 1.0D, 1.0D);
				drawGlyphSegment(origin, tangent, up, scale, 1.0D, 1.0D, 1.0D, 0.0D);
				drawGlyphSegment(origin, tangent, up, scale, 0.0D, 0.5D, 1.0D, 0.5D);
				drawGlyphSegment(origin, tangent, up, scale, 0.0D, 0.0D, 1.0D, 0.0D);
			}
			case '4' -> {
				drawGlyphSegment(origin, tangent, up, scale, 0.0D, 1.0D, 0.0D, 0.5D);
				drawGlyphSegment(origin, tangent, up, scale, 0.0D, 0.5D, 1.0D, 0.5D);
				drawGlyphSegment(origin, tangent, up, scale, 1.0D, 1.0D, 1.0D, 0.0D);
			}
			case '5' -> {
				drawGlyphSegment(origin, tangent, up, scale, 1.0D, 1.0D, 0.0D, 1.0D);
				drawGlyphSegment(origin, tangent, up, scale, 0.0D, 1.0D, 0.0D, 0.5D);
				drawGlyphSegment(origin, tangent, up, scale, 0.0D, 0.5D, 1.0D, 0.5D);
				drawGlyphSegment(origin, tangent, up, scale, 1.0D, 0.5D, 1.0D, 0.0D);
				drawGlyphSegment(origin, tangent, up, scale, 1.0D, 0.0D, 0.0D, 0.0D);
			}
			case '6' -> {
				drawGlyphSegment(origin, tangent, up, scale, 1.0D, 1.0D, 0.0D, 1.0D);
				drawGlyphSegment(origin, tangent, up, scale, 0.0D, 1.0D, 0.0D, 0.0D);
				drawGlyphSegment(origin, tangent, up, scale, 0.0D, 0.5D, 1.0D, 0.5D);
				drawGlyphSegment(origin, tangent, up, scale, 1.0D, 0.5D, 1.0D, 0.0D);
				drawGlyphSegment(origin, tangent, up, scale, 1.0D, 0.0D, 0.0D, 0.0D);
			}
			case '7' -> {
				drawGlyphSegment(origin, tangent, up, scale, 0.0D, 1.0D, 1.0D, 1.0D);
				drawGlyphSegment(origin, tangent, up, scale, 1.0D, 1.0D, 0.0D, 0.0D);
			}
			case '8' -> {
				drawGlyphSegment(origin, tangent, up, scale, 0.0D, 1.0D, 1.0D, 1.0D);
				drawGlyphSegment(origin, tangent, up, scale, 1.0D, 1.0D, 1.0D, 0.0D);
				drawGlyphSegment(origin, tangent, up, scale, 1.0D, 0.0D, 0.0D, 0.0D);
				drawGlyphSegment(origin, tangent, up, scale, 0.0D, 0.0D, 0.0D, 1.0D);
				drawGlyphSegment(origin, tangent, up, scale, 0.0D, 0.5D, 1.0D, 0.5D);
			}
			case '9' -> {
				drawGlyphSegment(origin, tangent, up, scale, 1.0D, 0.0D, 1.0D, 1.0D);
				drawGlyphSegment(origin, tangent, up, scale, 1.0D, 1.0D, 0.0D, 1.0D);
				drawGlyphSegment(origin, tangent, up, scale, 0.0D, 1.0D, 0.0D, 0.5D);
				drawGlyphSegment(origin, tangent, up, scale, 0.0D, 0.5D, 1.0D, 0.5D);
				drawGlyphSegment(origin, tangent, up, scale, 1.0D, 0.0D, 0.0D, 0.0D);
			}
			case ':' -> {
				drawGlyphSegment(origin, tangent, up, scale, 0.5D, 0.72D, 0.5D, 0.78D);
				drawGlyphSegment(origin, tangent, up, scale, 0.5D, 0.22D, 0.5D, 0.28D);
			}
			case 'X' -> {
				drawGlyphSegment(origin, tangent, up, scale, 0.0D, 1.0D, 1.0D, 0.0D);
				drawGlyphSegment(origin, tangent, up, scale, 1.0D, 1.0D, 0.0D, 0.0D);
			}
			case 'Y' -> {
				drawGlyphSegment(origin, tangent, up, scale, 0.0D, 1.0D, 0.5D, 0.55D);
				drawGlyphSegment(origin, tangent, up, scale, 1.0D, 1.0D, 0.5D, 0.55D);
				drawGlyphSegment(origin, tangent, up, scale, 0.5D, 0.55D, 0.5D, 0.0D);
			}
			case 'Z' -> {
				drawGlyphSegment(origin, tangent, up, scale, 0.0D, 1.0D, 1.0D, 1.0D);
				drawGlyphSegment(origin, tangent, up, scale, 1.0D, 1.0D, 0.0D, 0.0D);
				drawGlyphSegment(origin, tangent, up, scale, 0.0D, 0.0D, 1.0D, 0.0D);
			}
			default -> {
			}
		}
	}

	/**
	 * Turns unit-box coordinates into world points by stepping from the origin along the tangent
	 * and up vectors.
	 */
	private static void drawGlyphSegment(class_243 origin, class_243 tangent, class_243 up, double scale, double x1, double y1, double x2, double y2) {
		class_243 from = origin.method_1019(tangent.method_1021(x1 * scale)).method_1019(up.method_1021(y1 * scale));
		class_243 to = origin.method_1019(tangent.method_1021(x2 * scale)).method_1019(up.method_1021(y2 * scale));
		class_12180.method_75546(from, to, OverlayRenderStyle.color(OverlayColorSlot.RULER_TEXT), OverlayRenderStyle.lineWidth(OverlayRenderStyle.RULER_LABEL_STROKE_WIDTH, OverlayColorSlot.RULER_TEXT)).method_75533();
	}

	/**
	 * Draws a bordered filled quad behind the text. It spans the tight stroke range plus padding
	 * across, and from below the baseline to above the character height.
	 */
	private static void drawLabelBackdrop(class_243 origin, class_243 tangent, class_243 up, double tightMinX, double tightMaxX, double charHeight) {
		if (tightMaxX <= tightMinX || charHeight <= 0.0D) return;

		// Padding scales with the text height but never drops below RULER_LABEL_BG_MIN_PADDING.
		double padX = Math.max(OverlayRenderStyle.RULER_LABEL_BG_MIN_PADDING, charHeight * OverlayRenderStyle.RULER_LABEL_BG_PADDING_X_FACTOR);
		double padY = Math.max(OverlayRenderStyle.RULER_LABEL_BG_MIN_PADDING, charHeight * OverlayRenderStyle.RULER_LABEL_BG_PADDING_Y_FACTOR);

		class_243 left = origin.method_1019(tangent.method_1021(tightMinX - padX));
		class_243 right = origin.method_1019(tangent.method_1021(tightMaxX + padX));
		double minY = -padY;
		double maxY = charHeight + padY;

		class_243 p0 = left.method_1019(up.method_1021(minY));
		class_243 p1 = right.method_1019(up.method_1021(minY));
		class_243 p2 = right.method_1019(up.method_1021(maxY));
		class_243 p3 = left.method_1019(up.method_1021(maxY));

		class_12179 style = class_12179.method_75537(
			OverlayRenderStyle.color(OverlayColorSlot.RULER_LABEL_BORDER),
			OverlayRenderStyle.lineWidth(OverlayRenderStyle.RULER_LABEL_BG_BORDER_WIDTH, OverlayColorSlot.RULER_LABEL_BORDER),
			OverlayRenderStyle.color(OverlayColorSlot.RULER_LABEL_BACKGROUND)
		);
		// drawn in both windings so the backdrop is visible from either side
		class_12180.method_75547(p0, p1, p2, p3, style).method_75533();
		class_12180.method_75547(p3, p2, p1, p0, style).method_75533();
	}

	/**
	 * axis indexes the X, Y and Z slots (0, 1, 2) of the bounds arrays. sign says whether the face
	 * is on the max side (+1) or the min side (-1).
	 */
	private enum Side {
		X_NEG(0, -1),
		X_POS(0, 1),
		Y_NEG(1, -1),
		Y_POS(1, 1),
		Z_NEG(2, -1),
		Z_POS(2, 1);

		private final int axis;
		private final int sign;

		Side(int axis, int sign) {
			this.axis = axis;
			this.sign = sign;
		}

		private int axis() {
			return axis;
		}

		private int sign() {
			return sign;
		}
	}

	/**
	 * Stores the face chosen for the ruler and the camera's side on each axis at the time it was
	 * chosen.
	 */
	private record RulerAnchor(Side side, int nearSignX, int nearSignY, int nearSignZ) {
		/**
		 * Returns a fresh array each call, so callers can change it without affecting the stored
		 * anchor.
		 */
		private int[] nearSignCopy() {
			return new int[]{nearSignX, nearSignY, nearSignZ};
		}
	}

	/**
	 * The anchors lie on the shape. The dimension points are the anchors moved by outwardHint,
	 * which is the offset passed to makeRulerLayout. An axis of -1 marks a diagonal.
	 */
	private record RulerLayout(
		String label,
		int axis,
		class_243 anchorStart,
		class_243 anchorEnd,
		class_243 dimensionStart,
		class_243 dimensionEnd,
		class_243 normal,
		class_243 outwardHint
	) {
	}


	/**
	 * The lower bound wins when min exceeds max, because max is applied last.
	 */
	private static double clampDouble(double value, double min, double max) {
		return Math.max(min, Math.min(max, value));
	}

	private static int clampInt(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}

	/**
	 * normal points away from the centroid, and maxDot is the plane offset taken from the face's
	 * vertices.
	 */
	private record PolyPlane(class_243 normal, double maxDot) {
		private boolean above(int x, int y, int z) {
			double dot = normal.field_1352 * x + normal.field_1351 * y + normal.field_1350 * z;
			// A point counts as above only past a 1e-9 margin. Block coordinates are used without
			// a half-block shift, so blocks whose corner lies on a face stay inside.
			return dot > maxDot + 1.0e-9D;
		}
	}
}
