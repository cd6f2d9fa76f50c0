// Stand-in for Paper's DialogAction: what a dialog button does (here a server callback).
package io.papermc.paper.registry.data.dialog.action;

import java.time.Instant;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import net.kyori.adventure.text.event.ClickCallback;

public interface DialogAction {

    static CustomClickAction customClick(DialogActionCallback callback, ClickCallback.Options options) {
        return new CustomClickAction(callback, options, Instant.now(), new AtomicInteger());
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
}
