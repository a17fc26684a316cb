// Stand-in for Minecraft's DrawContext (class_332): paints fills, gradients, text and item squares into an image,
// honouring the scissor stack and the 2D matrix stack; one image pixel per framebuffer pixel (GUI pixel x window scale).
package net.minecraft;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class class_332 {
    private final int scale;
    private final BufferedImage image;
    private final int[] pixels;
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(32);
    private final Deque<float[]> scissors = new ArrayDeque<>();
    private final List<String> drawnTexts = new ArrayList<>();
    private int lastDst;
    private int lastSrc;
    private int lastResult;

    public class_332(class_310 client, int guiWidth, int guiHeight) {
        class_1041 window = client == null ? null : client.method_22683();
        this.scale = window == null ? 1 : window.method_4495();
        this.image = new BufferedImage(Math.max(1, guiWidth * this.scale), Math.max(1, guiHeight * this.scale), BufferedImage.TYPE_INT_ARGB);
        this.pixels = ((DataBufferInt) this.image.getRaster().getDataBuffer()).getData();
    }

    public BufferedImage image() {
        return this.image;
    }

    public List<String> drawnTexts() {
        return this.drawnTexts;
    }

    public Matrix3x2fStack method_51448() {
        return this.matrices;
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
        Vector2f a = this.matrices.transformPosition(new Vector2f(x1, y1));
        Vector2f b = this.matrices.transformPosition(new Vector2f(x2, y2));
        float[] rect = {Math.min(a.x, b.x), Math.min(a.y, b.y), Math.max(a.x, b.x), Math.max(a.y, b.y)};
        float[] outer = this.scissors.peek();
        if (outer != null) {
            rect = new float[] {Math.max(rect[0], outer[0]), Math.max(rect[1], outer[1]), Math.min(rect[2], outer[2]), Math.min(rect[3], outer[3])};
        }
        this.scissors.push(rect);
    }

    public void method_44380() {
        if (this.scissors.isEmpty()) {
            throw new IllegalStateException("Scissor stack underflow");
        }
        this.scissors.pop();
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        this.method_25296(x1, y1, x2, y2, color, color);
    }

    // Vertical gradient: colorStart at the top edge, colorEnd at the bottom edge.
    public void method_25296(int x1, int y1, int x2, int y2, int colorStart, int colorEnd) {
        this.paint(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2), colorStart, colorEnd);
    }

    public int method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        if (text == null || text.isEmpty() || color >>> 24 == 0) {
            return x;
        }
        this.drawnTexts.add(text);
        if (shadow) {
            this.paintText(text, x + 1, y + 1, (color & 0xFCFCFC) >> 2 | color & 0xFF000000);
        }
        this.paintText(text, x, y, color);
        return x + textRenderer.method_1727(text);
    }

    public int method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        return this.method_51433(textRenderer, text.getString(), x, y, color, shadow);
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        String string = text.getString();
        this.method_51433(textRenderer, string, centerX - textRenderer.method_1727(string) / 2, y, color, true);
    }

    // Item icons are blank squares.
    public void method_51427(class_1799 stack, int x, int y) {
        if (!stack.method_7960()) {
            this.method_25294(x, y, x + 16, y + 16, 0xFFC6C6C6);
        }
    }

    /**
     * Characters are drawn from the built-in 5x7 bitmap in fixed 6 px cells; the game draws its
     * loaded font's glyph textures, each at its own width.
     */
    private void paintText(String text, int x, int y, int color) {
        int[] codePoints = text.codePoints().toArray();
        for (int i = 0; i < codePoints.length; i++) {
            int gx = x + i * class_327.CHAR_WIDTH;
            for (int col = 0; col < 5; col++) {
                for (int row = 0; row < 7; row++) {
                    if (class_327.glyphPixel(codePoints[i], col, row)) {
                        this.paint(gx + col, y + row, gx + col + 1, y + row + 1, color, color);
                    }
                }
            }
        }
    }

    // Paints the local rectangle [x1,x2) x [y1,y2) through the matrix: every image pixel whose centre maps inside it.
    private void paint(float x1, float y1, float x2, float y2, int colorTop, int colorBottom) {
        Matrix3x2f m = this.matrices;
        float det = m.m00 * m.m11 - m.m01 * m.m10;
        if (x2 <= x1 || y2 <= y1 || Math.abs(det) < 1e-12f) {
            return;
        }
        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        for (int corner = 0; corner < 4; corner++) {
            float lx = corner % 2 == 0 ? x1 : x2;
            float ly = corner < 2 ? y1 : y2;
            float gx = m.m00 * lx + m.m10 * ly + m.m20;
            float gy = m.m01 * lx + m.m11 * ly + m.m21;
            minX = Math.min(minX, gx);
            minY = Math.min(minY, gy);
            maxX = Math.max(maxX, gx);
            maxY = Math.max(maxY, gy);
        }
        float[] clip = this.scissors.peek();
        if (clip != null) {
            minX = Math.max(minX, clip[0]);
            minY = Math.max(minY, clip[1]);
            maxX = Math.min(maxX, clip[2]);
            maxY = Math.min(maxY, clip[3]);
        }
        int width = this.image.getWidth();
        int px1 = Math.max(0, (int) Math.ceil(minX * this.scale - 0.5f));
        int py1 = Math.max(0, (int) Math.ceil(minY * this.scale - 0.5f));
        int px2 = Math.min(width, (int) Math.ceil(maxX * this.scale - 0.5f));
        int py2 = Math.min(this.image.getHeight(), (int) Math.ceil(maxY * this.scale - 0.5f));
        boolean axisAligned = m.m01 == 0 && m.m10 == 0;
        for (int py = py1; py < py2; py++) {
            float gy = (py + 0.5f) / this.scale;
            for (int px = px1; px < px2; px++) {
                float gx = (px + 0.5f) / this.scale - m.m20;
                float lx = (m.m11 * gx - m.m10 * (gy - m.m21)) / det;
                float ly = (m.m00 * (gy - m.m21) - m.m01 * gx) / det;
                if (axisAligned || lx >= x1 && lx < x2 && ly >= y1 && ly < y2) {
                    int color = colorTop == colorBottom ? colorTop : lerp(colorTop, colorBottom, (ly - y1) / (y2 - y1));
                    int i = py * width + px;
                    this.pixels[i] = this.blend(this.pixels[i], color);
                }
            }
        }
    }

    private static int lerp(int a, int b, float t) {
        int result = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int ca = a >>> shift & 0xFF;
            int cb = b >>> shift & 0xFF;
            result |= Math.round(ca + (cb - ca) * t) << shift;
        }
        return result;
    }

    // Source-over alpha blending of non-premultiplied ARGB colours (the last result is reused for runs of equal pixels).
    private int blend(int dst, int src) {
        int sa = src >>> 24;
        int da = dst >>> 24;
        if (sa == 255 || da == 0) {
            return src;
        }
        if (sa == 0) {
            return dst;
        }
        if (dst == this.lastDst && src == this.lastSrc) {
            return this.lastResult;
        }
        // The colour channels are weighted by both alphas and divided by the result alpha; the
        // game's translucent blending mixes src times sa with dst times (1 - sa), so results
        // differ where the destination is not opaque.
        int outA = sa + da * (255 - sa) / 255;
        int result = outA << 24;
        for (int shift = 0; shift < 24; shift += 8) {
            int sc = src >>> shift & 0xFF;
            int dc = dst >>> shift & 0xFF;
            result |= (sc * sa * 255 + dc * da * (255 - sa)) / (outA * 255) << shift;
        }
        this.lastDst = dst;
        this.lastSrc = src;
        this.lastResult = result;
        return result;
    }
}
