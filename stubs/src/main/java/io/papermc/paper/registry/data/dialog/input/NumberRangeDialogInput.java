// Stand-in for Paper's NumberRangeDialogInput: a slider from start to end with optional step and initial value.
package io.papermc.paper.registry.data.dialog.input;

import java.util.Objects;
import net.kyori.adventure.text.Component;
import org.jetbrains.annotations.Nullable;

/**
 * Paper's slider also has a width and a label format, which this stub lacks.
 */
public record NumberRangeDialogInput(String key, Component label, float start, float end,
                                     @Nullable Float initial, @Nullable Float step) implements DialogInput {

    public NumberRangeDialogInput {
        if (!key.matches("[a-zA-Z0-9_]+")) throw new IllegalArgumentException("bad input key: " + key);
        Objects.requireNonNull(label, "label");
        if (step != null && step <= 0) throw new IllegalArgumentException("step must be positive: " + step);
        if (initial != null && (initial < Math.min(start, end) || initial > Math.max(start, end))) {
            throw new IllegalArgumentException("initial " + initial + " outside " + start + "-" + end);
        }
    }

    public static final class Builder {
        private final String key;
        private final Component label;
        private final float start;
        private final float end;
        private @Nullable Float initial;
        private @Nullable Float step;

        Builder(String key, Component label, float start, float end) {
            this.key = key;
            this.label = label;
            this.start = start;
            this.end = end;
        }

        public Builder initial(@Nullable Float initial) { this.initial = initial; return this; }

        public Builder step(@Nullable Float step) { this.step = step; return this; }

        public NumberRangeDialogInput build() {
            return new NumberRangeDialogInput(key, label, start, end, initial, step);
        }
    }
}
