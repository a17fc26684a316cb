// Stand-in for Minecraft's BlockModelPart (class_10889): one part of a block model (only a parameter type here).
package net.minecraft;

public interface class_10889 {
}
