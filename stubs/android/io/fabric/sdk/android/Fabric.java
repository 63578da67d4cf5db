/*
 * Stand-in for Fabric's SDK entry point, which no package registry serves here.
 * Crash reporting is not rebuilt: with() only hands back an instance and records nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static Fabric with(Context context, Kit... kits) {
        // The kits are ignored here, whereas the real SDK sets them up.
        return new Fabric();
    }
}
