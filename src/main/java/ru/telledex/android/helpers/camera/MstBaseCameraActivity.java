/*
 * Full-screen photo capture screen that hands camera work to a CameraController obtained from the
 * subclass through createCameraController, while serving as that controller's CameraView and
 * ConfigurationProvider with photo action and fixed quality. onCreate builds the controller, the
 * layout and the flash label; onResume restarts the controller and the accelerometer listener with
 * capture controls disabled until updateCameraPreview delivers a preview. A capture click disables
 * the controls and calls takePhoto; onPhotoTaken opens CameraPreviewActivity, and onActivityResult
 * either returns the saved path to the caller or deletes the file. The flash mode string is kept
 * across pauses in CameraSettingPreferences and across recreation in the instance state.
 */
package ru.telledex.android.helpers.camera;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaActionSound;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.github.memfis19.annca.internal.configuration.ConfigurationProvider;
import io.github.memfis19.annca.internal.controller.CameraController;
import io.github.memfis19.annca.internal.controller.view.CameraView;
import io.github.memfis19.annca.internal.ui.view.AspectFrameLayout;
import io.github.memfis19.annca.internal.utils.Size;
import io.github.memfis19.annca.internal.utils.Utils;

import ru.telledex.android.R;
import ru.telledex.android.helpers.ImageFileUtils;

/**
 * Abstract, base Activity class that contains a full screen camera preview
 * with flash mode switching and a photo preview step.
 * You can extend this class or use MstCameraActivity that extends this class.
 */
public abstract class MstBaseCameraActivity<CameraId> extends Activity implements ConfigurationProvider, CameraView, SensorEventListener {

    /**
     * Identifies the preview launch so onActivityResult acts only on that result.
     */
    protected static final int REQUEST_PREVIEW_CODE = 1001;

    // values stored in deviceDefaultOrientation
    private static final int DEFAULT_ORIENTATION_PORTRAIT = 273;
    /**
     * Both values serve only as markers compared in onSensorChanged; if the default orientation is
     * neither landscape nor portrait, deviceDefaultOrientation stays 0 and is handled like
     * landscape there.
     */
    private static final int DEFAULT_ORIENTATION_LANDSCAPE = 546;

    private CameraController<CameraId> cameraController;
    private static final String FLASH_MODE_EXTRA = "flash_mode";
    private static final String FILE_PATH_EXTRA = "file_path";

    @Bind(R.id.text_flash)
    TextView autoFlashIcon;
    @Bind(R.id.layout_flash)
    View flashView;
    @Bind(R.id.image_capture)
    ImageView captureButton;


    /**
     * Holds "on", "off" or "auto"; getFlashMode treats any other value, null included, as auto.
     */
    private String currentFlashMode;

    private SensorManager sensorManager = null;
    /**
     * sensorPosition starts at 90 and degrees at -1 until the first accelerometer reading that
     * settles on an axis; both are exposed through getSensorPosition and getDegrees.
     */
    protected int sensorPosition = 90;
    private int degrees = -1;
    protected int deviceDefaultOrientation;

    private ImageFileUtils imageFileUtils;
    /**
     * Path of the last captured photo, set in onPhotoTaken and restored from saved state;
     * onActivityResult returns or deletes it.
     */
    private String filePath;
    private static final int PHOTO = 101;
    private static final int QUALITY = 12;

    @Bind(R.id.previewContainer)
    protected AspectFrameLayout previewContainer;

    @Bind(R.id.userContainer)
    protected ViewGroup userContainer;
    private MediaActionSound sound;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cameraController = createCameraController(this, this);
        cameraController.onCreate(savedInstanceState);

        imageFileUtils = new ImageFileUtils(this);

        // MediaActionSound needs API 16; below that sound stays null, and OnTakePhotoClick repeats
        // the same version check before playing.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            sound = new MediaActionSound();
        }

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        int orientation = Utils.getDeviceDefaultOrientation(this);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            deviceDefaultOrientation = DEFAULT_ORIENTATION_LANDSCAPE;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            deviceDefaultOrientation = DEFAULT_ORIENTATION_PORTRAIT;
        }

        View decorView = getWindow().getDecorView();
        // Lets content draw under the status bar on API 16 and later; getUserContentView pads the
        // panel for the navigation bar separately.
        if (android.os.Build.VERSION.SDK_INT > 15) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setContentView(R.layout.activity_camera);

        // Both containers are looked up by hand because setUserContent needs userContainer before
        // ButterKnife.bind runs; binding afterwards also lets it find views added by the user
        // content.
        previewContainer = ((AspectFrameLayout) findViewById(R.id.previewContainer));
        userContainer = ((ViewGroup) findViewById(R.id.userContainer));

        setUserContent();
        ButterKnife.bind(this);

        // A fresh start reads the stored flash preference; a recreated activity takes the flash
        // mode and photo path from the bundle instead.
        if (savedInstanceState == null) {
            currentFlashMode = CameraSettingPreferences.getCameraFlashMode(this);
        } else {
            currentFlashMode = savedInstanceState.getString(FLASH_MODE_EXTRA);
            filePath = savedInstanceState.getString(FILE_PATH_EXTRA);
        }

        // Needs the bound flashView and autoFlashIcon, so it must follow ButterKnife.bind.
        setupFlashMode();

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later the window may extend past the screen decorations.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraController.onResume();

        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        // Capture and flash stay disabled until updateCameraPreview re-enables them with a live
        // preview.
        setEnabledControls(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        cameraController.onPause();
        sensorManager.unregisterListener(this);
        // Persisting here lets the next fresh start resume with the last chosen flash mode.
        CameraSettingPreferences.saveCameraFlashMode(this, currentFlashMode);
        setEnabledControls(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cameraController.onDestroy();
    }

    /**
     * Returns how much the real display height exceeds the usable height, such as 1920 against
     * 1794 giving 126 for a navigation bar, or 0 below API 21 or when there is no difference.
     */
    private int getSoftButtonsBarSizePort(Activity activity) {
        // getRealMetrics is only available with API 17 and +
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int usableHeight = metrics.heightPixels;
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            int realHeight = metrics.heightPixels;
            if (realHeight > usableHeight)
                return realHeight - usableHeight;
            else
                return 0;
        }
        return 0;
    }

    public final CameraController<CameraId> getCameraController() {
        return cameraController;
    }

    protected void onCameraControllerReady() {
    }

    /**
     * Called with each value computed in onSensorChanged, including the starting -1 if no axis has
     * settled yet; empty by default.
     */
    protected void onScreenRotation(int degrees) {

    }

    public abstract CameraController<CameraId> createCameraController(CameraView cameraView, ConfigurationProvider configurationProvider);

    /**
     * Replaces whatever userContainer holds with the view from getUserContentView, which
     * subclasses may override.
     */
    private void setUserContent() {
        userContainer.removeAllViews();
        userContainer.addView(getUserContentView(LayoutInflater.from(this), userContainer));
    }

    /**
     * Base implementation of interface method onCameraReady that notify user about camera readiness.
     * By default method {@link #onCameraControllerReady()} will be called
     * You can override this method and notify user.
     */
    @Override
    public void onCameraReady() {
        onCameraControllerReady();
    }

    /**
     * Base default implementation of getUserContent for internal needs.
     *
     * @param inflater        Layout Inflater.
     * @param viewGroupParent ViewGroup that is parent for user content view.
     * @return View that will be placed in user ViewGroup.
     */
    protected View getUserContentView(LayoutInflater inflater, ViewGroup viewGroupParent) {
        // Inflated without attaching, so the parent supplies only layout params; the bottom
        // padding keeps the camera panel clear of the navigation bar area.
        RelativeLayout relativeLayout = ((RelativeLayout) inflater.inflate(R.layout.camera_user_content, viewGroupParent, false));
        View panelView = relativeLayout.findViewById(R.id.camera_panel);
        panelView.setPadding(0, 0, 0, getSoftButtonsBarSizePort(this));

        return relativeLayout;
    }

    @OnClick(R.id.image_capture)
    public void OnTakePhotoClick() {
        // Controls are disabled before takePhoto so a second tap cannot start another capture;
        // they come back with the next updateCameraPreview.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            sound.play(MediaActionSound.SHUTTER_CLICK);
        }
        setEnabledControls(false);
        getCameraController().takePhoto();
    }


    /**
     * This implementation set camera preview in container.
     *
     * @param cameraPreview View with preview
     * @param previewSize   Preview resolution
     */
    public final void setCameraPreview(View cameraPreview, Size previewSize) {
        // Nothing happens without a container or view; the ratio is height over width, so a 1920
        // by 1080 preview gives 0.5625.
        if (previewContainer == null || cameraPreview == null) {
            return;
        }
        previewContainer.removeAllViews();
        previewContainer.addView(cameraPreview);
        previewContainer.setAspectRatio(((double) previewSize.getHeight()) / previewSize.getWidth());
    }

    /**
     * Method removes preview view from container.
     */
    public final void clearCameraPreview() {
        if (previewContainer != null) {
            previewContainer.removeAllViews();
        }
    }

    @Override
    public int getRequestCode() {
        return 0;
    }

    @Override
    public int getMediaAction() {
        return PHOTO;
    }

    @Override
    public int getMediaQuality() {
        return QUALITY;
    }

    /**
     * Video limits are reported although getMediaAction always requests a photo; the file size is
     * 5 MiB, 5242880 bytes.
     */
    @Override
    public long getVideoFileSize() {
        return 5 * 1024 * 1024L;
    }

    @Override
    public int getMinimumVideoDuration() {
        return 1000;
    }

    @Override
    public int getVideoDuration() {
        return 1000;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    // flash modes: 1 - on, 2 - off, 3 - auto
    @Override
    public int getFlashMode() {
        // Matching ignores case, and anything else, null included, yields 3 (auto).
        if ("on".equalsIgnoreCase(currentFlashMode)) {
            return 1;
        } else if ("off".equalsIgnoreCase(currentFlashMode)) {
            return 2;
        }

        return 3;
    }

    private void setupFlashMode() {
        // INVISIBLE hides the flash control on devices without a flash while keeping its space in
        // the layout.
        if (!MstCameraHelper.hasFlash(this)) {
            flashView.setVisibility(View.INVISIBLE);
        } else {
            switch (this.getFlashMode()) {
                case 1:
                    autoFlashIcon.setText(R.string.camera_light_on);
                    break;
                case 2:
                    autoFlashIcon.setText(R.string.camera_light_off);
                    break;
                case 3:
                    autoFlashIcon.setText(R.string.camera_light_auto);
                    break;
            }
        }
    }

    @Override
    public void updateCameraPreview(Size size, View cameraPreview) {
        // A delivered preview means a photo can be taken, so controls are enabled here.
        setEnabledControls(true);
        setCameraPreview(cameraPreview, size);
    }

    @Override
    public void updateUiForMediaAction(int mediaAction) {

    }

    @Override
    public void updateCameraSwitcher(int numberOfCameras) {

    }

    @Override
    public void onPhotoTaken() {
        // The preview activity is started before filePath is stored; both read the same controller
        // output file, and filePath later decides what onActivityResult returns or deletes.
        startPreviewActivity();
        filePath = getCameraController().getOutputFile().toString();
    }

    @Override
    public void onVideoRecordStart(int width, int height) {

    }

    @Override
    public void onVideoRecordStop() {

    }

    @Override
    public void releaseCameraPreview() {
        clearCameraPreview();
    }

    private void setEnabledControls(boolean isEnabled) {
        captureButton.setEnabled(isEnabled);
        flashView.setEnabled(isEnabled);
    }

    private void startPreviewActivity() {
        CameraPreviewActivity.startThisActivityForResult(this, getCameraController().getOutputFile().toString(), REQUEST_PREVIEW_CODE);
    }

    @OnClick(R.id.layout_flash)
    public void onClickFlashMode() {
        // Cycles on to off to auto to on, updating the string that gets persisted and passing the
        // numeric mode to the controller, then refreshes the label.
        switch (this.getFlashMode()) {
            case 1:
                currentFlashMode = "off";
                getCameraController().setFlashMode(2);
                break;
            case 2:
                currentFlashMode = "auto";
                getCameraController().setFlashMode(3);
                break;
            case 3:
                currentFlashMode = "on";
                getCameraController().setFlashMode(1);
                break;
        }
        setupFlashMode();
    }

    @Override
    public void onBackPressed() {
        // Backing out deletes any captured output file and reports RESULT_CANCELED to the caller.
        if (getCameraController().getOutputFile() != null)
            imageFileUtils.removePhotoFile(getCameraController().getOutputFile().toString());

        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
     public void onSensorChanged(SensorEvent sensorEvent) {
        synchronized (this) {
            if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // x within plus or minus 4 means gravity lies mostly along y, so the device is
                // upright or upside down; otherwise y within that range means it lies on a side.
                // For values 0.5 and 9.8, UP applies: sensorPosition 90 and degrees 0 on a
                // portrait-default device. When neither axis is in range, or the chosen axis reads
                // exactly 0, both fields keep their previous values.
                if (sensorEvent.values[0] < 4 && sensorEvent.values[0] > -4) {
                    if (sensorEvent.values[1] > 0) {
                        // UP
                        sensorPosition = 90;
                        degrees = (deviceDefaultOrientation != DEFAULT_ORIENTATION_PORTRAIT) ? 90 : 0;
                    } else if (sensorEvent.values[1] < 0) {
                        // UP SIDE DOWN
                        sensorPosition = 270;
                        degrees = (deviceDefaultOrientation != DEFAULT_ORIENTATION_PORTRAIT) ? 270 : 180;
                    }
                } else if (sensorEvent.values[1] < 4 && sensorEvent.values[1] > -4) {
                    if (sensorEvent.values[0] > 0) {
                        // LEFT
                        sensorPosition = 0;
                        degrees = (deviceDefaultOrientation == DEFAULT_ORIENTATION_PORTRAIT) ? 90 : 180;
                    } else if (sensorEvent.values[0] < 0) {
                        // RIGHT
                        sensorPosition = 180;
                        degrees = (deviceDefaultOrientation == DEFAULT_ORIENTATION_PORTRAIT) ? 270 : 0;
                    }
                }
                // Called for every accelerometer event, even when the values did not change.
                onScreenRotation(degrees);
            }
        }
    }

    @Override
    public final int getSensorPosition() {
        return this.sensorPosition;
    }

    @Override
    public final int getDegrees() {
        return this.degrees;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // filePath is saved so a recreated activity can still act on the preview's result.
        outState.putString(FLASH_MODE_EXTRA, currentFlashMode);
        outState.putString(FILE_PATH_EXTRA, filePath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK returns filePath under MediaStore.EXTRA_OUTPUT and finishes; RESULT_CANCELED
        // deletes the photo and leaves the camera open for another shot; other codes are ignored.
        if (requestCode == REQUEST_PREVIEW_CODE) {
            switch (resultCode) {
                case RESULT_OK:
                    Intent intent = new Intent();
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, filePath);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case RESULT_CANCELED:
                    imageFileUtils.removePhotoFile(filePath);
                    break;
                default:
                    break;
            }
        }
    }
}
