/*
 * Makes the client world's direction-based brightness lookup return 1.0F, whatever its direction
 * and shaded arguments, whenever the shared render state reports fullbright.
 */
package org.velnerix.weaddon_lightposition.mixin;

import net.minecraft.class_2350;
import net.minecraft.class_638;

import org.velnerix.weaddon_lightposition.client.BlockIsolationRenderState;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_638.class)
public abstract class ClientWorldBrightnessMixin {

    @Inject(method = "method_24852", at = @At("HEAD"), cancellable = true)
    private void worldeditSelectionOverlay$fullDirectionalBrightness(
        class_2350 direction,
        boolean shaded,
        CallbackInfoReturnable<Float> cir
    ) {
        // Only the shared state is checked here, because this method receives no block state or
        // position to hand to the controller.
        if (BlockIsolationRenderState.fullbrightActive()) {
            cir.setReturnValue(1.0F);
        }
    }
}
