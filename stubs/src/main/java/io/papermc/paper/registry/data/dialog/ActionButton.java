// Stand-in for Paper's ActionButton: a dialog button with label, tooltip and an optional action.
package io.papermc.paper.registry.data.dialog;

import io.papermc.paper.registry.data.dialog.action.DialogAction;
import java.util.Objects;
import net.kyori.adventure.text.Component;
import org.jetbrains.annotations.Nullable;

/**
 * Paper's button also has a width, which this stub lacks.
 */
public record ActionButton(Component label, @Nullable Component tooltip, @Nullable DialogAction action) {

    public ActionButton {
        Objects.requireNonNull(label, "label");
    }

    public static Builder builder(Component label) {
        return new Builder(label);
    }

    public static final class Builder {
        private final Component label;
        private @Nullable Component tooltip;
        private @Nullable DialogAction action;

        private Builder(Component label) { this.label = label; }

        public Builder tooltip(@Nullable Component tooltip) { this.tooltip = tooltip; return this; }

        public Builder action(@Nullable DialogAction action) { this.action = action; return this; }

        public ActionButton build() { return new ActionButton(label, tooltip, action); }
    }
}
