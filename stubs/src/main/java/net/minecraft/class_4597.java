// Stand-in for Minecraft's VertexConsumerProvider (class_4597): where a frame's vertices go; the stand-in renderer records blocks instead of filling buffers.
package net.minecraft;

public interface class_4597 {
}
