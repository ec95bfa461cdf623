package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric: with() installs the given kits; nothing is sent anywhere.
 */
public final class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            kit.onInstall(context.getApplicationContext());
        }
    }
}
