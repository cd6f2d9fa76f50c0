// Stand-in for the Paper API: a display entity's translation, rotations and scale (not kept: nothing renders displays).
package org.bukkit.util;

import org.joml.*;

public final class Transformation {
    public Transformation(Vector3f translation, Quaternionf leftRotation, Vector3f scale, Quaternionf rightRotation) {}
}
