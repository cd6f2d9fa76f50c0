// Stand-in for Paper's PlainMessageDialogBody: a block of text in a dialog.
package io.papermc.paper.registry.data.dialog.body;

import java.util.Objects;
import net.kyori.adventure.text.Component;

public record PlainMessageDialogBody(Component contents) implements DialogBody {
    public PlainMessageDialogBody {
        Objects.requireNonNull(contents, "contents");
    }
}
