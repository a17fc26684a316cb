/*
 * Wraps the block and fluid render calls of class_776 with the isolation rules. At HEAD each call
 * either cancels, when the controller says to hide the block or fluid, or pushes the controller's
 * fullbright decision onto BlockIsolationRenderState. The matching RETURN hook pops that decision,
 * so the lighting and vertex mixins that read fullbrightActive see it only while that one block or
 * fluid is drawn.
 */
package org.velnerix.weaddon_lightposition.mixin;

import java.util.List;

import net.minecraft.class_10889;
import net.minecraft.class_1920;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3610;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_776;

import org.velnerix.weaddon_lightposition.client.BlockIsolationController;
import org.velnerix.weaddon_lightposition.client.BlockIsolationRenderState;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_776.class)
public abstract class BlockRenderManagerMixin {

    @Inject(method = "method_3355", at = @At("HEAD"), cancellable = true)
    private void worldeditSelectionOverlay$hideIsolatedBlock(
        class_2680 state,
        class_2338 pos,
        class_1920 world,
        class_4587 matrices,
        class_4588 vertexConsumer,
        boolean cull,
        List<class_10889> parts,
        CallbackInfo ci
    ) {
        if (BlockIsolationController.shouldHideBlock(state, pos)) {
            // Cancelling drops the whole draw, and returning before the push leaves the shared
            // fullbright state untouched for a hidden block.
            ci.cancel();
            return;
        }

        // A false decision is pushed too, so every call that reaches this point makes one push for
        // the RETURN hook to pair with its pop.
        BlockIsolationRenderState.pushFullbright(BlockIsolationController.shouldForceFullbright(state, pos));
    }

    @Inject(method = "method_3355", at = @At("RETURN"))
    private void worldeditSelectionOverlay$clearIsolatedBlockState(
        class_2680 state,
        class_2338 pos,
        class_1920 world,
        class_4587 matrices,
        class_4588 vertexConsumer,
        boolean cull,
        List<class_10889> parts,
        CallbackInfo ci
    ) {
        BlockIsolationRenderState.popFullbright();
    }

    @Inject(method = "method_3352", at = @At("HEAD"), cancellable = true)
    private void worldeditSelectionOverlay$hideIsolatedFluid(
        class_2338 pos,
        class_1920 world,
        class_4588 vertexConsumer,
        class_2680 blockState,
        class_3610 fluidState,
        CallbackInfo ci
    ) {
        // The fluid path passes both the block state and the fluid state to the controller, using
        // its three-argument overloads.
        if (BlockIsolationController.shouldHideFluid(blockState, fluidState, pos)) {
            ci.cancel();
            return;
        }

        BlockIsolationRenderState.pushFullbright(
            BlockIsolationController.shouldForceFullbright(blockState, fluidState, pos)
        );
    }

    @Inject(method = "method_3352", at = @At("RETURN"))
    private void worldeditSelectionOverlay$clearIsolatedFluidState(
        class_2338 pos,
        class_1920 world,
        class_4588 vertexConsumer,
        class_2680 blockState,
        class_3610 fluidState,
        CallbackInfo ci
    ) {
        BlockIsolationRenderState.popFullbright();
    }
}
