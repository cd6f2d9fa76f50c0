// Stand-in for the Paper API: whether a look ray stops at fluids.
package org.bukkit;

public enum FluidCollisionMode { NEVER }
