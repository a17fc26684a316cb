// Stand-in for Minecraft's MatrixStack (class_4587): a stack of transforms; translate moves the top one.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new class_4665(new Matrix4f()));
    }

    /** push */
    public void method_22903() {
        stack.push(new class_4665(new Matrix4f(stack.peek().method_23761())));
    }

    /** pop */
    public void method_22909() {
        if (stack.size() <= 1) {
            throw new IllegalStateException("Pose stack is empty");
        }
        stack.pop();
    }

    /** translate */
    public void method_22904(double x, double y, double z) {
        stack.peek().method_23761().translate((float) x, (float) y, (float) z);
    }

    /** peek */
    public class_4665 method_23760() {
        return stack.peek();
    }

    // Stand-in for Minecraft's MatrixStack.Entry (class_4665): one transform of the stack.
    public static final class class_4665 {
        /**
         * Only a position matrix; the game's entry also keeps a normal matrix.
         */
        private final Matrix4f positionMatrix;

        class_4665(Matrix4f positionMatrix) {
            this.positionMatrix = positionMatrix;
        }

        /** getPositionMatrix */
        public Matrix4f method_23761() {
            return positionMatrix;
        }

        /** Where the transform puts a point. */
        public Vector3f transform(float x, float y, float z) {
            return positionMatrix.transformPosition(new Vector3f(x, y, z));
        }
    }
}
