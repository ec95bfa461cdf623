package com.otaliastudios.cameraview;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Stand-in for CameraView 1.x's CameraOptions: the flash modes of the device, all of them when it
 * reports a camera flash and none otherwise.
 */
public class CameraOptions {

    private final Set<Flash> supportedFlash;

    CameraOptions(Context context) {
        supportedFlash = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
                ? EnumSet.allOf(Flash.class) : EnumSet.noneOf(Flash.class);
    }

    public Set<Flash> getSupportedFlash() {
        return Collections.unmodifiableSet(supportedFlash);
    }
}
