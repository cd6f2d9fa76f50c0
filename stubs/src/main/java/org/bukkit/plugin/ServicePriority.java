// Stand-in for the Paper API: which provider of a service wins.
package org.bukkit.plugin;

public enum ServicePriority { Normal }
