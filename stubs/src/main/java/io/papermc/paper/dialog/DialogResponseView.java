// Stand-in for Paper's DialogResponseView: the input values a client sent back with a customClick button.
package io.papermc.paper.dialog;

import org.jetbrains.annotations.Nullable;

public interface DialogResponseView {
    @Nullable Float getFloat(String key);
}
