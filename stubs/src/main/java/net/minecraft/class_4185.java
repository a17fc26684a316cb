// Stand-in for Minecraft's ButtonWidget (class_4185): a button that clicks (sound) and runs its press action.
package net.minecraft;

public class class_4185 extends class_339 {
    private final class_4241 onPress;

    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
        return new class_7840(message, onPress);
    }

    @Override
    public void method_25348(class_11909 click, boolean doubled) {
        class_310 client = class_310.method_1551();
        if (client != null) {
            this.method_25354(client.method_1483());
        }
        this.onPress.onPress(this);
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int x = this.method_46426();
        int y = this.method_46427();
        int w = this.method_25368();
        int h = this.method_25364();
        boolean hovered = this.method_25405(mouseX, mouseY);
        int border = this.method_25370() || hovered ? 0xFFFFFFFF : 0xFF000000;
        // The button is drawn as flat colour fills here; Minecraft draws buttons from their sprite
        // textures.
        context.method_25294(x, y, x + w, y + h, border);
        context.method_25294(x + 1, y + 1, x + w - 1, y + h - 1, !this.field_22763 ? 0xFF2C2C2C : hovered ? 0xFF8090C0 : 0xFF6F6F6F);
        class_310 client = class_310.method_1551();
        if (client != null) {
            int color = this.field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0;
            context.method_27534(client.field_1772, this.method_25369(), x + w / 2, y + (h - 8) / 2, color);
        }
    }

    @FunctionalInterface
    public interface class_4241 {
        void onPress(class_4185 button);
    }

    public static class class_7840 {
        private final class_2561 message;
        private final class_4241 onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        public class_7840(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public class_7840 method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public class_4185 method_46431() {
            return new class_4185(this.x, this.y, this.width, this.height, this.message, this.onPress);
        }
    }
}
