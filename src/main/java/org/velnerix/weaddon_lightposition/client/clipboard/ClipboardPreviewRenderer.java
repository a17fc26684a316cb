/*
 * Draws a clipboard snapshot into the world. Each block state is rendered fullbright at the
 * placement plus its offset, relative to the camera, and a stroked box outlines the bounds. Both
 * entry points draw nothing for a null or inactive snapshot.
 */
package org.velnerix.weaddon_lightposition.client.clipboard;

import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_12179;
import net.minecraft.class_12180;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;

final class ClipboardPreviewRenderer {
    private static final int FULL_BRIGHT_LIGHT = 15728880;
    private static final int BOUNDS_STROKE = -714213377;
    private static final float BOUNDS_STROKE_WIDTH = 1.6F;
    /**
     * Compared against squared distance to avoid a square root. An offset of (100,100,100) gives
     * 30000 and is drawn, while (200,0,0) gives 40000 and is skipped.
     */
    private static final double MAX_RENDER_DISTANCE_SQR = 192.0 * 192.0;

    void render(WorldRenderContext context, ClipboardPreviewSnapshot snapshot) {
        if (snapshot == null || !snapshot.active()) {
            return;
        }

        class_310 client = class_310.method_1551();
        // Both client.field_1687 and client.field_1773 must be present; field_1773 supplies the
        // camera position used below.
        if (client.field_1687 == null || client.field_1773 == null) {
            return;
        }

        class_4587 matrices = context.matrices();
        class_4597 consumers = context.consumers();
        if (matrices == null || consumers == null) {
            return;
        }

        class_243 cameraPos = client.field_1773.method_19418().method_71156();
        List<ClipboardPreviewBlock> blocks = snapshot.blocks();
        int baseX = snapshot.placement().method_10263();
        int baseY = snapshot.placement().method_10264();
        int baseZ = snapshot.placement().method_10260();
        for (ClipboardPreviewBlock block : blocks) {
            int worldX = baseX + block.x();
            int worldY = baseY + block.y();
            int worldZ = baseZ + block.z();
            // Offsets run from the camera to the block's corner, so translating by them places the
            // block in camera-relative space.
            double dx = worldX - cameraPos.field_1352;
            double dy = worldY - cameraPos.field_1351;
            double dz = worldZ - cameraPos.field_1350;
            if (dx * dx + dy * dy + dz * dz > MAX_RENDER_DISTANCE_SQR) {
                continue;
            }

            // Each block gets its own push and pop so the translations do not add up across the
            // loop.
            matrices.method_22903();
            matrices.method_22904(dx, dy, dz);
            client.method_1541().method_3353(
                    block.state(),
                    matrices,
                    consumers,
                    FULL_BRIGHT_LIGHT,
                    class_4608.field_21444
            );
            matrices.method_22909();
        }
    }

    void renderBounds(ClipboardPreviewSnapshot snapshot) {
        if (snapshot == null || !snapshot.active()) {
            return;
        }

        class_12180.method_75541(
                snapshot.bounds().toWorldBox(snapshot.placement()),
                class_12179.method_75536(BOUNDS_STROKE, BOUNDS_STROKE_WIDTH)
        ).method_75533().method_75851(75);
    }

    void clearCache() {
    }
}
