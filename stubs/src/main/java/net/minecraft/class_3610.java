// Stand-in for Minecraft's FluidState (class_3610): the fluid in a block space, empty for non-fluid blocks.
package net.minecraft;

public class class_3610 {
    // Stand-in only: the game's Fluids.EMPTY default state.
    static final class_3610 EMPTY = new class_3610(null);

    private final class_2680 blockState;

    class_3610(class_2680 blockState) {
        this.blockState = blockState;
    }

    public boolean method_15769() {
        return blockState == null;
    }

    // The block state this fluid places; air for the empty fluid, as in the game.
    public class_2680 method_15759() {
        if (blockState == null) {
            return class_7923.field_41175.method_63535(class_7923.AIR_ID).method_9564();
        }
        return blockState;
    }
}
