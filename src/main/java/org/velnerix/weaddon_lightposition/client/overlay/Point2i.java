/*
 * An immutable pair of integer x and z coordinates.
 */
package org.velnerix.weaddon_lightposition.client.overlay;

public record Point2i(int x, int z) {
}
