// Stand-in for Minecraft's Screen (class_437): holds widgets and routes clicks, drags, scrolls, keys and typed text to them.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.lwjgl.glfw.GLFW;

public abstract class class_437 {
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    protected class_327 field_22793;
    public int field_22789;
    public int field_22790;
    private final List<class_339> children = new ArrayList<>();
    private class_339 focused;
    private boolean dragging;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    public class_2561 method_25440() {
        return this.field_22785;
    }

    public void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        this.children.clear();
        this.focused = null;
        this.method_25426();
    }

    protected void method_25426() {
    }

    protected <T extends class_339> T method_37063(T child) {
        this.children.add(child);
        return child;
    }

    public List<class_339> method_25396() {
        return this.children;
    }

    protected void method_48265(class_339 element) {
        this.setFocused(element);
    }

    private void setFocused(class_339 element) {
        for (class_339 child : this.children) {
            child.method_25365(child == element);
        }
        this.focused = element;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_339 child : this.children) {
            child.method_25394(context, mouseX, mouseY, delta);
        }
    }

    public boolean method_25402(class_11909 click, boolean doubled) {
        for (class_339 child : this.children) {
            if (child.method_25405(click.comp_4798(), click.comp_4799())) {
                if (child.method_25402(click, doubled)) {
                    this.setFocused(child);
                    this.dragging = click.method_74245() == 0;
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    public boolean method_25406(class_11909 click) {
        boolean wasDragging = this.dragging;
        this.dragging = false;
        // The release is not passed on to the focused widget here; Minecraft's screen hands a
        // left-button release to the focused element while dragging.
        return wasDragging && this.focused != null;
    }

    public boolean method_25403(class_11909 click, double deltaX, double deltaY) {
        return this.dragging && this.focused != null && this.focused.method_25403(click, deltaX, deltaY);
    }

    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        for (class_339 child : this.children) {
            if (child.method_25405(mouseX, mouseY)) {
                return child.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
            }
        }
        return false;
    }

    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Escape always closes the screen here; Minecraft's Screen closes only when
        // shouldCloseOnEsc allows it, and it also moves focus with Tab and the arrow keys.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            this.method_25419();
            return true;
        }
        return this.focused != null && this.focused.method_25404(keyCode, scanCode, modifiers);
    }

    public boolean method_25400(char chr, int modifiers) {
        return this.focused != null && this.focused.method_25400(chr, modifiers);
    }

    public void method_25393() {
    }

    public boolean method_25421() {
        return true;
    }

    public void method_25419() {
        this.field_22787.method_1507(null);
    }
}
