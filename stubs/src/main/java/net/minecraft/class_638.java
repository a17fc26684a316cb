// Stand-in for Minecraft's ClientWorld (class_638): the client's world, with its chunk manager and face shading.
package net.minecraft;

public class class_638 extends class_1937 implements class_1920 {
    private final class_631 chunkManager = new class_631();

    /** getChunkManager */
    public class_631 method_2935() {
        return chunkManager;
    }

    @Override
    public float method_24852(class_2350 direction, boolean shaded) {
        // Ignores the game's darkened-dimension shading.
        if (!shaded) {
            return 1.0F;
        }
        if (direction.method_10164() < 0) {
            return 0.5F;
        }
        if (direction.method_10164() > 0) {
            return 1.0F;
        }
        return direction.method_10165() != 0 ? 0.8F : 0.6F;
    }
}
