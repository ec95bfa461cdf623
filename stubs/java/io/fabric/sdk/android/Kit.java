package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric's Kit: a part that Fabric.with installs into the application.
 */
public abstract class Kit {

    protected abstract void onInstall(Context context);
}
