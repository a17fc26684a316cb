// Stand-in for Minecraft's DefaultedRegistry (class_7922): ids mapped to entries, with a default entry for unknown ids.
package net.minecraft;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class class_7922<T> {
    private final class_2960 defaultId;
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> idOf = new IdentityHashMap<>();

    class_7922(class_2960 defaultId) {
        this.defaultId = defaultId;
    }

    T add(class_2960 id, T entry) {
        if (byId.containsKey(id) || idOf.containsKey(entry)) {
            throw new IllegalStateException("Registered twice: " + id);
        }
        byId.put(id, entry);
        idOf.put(entry, id);
        return entry;
    }

    // The entry's id; entries not in the registry get the default id, as in the game.
    public class_2960 method_10221(T entry) {
        class_2960 id = idOf.get(entry);
        return id == null ? defaultId : id;
    }

    // The entry for an id; unknown ids (and null) give the default entry, as in the game.
    public T method_63535(class_2960 id) {
        T entry = id == null ? null : byId.get(id);
        return entry == null ? byId.get(defaultId) : entry;
    }

    public boolean method_10250(class_2960 id) {
        return byId.containsKey(id);
    }

    public Set<class_2960> method_10235() {
        return Collections.unmodifiableSet(byId.keySet());
    }
}
