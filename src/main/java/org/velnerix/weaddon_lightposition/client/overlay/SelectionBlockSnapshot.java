/*
 * Immutable result of one selection scan: the lifecycle state, the shape, bounding-box cells
 * visited out of the total, selected and unloaded cell counts, and one aggregated row per block
 * state. The factories set the state and zero the counters that do not apply to it.
 */
package org.velnerix.weaddon_lightposition.client.overlay;

import java.util.List;

/**
 * Immutable view of the active selection scan result.
 */
public record SelectionBlockSnapshot(
		ScanState state,
		RegionShape shape,
		long scannedBoundsCells,
		long totalBoundsCells,
		long selectedCells,
		long unloadedSelectedCells,
		List<BlockEntry> entries) {

	/**
	 * Scanner lifecycle state.
	 */
	public enum ScanState {
		NO_SELECTION,
		INCOMPLETE_SELECTION,
		SCANNING,
		COMPLETE
	}

	public SelectionBlockSnapshot {
		// The list is copied so the record stays unchanged. Null becomes empty, and List.copyOf
		// rejects null elements.
		entries = entries == null ? List.of() : List.copyOf(entries);
	}

	public static SelectionBlockSnapshot noSelection() {
		return new SelectionBlockSnapshot(ScanState.NO_SELECTION, null, 0L, 0L, 0L, 0L, List.of());
	}

	public static SelectionBlockSnapshot incomplete(RegionShape shape) {
		return new SelectionBlockSnapshot(ScanState.INCOMPLETE_SELECTION, shape, 0L, 0L, 0L, 0L, List.of());
	}

	public static SelectionBlockSnapshot scanning(
			RegionShape shape,
			long scannedBoundsCells,
			long totalBoundsCells,
			long selectedCells,
			long unloadedSelectedCells,
			List<BlockEntry> entries) {
		return new SelectionBlockSnapshot(
				ScanState.SCANNING,
				shape,
				scannedBoundsCells,
				totalBoundsCells,
				selectedCells,
				unloadedSelectedCells,
				entries);
	}

	public static SelectionBlockSnapshot complete(
			RegionShape shape,
			long totalBoundsCells,
			long selectedCells,
			long unloadedSelectedCells,
			List<BlockEntry> entries) {
		// Scanned is set equal to the total, so progress() reports 1.0.
		return new SelectionBlockSnapshot(
				ScanState.COMPLETE,
				shape,
				totalBoundsCells,
				totalBoundsCells,
				selectedCells,
				unloadedSelectedCells,
				entries);
	}

	public long loadedSelectedCells() {
		// The result is floored at 0, so it is never negative.
		return Math.max(0L, this.selectedCells - this.unloadedSelectedCells);
	}

	public double progress() {
		// A zero total, as in NO_SELECTION, gives 0. Otherwise, 15,000 scanned of 60,000 gives
		// 0.25.
		if (this.totalBoundsCells <= 0L) {
			return 0.0D;
		}
		return Math.min(1.0D, (double) this.scannedBoundsCells / (double) this.totalBoundsCells);
	}

	/**
	 * One aggregated block-state row.
	 */
	public record BlockEntry(
			String stateId,
			String blockId,
			String namespace,
			String path,
			String displayName,
			boolean air,
			boolean fluid,
			boolean opaque,
			long count) {
	}
}
