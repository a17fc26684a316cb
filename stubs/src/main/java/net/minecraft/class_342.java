// Stand-in for Minecraft's TextFieldWidget (class_342): an edit box that takes typed characters and backspace when focused.
package net.minecraft;

import java.util.function.Consumer;
import org.lwjgl.glfw.GLFW;

public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private String text = "";
    private int maxLength = 32;
    private Consumer<String> changedListener;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 text) {
        super(x, y, width, height, text);
        this.textRenderer = textRenderer;
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (this.text.length() > maxLength) {
            this.method_1852(this.text);
        }
    }

    public void method_1852(String text) {
        this.text = text.length() > this.maxLength ? text.substring(0, this.maxLength) : text;
        if (this.changedListener != null) {
            this.changedListener.accept(this.text);
        }
    }

    public String method_1882() {
        return this.text;
    }

    public void method_1863(Consumer<String> changedListener) {
        this.changedListener = changedListener;
    }

    private boolean editable() {
        return this.method_25370() && this.field_22763 && this.field_22764;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Only Backspace is handled here, and it always deletes the last character; Minecraft's
        // TextFieldWidget also handles the arrow keys, Delete, Home, End and clipboard shortcuts,
        // and deletes at the cursor.
        if (!this.editable() || keyCode != GLFW.GLFW_KEY_BACKSPACE) {
            return false;
        }
        if (!this.text.isEmpty()) {
            this.method_1852(this.text.substring(0, this.text.length() - 1));
        }
        return true;
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!this.editable() || chr < ' ' || chr == '\u00a7' || chr == 127) {
            return false;
        }
        // A typed character is always appended at the end; the game's text field inserts it at the
        // cursor and replaces any selected text.
        if (this.text.length() < this.maxLength) {
            this.method_1852(this.text + chr);
        }
        return true;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int x = this.method_46426();
        int y = this.method_46427();
        int w = this.method_25368();
        int h = this.method_25364();
        context.method_25294(x, y, x + w, y + h, this.method_25370() ? 0xFFFFFFFF : 0xFFA0A0A0);
        context.method_25294(x + 1, y + 1, x + w - 1, y + h - 1, 0xFF000000);
        String shown = this.text;
        while (this.textRenderer.method_1727(shown) > w - 8 && !shown.isEmpty()) {
            shown = shown.substring(1);
        }
        int textY = y + (h - 8) / 2;
        int end = context.method_51433(this.textRenderer, shown, x + 4, textY, this.field_22763 ? 0xFFE0E0E0 : 0xFF707070, true);
        if (this.editable()) {
            context.method_25294(end, textY - 1, end + 1, textY + 8, 0xFFD0D0D0);
        }
    }
}
