// Stand-in for Paper's DialogRegistryEntry: its builder sets the base (title, body, inputs) and type (buttons) of a dialog.
package io.papermc.paper.registry.data.dialog;

import io.papermc.paper.dialog.Dialog;
import io.papermc.paper.registry.RegistryBuilder;
import io.papermc.paper.registry.data.dialog.type.DialogType;

public interface DialogRegistryEntry {
    interface Builder extends RegistryBuilder<Dialog> {
        Builder base(DialogBase base);

        Builder type(DialogType type);
    }
}
