// Stand-in for Minecraft's BlockState (class_2680): a block with its state; here each block has a single state.
package net.minecraft;

public class class_2680 {
    private final class_2248 block;
    private final boolean air;
    private final boolean opaque;
    private final class_3610 fluidState;

    class_2680(class_2248 block, boolean air, boolean opaque, boolean fluid) {
        this.block = block;
        this.air = air;
        this.opaque = opaque;
        this.fluidState = fluid ? new class_3610(this) : class_3610.EMPTY;
    }

    public class_2248 method_26204() {
        return block;
    }

    public boolean method_26215() {
        return air;
    }

    public boolean method_26225() {
        return opaque;
    }

    public class_3610 method_26227() {
        return fluidState;
    }

    @Override
    public String toString() {
        return block.toString();
    }
}
