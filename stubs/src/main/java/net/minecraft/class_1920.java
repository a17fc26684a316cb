// Stand-in for Minecraft's BlockRenderView (class_1920): what block rendering reads from a world.
package net.minecraft;

public interface class_1920 {
    /** getBlockState */
    class_2680 method_8320(class_2338 pos);

    /** getBrightness: the shade of a face by its direction. */
    float method_24852(class_2350 direction, boolean shaded);
}
