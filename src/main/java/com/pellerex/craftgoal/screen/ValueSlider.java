/*
 * Maps a whole-number range onto the slider's 0-to-1 position. The constructor turns the clamped
 * initial number into a fraction. The slider's own updateMessage and applyValue callbacks turn
 * that position back into a number, for the label and for the callback.
 */
package com.pellerex.craftgoal.screen;

import com.pellerex.craftgoal.text.CraftGoalText;

import java.util.function.IntConsumer;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.network.chat.Component;

/** An integer slider from {@code min} to {@code max}, labelled "key: value suffix", that hands each new value on. */
public class ValueSlider extends AbstractSliderButton {
    private final String key;
    private final int min;
    private final int max;
    private final String suffix;
    private final IntConsumer onChange;

    public ValueSlider(int x, int y, int width, int height, String key, int min, int max, int initial,
                       String suffix, IntConsumer onChange) {
        // The initial value is clamped, then scaled into 0..1: with min 0 and max 20, an initial
        // 25 becomes 20 and a position of 1.0.
        super(x, y, width, height, Component.empty(), (double) (Math.clamp(initial, min, max) - min) / (max - min));
        this.key = key;
        this.min = min;
        this.max = max;
        this.suffix = suffix;
        this.onChange = onChange;
        // This is needed because the label passed to super is empty until this call builds it.
        updateMessage();
    }

    private int intValue() {
        // Rounds to the nearest whole step: at position 0.5 with min 4 and max 10, 4 + round(3.0)
        // gives 7.
        return min + (int) Math.round(value * (max - min));
    }

    @Override
    protected void updateMessage() {
        setMessage(CraftGoalText.of(key).append(Component.literal(": " + intValue() + suffix)));
    }

    @Override
    protected void applyValue() {
        onChange.accept(intValue());
    }
}
