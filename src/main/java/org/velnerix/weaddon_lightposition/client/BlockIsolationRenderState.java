/*
 * Per-thread stack of fullbright flags, so nested render scopes can push and pop their own
 * setting; fullbrightActive is true while any level on the current thread holds true.
 */
package org.velnerix.weaddon_lightposition.client;

import java.util.ArrayDeque;

public final class BlockIsolationRenderState {
    private static final ThreadLocal<ArrayDeque<Boolean>> FULLBRIGHT_STACK =
            ThreadLocal.withInitial(ArrayDeque::new);

    private BlockIsolationRenderState() {
    }

    public static void pushFullbright(boolean active) {
        FULLBRIGHT_STACK.get().push(active);
    }

    public static void popFullbright() {
        ArrayDeque<Boolean> stack = FULLBRIGHT_STACK.get();
        // A pop with nothing pushed does no harm. Once the stack empties, the thread's deque is
        // removed instead of kept.
        if (stack.isEmpty()) {
            FULLBRIGHT_STACK.remove();
            return;
        }

        stack.pop();
        if (stack.isEmpty()) {
            FULLBRIGHT_STACK.remove();
        }
    }

    public static boolean fullbrightActive() {
        for (Boolean active : FULLBRIGHT_STACK.get()) {
            if (Boolean.TRUE.equals(active)) {
                return true;
            }
        }
        return false;
    }
}
