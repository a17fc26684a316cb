// Stand-in for Fabric API's KeyBindingHelper: adds mod key bindings to the game's list of bindings.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_304;

public final class KeyBindingHelper {
    private static final List<class_304> BINDINGS = new ArrayList<>();

    private KeyBindingHelper() {
    }

    public static class_304 registerKeyBinding(class_304 keyBinding) {
        for (class_304 existing : BINDINGS) {
            if (existing.translationKey().equals(keyBinding.translationKey())) {
                throw new IllegalArgumentException("Attempted to register two key bindings with equal ID: "
                        + keyBinding.translationKey() + "!");
            }
        }
        BINDINGS.add(keyBinding);
        return keyBinding;
    }

    /** The registered bindings, in registration order. */
    public static List<class_304> registeredKeyBindings() {
        return List.copyOf(BINDINGS);
    }

    /** A new game: no bindings. */
    public static void clear() {
        BINDINGS.clear();
    }
}
