// Stand-in for Paper's NoticeType: a dialog with a single button.
package io.papermc.paper.registry.data.dialog.type;

import io.papermc.paper.registry.data.dialog.ActionButton;
import java.util.Objects;

public record NoticeType(ActionButton action) implements DialogType {
    public NoticeType {
        Objects.requireNonNull(action, "action");
    }
}
