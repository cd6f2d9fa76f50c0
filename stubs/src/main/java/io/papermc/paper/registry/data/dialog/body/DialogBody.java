// Stand-in for Paper's DialogBody: the text shown above a dialog's inputs.
package io.papermc.paper.registry.data.dialog.body;

import net.kyori.adventure.text.Component;

public interface DialogBody {
    static PlainMessageDialogBody plainMessage(Component contents) {
        return new PlainMessageDialogBody(contents);
    }
}
