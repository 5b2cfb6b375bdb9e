// Stand-in for Minecraft's MutableComponent. A translatable text formats its %s and %1$s
// arguments, each component argument by its own text.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting formatting) {
        return withColor(formatting.getColor());
    }

    /** Colour is not modelled: the start prints text without it. */
    public MutableComponent withColor(int color) {
        return this;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(args == null ? text : format());
        siblings.forEach(sibling -> out.append(sibling.getString()));
        return out.toString();
    }

    private String format() {
        String pattern = Language.getInstance().getOrDefault(text);
        Object[] values = new Object[args.length];
        for (int index = 0; index < args.length; index++) {
            values[index] = args[index] instanceof Component component ? component.getString() : String.valueOf(args[index]);
        }
        try {
            // String.format accepts any Java conversion, such as %d, while Minecraft's
            // translatable text allows only %s, %n$s and %%.
            return String.format(Locale.ROOT, pattern, values);
        } catch (RuntimeException e) {
            return pattern;
        }
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text, args);
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public String toString() {
        return getString();
    }
}
