// Stand-in for Minecraft's gizmo style (class_12179): stroke colour and width, and an optional fill colour.
package net.minecraft;

public record class_12179(int stroke, float strokeWidth, int fill, boolean filled) {
    /** stroke */
    public static class_12179 method_75536(int strokeArgb, float strokeWidth) {
        return new class_12179(strokeArgb, strokeWidth, 0, false);
    }

    /** stroke and fill */
    public static class_12179 method_75537(int strokeArgb, float strokeWidth, int fillArgb) {
        return new class_12179(strokeArgb, strokeWidth, fillArgb, true);
    }
}
