// Stand-in for Paper's MultiActionType: a list of buttons plus an optional exit button.
package io.papermc.paper.registry.data.dialog.type;

import io.papermc.paper.registry.data.dialog.ActionButton;
import java.util.List;
import org.jetbrains.annotations.Nullable;

/**
 * Paper's multi-action type also has a column count, which this stub lacks.
 */
public record MultiActionType(List<ActionButton> actions, @Nullable ActionButton exitAction) implements DialogType {

    public MultiActionType {
        actions = List.copyOf(actions);
        if (actions.isEmpty()) throw new IllegalArgumentException("a multi-action dialog needs at least one button");
    }

    public static final class Builder {
        private final List<ActionButton> actions;
        private @Nullable ActionButton exitAction;

        Builder(List<ActionButton> actions) { this.actions = actions; }

        public Builder exitAction(@Nullable ActionButton exitAction) { this.exitAction = exitAction; return this; }

        public MultiActionType build() { return new MultiActionType(actions, exitAction); }
    }
}
