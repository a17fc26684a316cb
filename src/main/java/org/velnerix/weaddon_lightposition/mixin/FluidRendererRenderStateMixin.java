/*
 * Brackets the fluid renderer's method_3347 with a push of the controller's fullbright decision
 * for this block and fluid at HEAD and a pop at RETURN. Lighting and vertex hooks that read the
 * shared render state see the decision while the fluid is drawn. Unlike the fluid hook in
 * BlockRenderManagerMixin, nothing here cancels.
 */
package org.velnerix.weaddon_lightposition.mixin;

import net.minecraft.class_1920;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3610;
import net.minecraft.class_4588;
import net.minecraft.class_775;

import org.velnerix.weaddon_lightposition.client.BlockIsolationController;
import org.velnerix.weaddon_lightposition.client.BlockIsolationRenderState;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_775.class)
public abstract class FluidRendererRenderStateMixin {
    @Inject(method = "method_3347", at = @At("HEAD"))
    private void worldeditSelectionOverlay$pushFullbrightState(
        class_1920 world,
        class_2338 pos,
        class_4588 vertexConsumer,
        class_2680 blockState,
        class_3610 fluidState,
        CallbackInfo ci
    ) {
        // Pushing unconditionally, even a false decision, keeps the pushes and pops from this
        // class equal in number.
        BlockIsolationRenderState.pushFullbright(
            BlockIsolationController.shouldForceFullbright(blockState, fluidState, pos)
        );
    }

    @Inject(method = "method_3347", at = @At("RETURN"))
    private void worldeditSelectionOverlay$popFullbrightState(
        class_1920 world,
        class_2338 pos,
        class_4588 vertexConsumer,
        class_2680 blockState,
        class_3610 fluidState,
        CallbackInfo ci
    ) {
        // Pops the entry pushed at HEAD of the same call, restoring whatever state was active
        // before it.
        BlockIsolationRenderState.popFullbright();
    }
}
