/*
 * Overrides lighting inputs on the vertex consumer interface while the shared render state reports
 * fullbright. The quad hook rewrites the caller's per-vertex brightness and light arrays in place
 * before the original method reads them. The per-vertex hook replaces a single light argument by
 * calling method_22921 with the constant's two halves.
 */
package org.velnerix.weaddon_lightposition.mixin;

import java.util.Arrays;

import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_777;

import org.velnerix.weaddon_lightposition.client.BlockIsolationRenderState;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_4588.class)
public interface VertexConsumerFullbrightMixin {

    @Inject(method = "method_22920", at = @At("HEAD"))
    private void worldeditSelectionOverlay$fullbrightQuad(
        class_4587.class_4665 matrixEntry,
        class_777 quad,
        float[] brightnesses,
        float red,
        float green,
        float blue,
        float alpha,
        int[] lights,
        int overlay,
        CallbackInfo ci
    ) {
        // When fullbright is off, both arrays reach the original method unchanged.
        if (!BlockIsolationRenderState.fullbrightActive()) {
            return;
        }

        // The arrays are filled in place, so the original method continues with the new values; a
        // null array is left as it is.
        if (brightnesses != null) {
            Arrays.fill(brightnesses, 1.0F);
        }

        if (lights != null) {
            Arrays.fill(lights, 15728880);
        }
    }

    @Inject(method = "method_60803", at = @At("HEAD"), cancellable = true)
    private void worldeditSelectionOverlay$fullbrightVertex(
        int light,
        CallbackInfoReturnable<class_4588> cir
    ) {
        if (BlockIsolationRenderState.fullbrightActive()) {
            int fullLight = 15728880;
            cir.setReturnValue(((class_4588) this).method_22921(fullLight & '\uffff', fullLight >> 16 & '\uffff'));
        }
    }
}
