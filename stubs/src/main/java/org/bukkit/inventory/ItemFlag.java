// Stand-in for the Paper API: tooltip parts an item can hide.
package org.bukkit.inventory;

public enum ItemFlag { HIDE_ATTRIBUTES }
