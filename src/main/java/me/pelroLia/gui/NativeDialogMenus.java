package me.pelroLia.gui;

import org.bukkit.entity.Player;

// SKELETON (contract): the dialog helper replaces this body.
public final class NativeDialogMenus {
    private NativeDialogMenus() {}

    public static Boolean open(CobbleMenuController controller, Player player, String page) { return false; }
}
