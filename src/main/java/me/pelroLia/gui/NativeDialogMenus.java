/*
 * Builds a Paper dialog from a CobbleMenuController page. Each menu button becomes a dialog button
 * whose click goes back to the controller. A 0–100 percentage slider is added only when some
 * button's action contains the $(wallet_percent) placeholder. On a click the placeholder is
 * replaced with the slider value, and the action runs on the main thread after an access check.
 */
package me.pelroLia.gui;

import io.papermc.paper.dialog.Dialog;
import io.papermc.paper.dialog.DialogResponseView;
import io.papermc.paper.registry.data.dialog.ActionButton;
import io.papermc.paper.registry.data.dialog.DialogBase;
import io.papermc.paper.registry.data.dialog.action.DialogAction;
import io.papermc.paper.registry.data.dialog.body.DialogBody;
import io.papermc.paper.registry.data.dialog.input.DialogInput;
import io.papermc.paper.registry.data.dialog.type.DialogType;

import java.util.ArrayList;
import java.util.List;

import me.pelroLia.Main;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickCallback;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Shows a CobbleMenuController page as a Paper dialog (1.21.7+). The controller loads this class by
 * name, so on servers without the dialog API it just falls back to chest menus.
 */
public final class NativeDialogMenus {
    private static final String PERCENT = "wallet_percent";

    private NativeDialogMenus() {}

    public static Boolean open(CobbleMenuController controller, Player player, String page) {
        CobbleMenuController.DialogMenu menu = controller.dialogMenu(player, page);
        List<ActionButton> buttons = new ArrayList<>();
        boolean slider = false;
        for (CobbleMenuController.DialogButton button : menu.buttons()) {
            // With |=, slider stays true once any button uses the placeholder.
            slider |= button.action().contains("$(" + PERCENT + ")");
            buttons.add(ActionButton.builder(Component.text(button.label(), button.active() ? NamedTextColor.GREEN : NamedTextColor.WHITE))
                    .tooltip(Component.text(button.tooltip()))
                    .action(DialogAction.customClick((view, audience) -> click(controller, audience, view, button.action()),
                            ClickCallback.Options.builder().uses(1).build()))
                    .build());
        }
        // The slider starts at 100 and moves in whole steps of 1.
        List<DialogInput> inputs = slider ? List.of(DialogInput.numberRange(PERCENT, Component.text("Percentage"), 0, 100)
                .step(1f).initial(100f).build()) : List.of();
        DialogBase base = DialogBase.builder(Component.text(menu.title()))
                .body(List.of(DialogBody.plainMessage(Component.text(menu.body())))).inputs(inputs).build();
        ActionButton exit = ActionButton.builder(Component.text(menu.exitLabel())).build();
        player.showDialog(Dialog.create(factory -> factory.empty().base(base)
                .type(DialogType.multiAction(buttons).exitAction(exit).build())));
        // Always returns TRUE once the dialog has been shown.
        return Boolean.TRUE;
    }

    /** Owner actions need the admin requirement when clicked, since a client may send any button it was given. */
    private static void click(CobbleMenuController controller, Audience audience, DialogResponseView view, String action) {
        if (!(audience instanceof Player player)) return;
        // getFloat gives null when the dialog had no slider, and the action is then used as is.
        // With the slider at 40, Float.toString inserts 40.0.
        Float percent = view.getFloat(PERCENT);
        String resolved = percent == null ? action : action.replace("$(" + PERCENT + ")", Float.toString(percent));
        Runnable run = () -> {
            // The check looks at the action after substitution. Wallet dialog actions run for any
            // player, and every other action needs admin access at click time.
            if (controller.isWalletDialogAction(resolved) || Main.hasAccess(player, "admin")) controller.handleDialogAction(player, resolved);
            else player.sendMessage("§cYou do not have permission to use this.");
        };
        // Runs at once when already on the main thread, and otherwise schedules the action there.
        if (Bukkit.isPrimaryThread()) run.run();
        else Bukkit.getScheduler().runTask(Main.getInstance(), run);
    }
}
