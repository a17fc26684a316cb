// Stand-in for Minecraft's VertexConsumer (class_4588): takes vertices; a quad is four vertices with their brightness and light.
package net.minecraft;

public interface class_4588 {
    /** A vertex at a position with an ARGB colour. */
    class_4588 vertex(float x, float y, float z, int argb);

    /** light: block and sky light of the current vertex. */
    class_4588 method_22921(int u, int v);

    /** light from a packed light value. */
    default class_4588 method_60803(int uv) {
        return method_22921(uv & 0xFFFF, uv >> 16 & 0xFFFF);
    }

    /** quad: each corner transformed, its colour scaled by its brightness, with its light. */
    default void method_22920(class_4587.class_4665 matrixEntry, class_777 quad, float[] brightnesses,
            float red, float green, float blue, float alpha, int[] lights, int overlay) {
        float[] corners = quad.corners();
        for (int i = 0; i < 4; i++) {
            float shade = brightnesses[i];
            int argb = channel(alpha) << 24 | channel(red * shade) << 16 | channel(green * shade) << 8 | channel(blue * shade);
            org.joml.Vector3f pos = matrixEntry.transform(corners[i * 3], corners[i * 3 + 1], corners[i * 3 + 2]);
            vertex(pos.x, pos.y, pos.z, argb);
            method_60803(lights[i]);
        }
    }

    private static int channel(float value) {
        return Math.max(0, Math.min(255, Math.round(value * 255.0F)));
    }
}
