/*
 * Holds one fullbright flag per thread, defaulting to false. A set replaces the flag rather than
 * nesting it, and clear removes the value so it reads false again.
 */
package org.velnerix.weaddon_lightposition.client;

public final class SodiumIsolationRenderState {
    private static final ThreadLocal<Boolean> FULLBRIGHT_ACTIVE = ThreadLocal.withInitial(() -> false);

    private SodiumIsolationRenderState() {
    }

    public static void setFullbrightActive(boolean active) {
        FULLBRIGHT_ACTIVE.set(active);
    }

    public static boolean fullbrightActive() {
        return Boolean.TRUE.equals(FULLBRIGHT_ACTIVE.get());
    }

    public static void clear() {
        FULLBRIGHT_ACTIVE.remove();
    }
}
