// Stand-in for Paper's DialogResponseView: the input values a client sent back with a customClick button.
package io.papermc.paper.dialog;

import net.kyori.adventure.nbt.api.BinaryTagHolder;
import org.jetbrains.annotations.Nullable;

public interface DialogResponseView {
    /** All input values as SNBT, e.g. {@code {wallet_percent:50.0f}}. */
    BinaryTagHolder payload();

    @Nullable String getText(String key);

    @Nullable Boolean getBoolean(String key);

    @Nullable Float getFloat(String key);
}
