package ru.telledex.android.helpers.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

import ru.telledex.android.App;
import ru.telledex.android.activities.camera.CameraV3Activity;
import ru.telledex.android.helpers.UserOptions;

/**
 * Chooses between the app's own camera screen and the system camera app. The own screen returns
 * the photo path as a String under MediaStore.EXTRA_OUTPUT.
 */
public class MstCameraHelper {

    public static boolean isBuildInCameraAvailable() {
        // FEATURE_CAMERA stands for a camera facing away from the screen.
        return App.getInstance().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * The user's "use built-in camera" setting, when the device has a camera for it.
     */
    public static boolean isUseBuildInCamera() {
        // Checks the device first, so the setting counts only where a camera exists.
        return isBuildInCameraAvailable() && UserOptions.getInstance().isUseBuiltInCamera();
    }

    public static boolean hasFlash(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public static void startBuildInCameraForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CameraV3Activity.class), requestCode);
    }

    public static void startBuildInCameraForResult(Fragment fragment, int requestCode) {
        // Results go to the fragment's onActivityResult, not the activity's.
        fragment.startActivityForResult(new Intent(fragment.getContext(), CameraV3Activity.class), requestCode);
    }
}
