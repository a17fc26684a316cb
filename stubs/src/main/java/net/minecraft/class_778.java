// Stand-in for Minecraft's BlockModelRenderer (class_778): only its brightness cache is kept here.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_778 {
    private class_778() {
    }

    // Stand-in for Minecraft's BlockModelRenderer.BrightnessCache (class_4303): light and ambient occlusion per position, cached.
    public static class class_4303 {
        private static final int SKY_SCAN_HEIGHT = 64;
        private final Map<Long, Integer> lights = new HashMap<>();

        /** getInt: packed light; sky light 15 when nothing opaque stands above within 64 blocks, else 0. */
        public int method_20549(class_2680 state, class_1920 world, class_2338 pos) {
            long key = class_2338.method_10064(pos.method_10263(), pos.method_10264(), pos.method_10260());
            return lights.computeIfAbsent(key, k -> {
                for (int dy = 1; dy <= SKY_SCAN_HEIGHT; dy++) {
                    class_2338 above = new class_2338(pos.method_10263(), pos.method_10264() + dy, pos.method_10260());
                    if (world.method_8320(above).method_26225()) {
                        return 0;
                    }
                }
                return 15 << 20;
            });
        }

        /** getFloat: ambient occlusion brightness, 0.2 for opaque blocks, 1.0 otherwise. */
        public float method_20551(class_2680 state, class_1920 world, class_2338 pos) {
            return state.method_26225() ? 0.2F : 1.0F;
        }
    }
}
