// Stand-in for Minecraft's registries: values by identifier, in registration order.
package net.minecraft.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.Identifier;

public class Registry<T> implements Iterable<T> {
    private final Map<Identifier, T> byKey = new LinkedHashMap<>();
    private final Map<T, Identifier> keys = new LinkedHashMap<>();

    /**
     * A second register with the same key replaces the first here, where Minecraft's registries
     * reject the duplicate.
     */
    public void register(Identifier key, T value) {
        byKey.put(key, value);
        keys.put(value, key);
    }

    public void clear() {
        byKey.clear();
        keys.clear();
    }

    public Identifier getKey(T value) {
        return keys.get(value);
    }

    public Optional<T> getOptional(Identifier key) {
        return Optional.ofNullable(byKey.get(key));
    }

    public Set<Identifier> keySet() {
        return byKey.keySet();
    }

    @Override
    public Iterator<T> iterator() {
        return byKey.values().iterator();
    }
}
