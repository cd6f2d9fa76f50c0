// Stand-in for Paper's DialogType: the button layout of a dialog (a multi-action list).
package io.papermc.paper.registry.data.dialog.type;

import io.papermc.paper.registry.data.dialog.ActionButton;
import java.util.List;

public interface DialogType {

    static MultiActionType.Builder multiAction(List<ActionButton> actions) {
        return new MultiActionType.Builder(actions);
    }
}
