/*
 * Drives one android.hardware.Camera for a CameraView. onCreate picks the camera id. onResume
 * opens the camera, sets the largest picture and preview sizes, continuous focus, flash and
 * display orientation, and then hands a new SurfaceView to the view, which starts the preview once
 * its surface exists. takePhoto writes the JPEG into a file created beforehand and reports through
 * onPhotoTaken, after which getOutputFile returns that file. onPause and onDestroy release the
 * camera, so each method that uses it checks for null first.
 */
package ru.telledex.android.helpers.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import io.github.memfis19.annca.internal.configuration.ConfigurationProvider;
import io.github.memfis19.annca.internal.controller.CameraController;
import io.github.memfis19.annca.internal.controller.view.CameraView;
import io.github.memfis19.annca.internal.utils.Size;

import ru.telledex.android.helpers.ImageFileUtils;
import ru.telledex.android.helpers.logs.Logger;

/**
 * Back camera of the device (android.hardware.Camera, ids as Strings) behind MstCameraActivity.
 * The camera is open between onResume and onPause; each photo goes to a new file in the app's
 * photo folder.
 */
public class MstCameraController implements CameraController<String> {

    private final CameraView cameraView;
    private final ConfigurationProvider configurationProvider;
    /**
     * Stays null when the device reports no cameras, and then onResume does nothing.
     */
    private String cameraId;
    private Camera camera;
    /**
     * Set before each capture, so it names the newest file even when writing the data later fails.
     */
    private File outputFile;

    public MstCameraController(CameraView cameraView, ConfigurationProvider configurationProvider) {
        this.cameraView = cameraView;
        this.configurationProvider = configurationProvider;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            // The first camera seen is kept as a fallback until a back-facing one replaces it and
            // ends the search. With a front camera at 0 and a back camera at 1, cameraId goes from
            // "0" to "1".
            if (cameraId == null || info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = String.valueOf(i);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    break;
                }
            }
        }
        cameraView.updateCameraSwitcher(Camera.getNumberOfCameras());
    }

    @Override
    public void onResume() {
        if (cameraId == null) {
            return;
        }
        try {
            camera = Camera.open(Integer.parseInt(cameraId));
        } catch (RuntimeException e) {
            Logger.exception(MstCameraController.class, "Не удалось открыть камеру", e);
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        // Picture and preview sizes are each the largest by pixel area, picked independently, so
        // their aspect ratios may differ.
        Camera.Size pictureSize = getLargest(parameters.getSupportedPictureSizes());
        Camera.Size previewSize = getLargest(parameters.getSupportedPreviewSizes());
        parameters.setPictureSize(pictureSize.width, pictureSize.height);
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        camera.setParameters(parameters);
        // Flash is applied after setParameters because setFlashMode reads the parameters from the
        // camera again. Applied earlier, it would be overwritten by the setParameters call above.
        setFlashMode(configurationProvider.getFlashMode());
        // The preview follows the screen rotation, while takePhoto rotates the photo by the device
        // orientation from the configuration provider.
        camera.setDisplayOrientation(getCameraRotation(getDisplayDegrees()));

        SurfaceView preview = new SurfaceView(cameraView.getActivity());
        preview.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The surface may be created after onPause has already released the camera.
                if (camera == null) {
                    return;
                }
                try {
                    camera.setPreviewDisplay(holder);
                    camera.startPreview();
                    // The view is told the camera is ready only after the preview has actually
                    // started.
                    cameraView.onCameraReady();
                } catch (IOException e) {
                    Logger.exception(MstCameraController.class, "Не удалось запустить просмотр камеры", e);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        cameraView.updateCameraPreview(new Size(previewSize.width, previewSize.height), preview);
    }

    @Override
    public void onPause() {
        releaseCamera();
        // The preview view is dropped as well, because onResume builds a new SurfaceView each
        // time.
        cameraView.releaseCameraPreview();
    }

    @Override
    public void onDestroy() {
        // After onPause this does nothing, since releaseCamera returns when camera is already
        // null.
        releaseCamera();
    }

    @Override
    public void takePhoto() {
        if (camera == null) {
            return;
        }
        try {
            // Each call asks for a new file whose name is built from the current time in
            // milliseconds.
            outputFile = new ImageFileUtils(cameraView.getActivity()).createTempImageFile("somefile" + System.currentTimeMillis());
        } catch (IOException e) {
            Logger.exception(MstCameraController.class, "Не удалось создать файл для фото", e);
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        // getDegrees is -1 until the accelerometer has given its first reading.
        parameters.setRotation(getCameraRotation(Math.max(configurationProvider.getDegrees(), 0)));
        camera.setParameters(parameters);
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                try {
                    FileOutputStream out = new FileOutputStream(outputFile);
                    try {
                        out.write(data);
                    } finally {
                        out.close();
                    }
                    // Reached only after the bytes are written and the stream closed, so the view
                    // can read getOutputFile at once.
                    cameraView.onPhotoTaken();
                } catch (IOException e) {
                    Logger.exception(MstCameraController.class, "Не удалось сохранить фото", e);
                }
            }
        });
    }

    /**
     * 1 on, 2 off, 3 auto; a mode the camera does not support is left unset.
     */
    @Override
    public void setFlashMode(int flashMode) {
        if (camera == null) {
            return;
        }
        // Any value other than 1 or 2, such as 0 or 3, maps to auto.
        String mode = flashMode == 1 ? Camera.Parameters.FLASH_MODE_ON
                : flashMode == 2 ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_AUTO;
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        // The supported list is null on devices without a flash; then nothing is changed.
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    @Override
    public File getOutputFile() {
        return outputFile;
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Rotation of the camera's picture for a device turned by the given degrees.
     */
    private int getCameraRotation(int degrees) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(Integer.parseInt(cameraId), info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front example: orientation 270 with 90 degrees gives (360 - 360 % 360) % 360 = 0.
            // Back example: orientation 90 with 270 degrees gives (90 - 270 + 360) % 360 = 180.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    private int getDisplayDegrees() {
        Activity activity = cameraView.getActivity();
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    private static Camera.Size getLargest(List<Camera.Size> sizes) {
        // Expects a non-empty list. A later size replaces the candidate only when its area is
        // strictly larger, so the first listed wins on a tie. Of 1920x1080 (2073600) and 1280x960
        // (1228800), 1920x1080 is kept.
        Camera.Size largest = sizes.get(0);
        for (Camera.Size size : sizes) {
            if (size.width * size.height > largest.width * largest.height) {
                largest = size;
            }
        }
        return largest;
    }
}
