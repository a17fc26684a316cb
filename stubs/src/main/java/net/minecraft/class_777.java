// Stand-in for Minecraft's BakedQuad (class_777): the four corners of one model face.
package net.minecraft;

public record class_777(float[] corners) {
    public class_777 {
        if (corners.length != 12) {
            throw new IllegalArgumentException("A quad has four corners of three coordinates");
        }
    }
}
