// Stand-in for Paper's DialogInput: an input field of a dialog, read back by key.
package io.papermc.paper.registry.data.dialog.input;

import net.kyori.adventure.text.Component;

public interface DialogInput {
    String key();

    static NumberRangeDialogInput.Builder numberRange(String key, Component label, float start, float end) {
        return new NumberRangeDialogInput.Builder(key, label, start, end);
    }
}
