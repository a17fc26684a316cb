// Stand-in for Minecraft's InputUtil (class_3675): kinds of input codes.
package net.minecraft;

public final class class_3675 {
    private class_3675() {
    }

    // Stand-in for Minecraft's InputUtil.Type (class_307): KEYSYM codes are GLFW key codes.
    public enum class_307 {
        /**
         * The game's enum also has scancode and mouse types.
         */
        field_1668
    }
}
