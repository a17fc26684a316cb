// Stand-in for Minecraft's Window (class_1041): a framebuffer size and a whole-number GUI scale factor.
package net.minecraft;

public class class_1041 {
    private final int framebufferWidth;
    private final int framebufferHeight;
    private final int scaleFactor;

    public class_1041(int framebufferWidth, int framebufferHeight, double scaleFactor) {
        this.framebufferWidth = framebufferWidth;
        this.framebufferHeight = framebufferHeight;
        this.scaleFactor = (int) Math.max(1, Math.round(scaleFactor));
    }

    public int method_4495() {
        return this.scaleFactor;
    }

    public int method_4486() {
        return (int) Math.ceil((double) this.framebufferWidth / this.scaleFactor);
    }

    public int method_4502() {
        return (int) Math.ceil((double) this.framebufferHeight / this.scaleFactor);
    }
}
