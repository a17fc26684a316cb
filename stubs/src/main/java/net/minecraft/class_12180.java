// Stand-in for Minecraft's Gizmos (class_12180): world-space debug shapes; each call records one shape in the open collection scope.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public final class class_12180 {
    private static final Deque<class_12181> OPEN_SCOPES = new ArrayDeque<>();

    private class_12180() {
    }

    /** line */
    public static Shape method_75546(class_243 from, class_243 to, int argb, float width) {
        return record(new Shape("line", List.of(from, to), class_12179.method_75536(argb, width)));
    }

    /** arrow */
    public static Shape method_75556(class_243 from, class_243 to, int argb, float width) {
        return record(new Shape("arrow", List.of(from, to), class_12179.method_75536(argb, width)));
    }

    /** quad */
    public static Shape method_75547(class_243 p0, class_243 p1, class_243 p2, class_243 p3, class_12179 style) {
        return record(new Shape("quad", List.of(p0, p1, p2, p3), style));
    }

    /** box */
    public static Shape method_75541(class_238 box, class_12179 style) {
        return record(new Shape("box", List.of(
                new class_243(box.field_1323, box.field_1322, box.field_1321),
                new class_243(box.field_1320, box.field_1325, box.field_1324)), style));
    }

    static class_12181 open() {
        class_12181 scope = new class_12181();
        OPEN_SCOPES.push(scope);
        return scope;
    }

    /** A new game: no scope is open. */
    public static void reset() {
        OPEN_SCOPES.clear();
    }

    private static Shape record(Shape shape) {
        class_12181 scope = OPEN_SCOPES.peek();
        if (scope != null) {
            scope.shapes.add(shape);
        }
        return shape;
    }

    /** One drawn shape (the handle the drawing calls return). */
    public static final class Shape {
        private final String kind;
        private final List<class_243> points;
        private final class_12179 style;
        private boolean throughWalls;
        private int fadeMillis;

        Shape(String kind, List<class_243> points, class_12179 style) {
            this.kind = kind;
            this.points = points;
            this.style = style;
        }

        /** Drawn through other geometry. */
        public Shape method_75533() {
            this.throughWalls = true;
            return this;
        }

        /** Fades out over the given milliseconds. */
        public Shape method_75851(int millis) {
            this.fadeMillis = millis;
            return this;
        }

        public String kind() {
            return kind;
        }

        public List<class_243> points() {
            return points;
        }

        public class_12179 style() {
            return style;
        }

        public boolean throughWalls() {
            return throughWalls;
        }

        public int fadeMillis() {
            return fadeMillis;
        }
    }

    // Stand-in for Minecraft's gizmo collection scope (class_12181): gizmos drawn while open are kept; closing an inner scope hands them to the outer one.
    public static final class class_12181 implements AutoCloseable {
        private final List<Shape> shapes = new ArrayList<>();
        private boolean closed;

        /** The shapes collected so far. */
        public List<Shape> shapes() {
            return List.copyOf(shapes);
        }

        @Override
        public void close() {
            if (closed) {
                return;
            }
            closed = true;
            OPEN_SCOPES.remove(this);
            class_12181 outer = OPEN_SCOPES.peek();
            if (outer != null) {
                outer.shapes.addAll(shapes);
            }
        }
    }
}
