// Stand-in for Fabric API's Event: the handlers registered on it, in order.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;

public final class Event<T> {
    private final List<T> handlers = new ArrayList<>();

    public void register(T handler) {
        handlers.add(handler);
    }

    /** A copy, so that a handler may register more while the host fires them. */
    public List<T> handlers() {
        return List.copyOf(handlers);
    }
}
