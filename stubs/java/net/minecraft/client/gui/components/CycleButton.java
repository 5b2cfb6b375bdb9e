// Stand-in for Minecraft's CycleButton: shows "label: value"; a click moves to the next value
// and calls back.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractWidget {
    private final Component label;
    private final Function<T, Component> valueText;
    private final List<T> values;
    private final OnValueChange<T> onValueChange;
    private T value;

    private CycleButton(int x, int y, int width, int height, Component label, Function<T, Component> valueText,
                        List<T> values, T value, OnValueChange<T> onValueChange) {
        super(x, y, width, height, label);
        this.label = label;
        this.valueText = valueText;
        this.values = values;
        this.onValueChange = onValueChange;
        setValue(value);
    }

    public static Builder<Boolean> onOffBuilder(boolean initial) {
        // Uses literal ON and OFF here, whereas Minecraft uses its translated option texts.
        return new Builder<Boolean>(on -> Component.literal(on ? "ON" : "OFF"), initial).withValues(true, false);
    }

    public static <T> Builder<T> builder(Function<T, Component> valueText, T initial) {
        return new Builder<>(valueText, initial);
    }

    private void setValue(T value) {
        this.value = value;
        setMessage(Component.empty().append(label).append(Component.literal(": ")).append(valueText.apply(value)));
    }

    @Override
    public void onClick(MouseButtonEvent event) {
        // Always steps forward, whereas Minecraft's CycleButton steps back when shift is held.
        T next = values.get((values.indexOf(value) + 1) % values.size());
        setValue(next);
        onValueChange.onValueChange(this, next);
    }

    @FunctionalInterface
    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static class Builder<T> {
        private final Function<T, Component> valueText;
        private final T initial;
        private List<T> values = List.of();

        private Builder(Function<T, Component> valueText, T initial) {
            this.valueText = valueText;
            this.initial = initial;
        }

        @SafeVarargs
        public final Builder<T> withValues(T... values) {
            this.values = List.of(values);
            return this;
        }

        public CycleButton<T> create(int x, int y, int width, int height, Component label, OnValueChange<T> onValueChange) {
            return new CycleButton<>(x, y, width, height, label, valueText, values, initial, onValueChange);
        }
    }
}
