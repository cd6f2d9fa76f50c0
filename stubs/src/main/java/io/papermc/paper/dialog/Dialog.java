// Stand-in for Paper's Dialog (1.21.7+): built with Dialog.create, rendered as text by toString, clicked by the host with click.
package io.papermc.paper.dialog;

import io.papermc.paper.registry.RegistryBuilderFactory;
import io.papermc.paper.registry.data.dialog.DialogRegistryEntry;
import java.util.function.Consumer;
import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.dialog.DialogLike;
import org.jetbrains.annotations.Nullable;

public interface Dialog extends DialogLike {

    /** As in Paper: {@code Dialog.create(b -> b.empty().base(...).type(...))}. */
    static Dialog create(Consumer<RegistryBuilderFactory<Dialog, ? extends DialogRegistryEntry.Builder>> value) {
        DialogImpl.Factory factory = new DialogImpl.Factory();
        value.accept(factory);
        return factory.build();
    }

    // ---- stand-in only ----

    /**
     * Presses button {@code number} as a client would (numbers as printed by {@link #toString()}:
     * 1..n for the buttons, 0 for the exit button). {@code numberInputValue} is what the player set the
     * first number slider to (null: leave it at its initial value).
     *
     * @throws IllegalArgumentException if the dialog has no such button
     */
    void click(Audience who, int number, @Nullable Float numberInputValue);
}
