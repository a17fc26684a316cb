// Stand-in for Minecraft's BlockRenderManager (class_776): records every block it is asked to draw (world and entity-style) for the frame.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

public class class_776 {
    private final List<Drawn> drawn = new ArrayList<>();
    private final class_775 fluidRenderer = new class_775(drawn);

    /** renderBlock: a block of the world at its position. */
    public void method_3355(class_2680 state, class_2338 pos, class_1920 world, class_4587 matrices,
            class_4588 vertexConsumer, boolean cull, List<class_10889> parts) {
        // Ignores cull; the game skips hidden faces when it is set.
        drawn.add(new Drawn("block", state, pos.method_10263(), pos.method_10264(), pos.method_10260()));
    }

    /** renderBlockAsEntity: a block at the matrix translation (relative to the camera). */
    public void method_3353(class_2680 state, class_4587 matrices, class_4597 consumers, int light, int overlay) {
        Vector3f at = matrices.method_23760().transform(0.0F, 0.0F, 0.0F);
        drawn.add(new Drawn("entity", state, at.x, at.y, at.z));
    }

    /** renderFluid: hands the fluid to the fluid renderer. */
    public void method_3352(class_2338 pos, class_1920 world, class_4588 vertexConsumer, class_2680 blockState,
            class_3610 fluidState) {
        fluidRenderer.method_3347(world, pos, vertexConsumer, blockState, fluidState);
    }

    /** The blocks drawn since the last call, oldest first; the record starts over. */
    public List<Drawn> takeDrawn() {
        List<Drawn> result = List.copyOf(drawn);
        drawn.clear();
        return result;
    }

    /** One drawn block: how it was drawn, its state, where (world position, or camera-relative for "entity"). */
    public record Drawn(String kind, class_2680 state, double x, double y, double z) {
    }
}
