// Stand-in for Paper's DialogType: the button layout of a dialog (multi-action list or single notice button).
package io.papermc.paper.registry.data.dialog.type;

import io.papermc.paper.registry.data.dialog.ActionButton;
import java.util.List;
import net.kyori.adventure.text.Component;
import org.jetbrains.annotations.Nullable;

public interface DialogType {

    static MultiActionType.Builder multiAction(List<ActionButton> actions) {
        return new MultiActionType.Builder(actions);
    }

    static MultiActionType multiAction(List<ActionButton> actions, @Nullable ActionButton exitAction, int columns) {
        return new MultiActionType(actions, exitAction, columns);
    }

    static NoticeType notice() {
        return new NoticeType(ActionButton.create(Component.translatable("gui.ok", "Ok"), null, 150, null));
    }

    static NoticeType notice(ActionButton action) {
        return new NoticeType(action);
    }
}
