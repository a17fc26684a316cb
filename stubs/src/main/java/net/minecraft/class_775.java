// Stand-in for Minecraft's FluidRenderer (class_775): records each fluid block it is asked to draw.
package net.minecraft;

import java.util.List;

public class class_775 {
    private final List<class_776.Drawn> drawn;

    public class_775(List<class_776.Drawn> drawn) {
        this.drawn = drawn;
    }

    /** render: one fluid block (empty fluids draw nothing). */
    public void method_3347(class_1920 world, class_2338 pos, class_4588 vertexConsumer, class_2680 blockState,
            class_3610 fluidState) {
        if (!fluidState.method_15769()) {
            drawn.add(new class_776.Drawn("fluid", blockState, pos.method_10263(), pos.method_10264(), pos.method_10260()));
        }
    }
}
