// Stand-in for Minecraft's KeyBinding (class_304): a named key bound to a GLFW key code that counts its presses.
package net.minecraft;

public class class_304 {
    private final String translationKey;
    private final class_3675.class_307 type;
    private final int code;
    private final class_11900 category;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, class_11900 category) {
        this.translationKey = translationKey;
        this.type = type;
        this.code = code;
        this.category = category;
    }

    /** wasPressed: takes one counted press. */
    public boolean method_1436() {
        if (timesPressed == 0) {
            return false;
        }
        timesPressed--;
        return true;
    }

    /** The key was pressed: counted if it is this binding's key. */
    public boolean press(class_3675.class_307 pressedType, int pressedCode) {
        if (pressedType != type || pressedCode != code) {
            return false;
        }
        timesPressed++;
        return true;
    }

    public String translationKey() {
        return translationKey;
    }

    public int code() {
        return code;
    }

    public class_11900 category() {
        return category;
    }

    // Stand-in for Minecraft's KeyBinding.Category (class_11900): the group a binding is listed under, by id.
    public record class_11900(class_2960 id) {
        /** create */
        public static class_11900 method_74698(class_2960 id) {
            return new class_11900(id);
        }
    }
}
