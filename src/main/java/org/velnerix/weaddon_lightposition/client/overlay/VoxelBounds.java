/*
 * Holds a box of blocks by inclusive corners, so each size adds one and equal min and max give 1.
 */
package org.velnerix.weaddon_lightposition.client.overlay;

/**
 * Inclusive block bounds of a selection.
 */
public record VoxelBounds(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
	public int sizeX() {
		return this.maxX - this.minX + 1;
	}

	public int sizeY() {
		return this.maxY - this.minY + 1;
	}

	public int sizeZ() {
		return this.maxZ - this.minZ + 1;
	}

	public long volume() {
		// The cast to long comes first, so counts past the int range, such as 2000 cubed, stay
		// exact.
		return (long) sizeX() * sizeY() * sizeZ();
	}
}
