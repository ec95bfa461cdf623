/*
 * Runs a single-shot photo capture. onResume opens a camera and the surface callback supplies the
 * holder; startPreview starts only once both exist, so either can arrive first. The shutter
 * disables itself, sets the JPEG rotation, writes the bytes to a file and hands the path to the
 * preview activity for a decision. photoPath is the state shared between capture and
 * onActivityResult, and it is kept across recreation through the saved bundle. The camera is held
 * only between onResume and onPause.
 */
package ru.telledex.android.helpers.camera;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import ru.telledex.android.R;
import ru.telledex.android.helpers.ImageFileUtils;
import ru.telledex.android.helpers.logs.Logger;

/**
 * Camera preview with a shutter button inside CameraActivity. The photo is written to the
 * activity's file path (a new file in the photo folder when it has none) and shown in
 * CameraPreviewActivity; an accepted photo ends the activity with its path under
 * MediaStore.EXTRA_OUTPUT, a rejected one is deleted.
 */
public class CameraFragment extends Fragment implements SurfaceHolder.Callback {

    public static final String TAG = "CameraFragment";

    /**
     * Request code that ties the preview activity's result back to onActivityResult; results with
     * other codes are ignored there.
     */
    private static final int REQUEST_PREVIEW = 1002;
    private static final String PHOTO_PATH = "photo_path";

    /**
     * Chosen in onResume and read again by getCameraRotation, so the rotation refers to the camera
     * that was actually opened.
     */
    private int cameraId;
    /**
     * Null before onResume, after onPause, and when the first open fails.
     */
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    private View captureButton;
    /**
     * Path of the last captured photo. It is set in the picture callback and read when the preview
     * activity returns.
     */
    private String photoPath;

    public static CameraFragment newInstance() {
        return new CameraFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring the path lets a result that arrives after the fragment was recreated still
        // find the right file.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString(PHOTO_PATH);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.camera_square_fragment, container, false);
        ((SurfaceView) view.findViewById(R.id.camera_surface)).getHolder().addCallback(this);
        captureButton = view.findViewById(R.id.camera_capture);
        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Scans ids from the highest down and stops at the first back-facing one. If no id above 0
        // is back-facing, the loop ends at 0, which is opened without checking its facing. With id
        // 0 back and id 1 front, it checks 1 and then ends at 0.
        for (cameraId = Camera.getNumberOfCameras() - 1; cameraId > 0; cameraId--) {
            Camera.getCameraInfo(cameraId, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                break;
            }
        }
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            Logger.exception(CameraFragment.class, "Не удалось открыть камеру", e);
        }
        if (camera != null) {
            // The orientation is set before the preview starts; startPreview proceeds here only if
            // surfaceCreated has already run.
            camera.setDisplayOrientation(getCameraRotation());
            startPreview();
        }
    }

    @Override
    public void onPause() {
        if (camera != null) {
            // Releasing here frees the camera while the screen is in the background; onResume
            // opens it anew.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(PHOTO_PATH, photoPath);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the holder keeps startPreview from binding the camera to a surface that is
        // gone.
        surfaceHolder = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PREVIEW) {
            return;
        }
        if (resultCode == android.app.Activity.RESULT_OK) {
            getActivity().setResult(android.app.Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, photoPath));
            getActivity().finish();
        } else {
            // Any result other than RESULT_OK, including back pressed in the preview, deletes the
            // file, even when the activity supplied the path.
            new ImageFileUtils(getActivity()).removePhotoFile(photoPath);
        }
    }

    private void startPreview() {
        if (camera == null || surfaceHolder == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            // The shutter is re-enabled only here, so it stays off from a capture until a preview
            // is running again.
            captureButton.setEnabled(true);
        } catch (IOException e) {
            Logger.exception(CameraFragment.class, "Не удалось запустить просмотр камеры", e);
        }
    }

    private void takePicture() {
        if (camera == null) {
            return;
        }
        // Blocks a second capture while the first is still in progress.
        captureButton.setEnabled(false);
        Camera.Parameters parameters = camera.getParameters();
        parameters.setRotation(getCameraRotation());
        camera.setParameters(parameters);
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                try {
                    // The activity's path takes priority; a new file in the photo folder is
                    // created only when it has none.
                    photoPath = ((CameraActivity) getActivity()).getFilePath();
                    File file = photoPath != null ? new File(photoPath)
                            : new ImageFileUtils(getActivity()).createTempImageFile("somefile" + System.currentTimeMillis());
                    photoPath = file.getAbsolutePath();
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        out.write(data);
                    } finally {
                        out.close();
                    }
                    CameraPreviewActivity.startThisActivityForResult(CameraFragment.this, photoPath, REQUEST_PREVIEW);
                } catch (IOException e) {
                    Logger.exception(CameraFragment.class, "Не удалось сохранить фото", e);
                    // The camera stops its preview after taking a picture, so a failed save
                    // restarts it to allow another try.
                    startPreview();
                }
            }
        });
    }

    /**
     * Rotation of the back camera's picture for the current screen rotation.
     */
    private int getCameraRotation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // Example: sensor orientation 90 with the display at ROTATION_90 (value 1) gives 90
        // degrees and (90 - 90 + 360) % 360 = 0; at ROTATION_0 the result is 90. Adding 360 keeps
        // the result non-negative.
        int degrees = getActivity().getWindowManager().getDefaultDisplay().getRotation() * 90;
        return (info.orientation - degrees + 360) % 360;
    }
}
