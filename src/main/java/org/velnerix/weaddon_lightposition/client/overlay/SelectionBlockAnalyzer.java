/*
 * Counts block states inside the active selection, spreading the work across ticks. refresh, or a
 * change of region, world or region version noticed in tick, restarts the scan over the region's
 * analysis bounds. Each tick then walks up to 30,000 cells of the bounding box, keeps the cells
 * the region contains, and tallies their states from loaded chunks while counting unloaded cells
 * separately. A new snapshot is published after every step: SCANNING until the cursor reaches the
 * bounds volume, then COMPLETE. Progress happens only through repeated tick calls.
 */
package org.velnerix.weaddon_lightposition.client.overlay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_638;
import net.minecraft.class_7923;

/**
 * Scans the loaded client world inside the active selection bounds and aggregates block counts.
 */
public final class SelectionBlockAnalyzer {
	/**
	 * The budget counts every visited bounding-box cell, including cells outside the region.
	 */
	private static final int BOUNDS_CELLS_PER_TICK = 30_000;
	private static final class_2960 AIR_ID = class_2960.method_60655("minecraft", "air");

	/**
	 * The tally is keyed by full block state, so one block with different properties gets separate
	 * rows.
	 */
	private final HashMap<class_2680, Long> counts = new HashMap<>();
	/**
	 * One position object is reused for every cell instead of allocating a new one each time.
	 */
	private final class_2338.class_2339 mutablePos = new class_2338.class_2339();

	private SelectionRegion activeRegion;
	private long activeRegionVersion;
	private class_638 activeWorld;
	private VoxelBounds bounds;
	/**
	 * A linear index into the bounds, from 0 to the volume. It keeps its value between ticks.
	 */
	private long cursor;
	private long selectedCells;
	private long unloadedSelectedCells;
	private SelectionBlockSnapshot snapshot = SelectionBlockSnapshot.noSelection();

	public void reset() {
		this.counts.clear();
		this.activeRegion = null;
		this.activeRegionVersion = 0L;
		this.activeWorld = null;
		this.bounds = null;
		this.cursor = 0L;
		this.selectedCells = 0L;
		this.unloadedSelectedCells = 0L;
		this.snapshot = SelectionBlockSnapshot.noSelection();
	}

	public SelectionBlockSnapshot snapshot() {
		return this.snapshot;
	}

	public void refresh(class_638 world, SelectionRegion region) {
		if (world == null || region == null) {
			reset();
			return;
		}
		startScan(world, region);
	}

	public void tick(class_638 world, SelectionRegion region) {
		if (world == null || region == null) {
			// Resetting only when there is something to clear keeps repeated empty ticks cheap.
			if (this.snapshot.state() != SelectionBlockSnapshot.ScanState.NO_SELECTION) {
				reset();
			}
			return;
		}

		// Region and world are compared by identity. The version check means an edit to the same
		// region object also restarts the scan.
		if (this.activeRegion != region
				|| this.activeWorld != world
				|| this.activeRegionVersion != region.version()) {
			startScan(world, region);
		}
		// INCOMPLETE_SELECTION and COMPLETE stop here.
		if (this.snapshot.state() != SelectionBlockSnapshot.ScanState.SCANNING || this.bounds == null) {
			return;
		}

		scanStep();
	}

	private void startScan(class_638 world, SelectionRegion region) {
		if (world == null || region == null) {
			reset();
			return;
		}

		this.activeRegion = region;
		this.activeWorld = world;
		this.activeRegionVersion = region.version();
		this.bounds = region.boundsForAnalysis();
		this.cursor = 0L;
		this.selectedCells = 0L;
		this.unloadedSelectedCells = 0L;
		this.counts.clear();

		// Missing or empty bounds produce INCOMPLETE_SELECTION and no scan.
		if (this.bounds == null || this.bounds.volume() <= 0L) {
			this.snapshot = SelectionBlockSnapshot.incomplete(region.shape());
			return;
		}

		this.snapshot = SelectionBlockSnapshot.scanning(region.shape(), 0L, this.bounds.volume(), 0L, 0L, List.of());
	}

	private void scanStep() {
		if (this.activeWorld == null || this.activeRegion == null || this.bounds == null) {
			return;
		}

		int budget = BOUNDS_CELLS_PER_TICK;
		int sizeX = this.bounds.sizeX();
		int sizeY = this.bounds.sizeY();
		long total = this.bounds.volume();

		// X varies fastest, then Y, then Z. For example, with sizeX 10 and sizeY 5, index 123
		// gives relX 3, yz 12, relY 2 and relZ 2.
		while (budget-- > 0 && this.cursor < total) {
			long index = this.cursor++;
			int relX = (int) (index % sizeX);
			long yz = index / sizeX;
			int relY = (int) (yz % sizeY);
			int relZ = (int) (yz / sizeY);

			int x = this.bounds.minX() + relX;
			int y = this.bounds.minY() + relY;
			int z = this.bounds.minZ() + relZ;

			// Cells outside the shape still use budget and advance the cursor.
			if (!this.activeRegion.containsBlock(x, y, z)) {
				continue;
			}
			this.selectedCells++;

			this.mutablePos.method_10103(x, y, z);
			// Cells in unloaded chunks count as selected but are not tallied.
			if (!isChunkLoaded(this.activeWorld, this.mutablePos)) {
				this.unloadedSelectedCells++;
				continue;
			}

			class_2680 state = this.activeWorld.method_8320(this.mutablePos);
			this.counts.merge(state, 1L, Long::sum);
		}

		if (this.cursor >= total) {
			this.snapshot = SelectionBlockSnapshot.complete(
					this.activeRegion.shape(),
					total,
					this.selectedCells,
					this.unloadedSelectedCells,
					buildEntries());
			return;
		}

		this.snapshot = SelectionBlockSnapshot.scanning(
				this.activeRegion.shape(),
				this.cursor,
				total,
				this.selectedCells,
				this.unloadedSelectedCells,
				buildEntries());
	}

	/**
	 * The rows are rebuilt from the whole tally on every step. They follow HashMap iteration
	 * order, so they are unsorted.
	 */
	private List<SelectionBlockSnapshot.BlockEntry> buildEntries() {
		if (this.counts.isEmpty()) {
			return List.of();
		}

		ArrayList<SelectionBlockSnapshot.BlockEntry> entries = new ArrayList<>(this.counts.size());
		for (Map.Entry<class_2680, Long> entry : this.counts.entrySet()) {
			class_2680 state = entry.getKey();
			long count = entry.getValue();
			class_2960 blockId = class_7923.field_41175.method_10221(state.method_26204());
			if (blockId == null) {
				blockId = AIR_ID;
			}
			entries.add(new SelectionBlockSnapshot.BlockEntry(
					state.toString(),
					blockId.toString(),
					blockId.method_12836(),
					blockId.method_12832(),
					state.method_26204().method_9518().getString(),
					state.method_26215(),
					!state.method_26227().method_15769(),
					state.method_26225(),
					count));
		}
		return entries;
	}

	private static boolean isChunkLoaded(class_638 world, class_2338 pos) {
		// Shifting right by 4 floors toward negative infinity, so block x = -1 falls in chunk -1.
		return world.method_2935().method_12123(pos.method_10263() >> 4, pos.method_10260() >> 4);
	}
}
