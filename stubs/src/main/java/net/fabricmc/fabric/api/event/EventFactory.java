// Stand-in for Fabric API's EventFactory: makes array-backed events and remembers them so a new game can clear them.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class EventFactory {
    private static final List<Event<?>> EVENTS = new ArrayList<>();

    private EventFactory() {
    }

    public static synchronized <T> Event<T> createArrayBacked(Class<? super T> type, Function<T[], T> invokerFactory) {
        Event<T> event = new Event<>(type, invokerFactory);
        EVENTS.add(event);
        return event;
    }

    /** A new game: every event forgets its listeners. */
    public static synchronized void clearAllListeners() {
        for (Event<?> event : EVENTS) {
            event.clearListeners();
        }
    }
}
