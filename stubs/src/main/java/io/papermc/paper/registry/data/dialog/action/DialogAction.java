// Stand-in for Paper's DialogAction: what a dialog button does (server callback, command template, click event).
package io.papermc.paper.registry.data.dialog.action;

import java.time.Instant;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import net.kyori.adventure.text.event.ClickCallback;
import net.kyori.adventure.text.event.ClickEvent;

public interface DialogAction {

    static CustomClickAction customClick(DialogActionCallback callback, ClickCallback.Options options) {
        return new CustomClickAction(callback, options, Instant.now(), new AtomicInteger());
    }

    static CommandTemplateAction commandTemplate(String template) {
        return new CommandTemplateAction(template);
    }

    static StaticAction staticAction(ClickEvent value) {
        return new StaticAction(value);
    }

    /** Runs {@code callback} on the server; honours the options' uses and lifetime like Paper does. */
    record CustomClickAction(DialogActionCallback callback, ClickCallback.Options options, Instant created,
                             AtomicInteger used) implements DialogAction {
        public CustomClickAction {
            Objects.requireNonNull(callback, "callback");
            Objects.requireNonNull(options, "options");
        }

        /** Counts one use; false once the callback has expired or used up its uses. */
        public boolean tryUse() {
            if (Instant.now().isAfter(created.plus(options.lifetime()))) return false;
            int uses = options.uses();
            return uses == ClickCallback.UNLIMITED_USES || used.incrementAndGet() <= uses;
        }
    }

    /** A command with {@code $(key)} placeholders filled in from the dialog's inputs by the client. */
    record CommandTemplateAction(String template) implements DialogAction {
        public CommandTemplateAction {
            if (template.isBlank()) throw new IllegalArgumentException("empty command template");
        }
    }

    /** A plain click event (run_command, open_url, ...) performed by the client. */
    record StaticAction(ClickEvent value) implements DialogAction {
        public StaticAction {
            Objects.requireNonNull(value, "value");
        }
    }
}
