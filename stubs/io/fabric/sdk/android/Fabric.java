package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric, which no registry here serves: starting its kits does nothing, as no crash
 * report can leave this machine.
 */
public class Fabric {

    /**
     * Does nothing here; Fabric starts each kit passed.
     */
    public static void with(Context context, Object... kits) {
    }
}
