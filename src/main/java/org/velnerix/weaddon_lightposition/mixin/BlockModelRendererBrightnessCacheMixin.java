/*
 * Forces two lighting lookups in the nested renderer class to fixed results for selected blocks.
 * Both hooks run at HEAD with the same test: either the shared render state reports fullbright, or
 * the controller asks for forced fullbright at this block and position. The two results therefore
 * always switch together, and when the test passes the original computation is skipped.
 */
package org.velnerix.weaddon_lightposition.mixin;

import net.minecraft.class_1920;
import net.minecraft.class_2338;
import net.minecraft.class_2680;

import org.velnerix.weaddon_lightposition.client.BlockIsolationController;
import org.velnerix.weaddon_lightposition.client.BlockIsolationRenderState;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "net/minecraft/class_778$class_4303")
public abstract class BlockModelRendererBrightnessCacheMixin {

    @Inject(method = "method_20549", at = @At("HEAD"), cancellable = true)
    private void worldeditSelectionOverlay$fullLightmap(
        class_2680 state,
        class_1920 world,
        class_2338 pos,
        CallbackInfoReturnable<Integer> cir
    ) {
        if (BlockIsolationRenderState.fullbrightActive() || BlockIsolationController.shouldForceFullbright(state, pos)) {
            // Setting the return value on a cancellable injection ends the call here; 15728880 is
            // the same constant that VertexConsumerFullbrightMixin writes.
            cir.setReturnValue(15728880);
        }
    }

    @Inject(method = "method_20551", at = @At("HEAD"), cancellable = true)
    private void worldeditSelectionOverlay$fullAmbientLight(
        class_2680 state,
        class_1920 world,
        class_2338 pos,
        CallbackInfoReturnable<Float> cir
    ) {
        if (BlockIsolationRenderState.fullbrightActive() || BlockIsolationController.shouldForceFullbright(state, pos)) {
            // The float lookup is pinned to 1.0F, the same value the other brightness hooks force.
            cir.setReturnValue(1.0F);
        }
    }
}
