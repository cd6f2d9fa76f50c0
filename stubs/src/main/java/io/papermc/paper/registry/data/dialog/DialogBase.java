// Stand-in for Paper's DialogBase: title, body and inputs shared by every dialog type.
package io.papermc.paper.registry.data.dialog;

import io.papermc.paper.registry.data.dialog.body.DialogBody;
import io.papermc.paper.registry.data.dialog.input.DialogInput;
import java.util.List;
import java.util.Objects;
import net.kyori.adventure.text.Component;

/**
 * Paper's base also carries an external title and close-with-escape, pause and after-action
 * settings, and this stub has none of them.
 */
public record DialogBase(Component title, List<DialogBody> body, List<DialogInput> inputs) {

    public static Builder builder(Component title) {
        return new Builder(title);
    }

    public static final class Builder {
        private final Component title;
        private List<DialogBody> body = List.of();
        private List<DialogInput> inputs = List.of();

        private Builder(Component title) {
            this.title = Objects.requireNonNull(title, "title");
        }

        public Builder body(List<? extends DialogBody> body) { this.body = List.copyOf(body); return this; }

        public Builder inputs(List<? extends DialogInput> inputs) {
            List<DialogInput> copy = List.copyOf(inputs);
            if (copy.stream().map(DialogInput::key).distinct().count() != copy.size()) {
                throw new IllegalArgumentException("input keys must be unique");
            }
            this.inputs = copy;
            return this;
        }

        public DialogBase build() {
            return new DialogBase(title, body, inputs);
        }
    }
}
