// Stand-in for Minecraft's ClickableWidget (class_339): a positioned widget with a message that takes clicks and drags.
package net.minecraft;

public abstract class class_339 {
    public boolean field_22763 = true;
    public boolean field_22764 = true;
    private int x;
    private int y;
    private int width;
    private int height;
    private class_2561 message;
    private boolean focused;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (this.field_22764) {
            this.method_48579(context, mouseX, mouseY, delta);
        }
    }

    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);

    // Narration is not rebuilt: the stand-in game has no narrator.
    protected void method_47399(class_6382 builder) {
    }

    protected void method_37021(class_6382 builder) {
    }

    public boolean method_25405(double mouseX, double mouseY) {
        return this.field_22763 && this.field_22764 && mouseX >= this.x && mouseY >= this.y
                && mouseX < this.x + this.width && mouseY < this.y + this.height;
    }

    public boolean method_25402(class_11909 click, boolean doubled) {
        if (click.method_74245() != 0 || !this.method_25405(click.comp_4798(), click.comp_4799())) {
            return false;
        }
        // Unlike the game's ClickableWidget, which plays the down sound through method_25354 and
        // then calls onClick, this stub calls only method_25348, so a click here makes no sound.
        this.method_25348(click, doubled);
        return true;
    }

    public void method_25348(class_11909 click, boolean doubled) {
    }

    // Dragging with the left button goes to the widget that took the click.
    public boolean method_25403(class_11909 click, double deltaX, double deltaY) {
        return click.method_74245() == 0 && this.field_22763 && this.field_22764;
    }

    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    public boolean method_25400(char chr, int modifiers) {
        return false;
    }

    public void method_25354(class_1144 soundManager) {
        soundManager.play("minecraft:ui.button.click");
    }

    public void method_25365(boolean focused) {
        this.focused = focused;
    }

    public boolean method_25370() {
        return this.focused;
    }

    public class_2561 method_25369() {
        return this.message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public int method_46426() {
        return this.x;
    }

    public int method_46427() {
        return this.y;
    }

    public int method_25368() {
        return this.width;
    }

    public int method_25364() {
        return this.height;
    }

    public void method_46421(int x) {
        this.x = x;
    }

    public void method_46419(int y) {
        this.y = y;
    }

    public void method_25358(int width) {
        this.width = width;
    }

    public void method_53533(int height) {
        this.height = height;
    }
}
