/*
 * Hosts the CameraView and implements the contract's view. onCreate binds views, registers the
 * camera listener, builds the presenter and its repository, and hands over any photo path restored
 * from saved state. Lifecycle, permission and back events are forwarded to the presenter. A
 * capture runs from the capture button to presenter.capture, then cameraView.capturePicture. The
 * listener's onPictureTaken then has the presenter save the file and start the preview activity.
 * Its result comes back through onActivityResult and either finishes with the path in
 * MediaStore.EXTRA_OUTPUT or deletes the file and stays open.
 */
package ru.telledex.android.activities.camera;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.BindString;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Flash;

import ru.telledex.android.R;
import ru.telledex.android.helpers.camera.CameraPreviewActivity;
import ru.telledex.android.helpers.uisession.UiSession;
import ru.telledex.android.helpers.uisession.UiSessionHelper;

public class CameraV3Activity extends AppCompatActivity implements CameraContract.View {

    /**
     * Matches the preview activity's answer in onActivityResult.
     */
    private static final int REQUEST_CODE_PREVIEW = 1001;
    /**
     * Bundle key under which the photo path survives recreation.
     */
    private static final String EXTRA_PHOTO_PATH = "photo_path";

    @Bind(R.id.view_camera)
    CameraView cameraView;
    @Bind(R.id.text_flash)
    TextView flashText;
    @Bind(R.id.image_capture)
    ImageView captureButton;

    @BindString(R.string.camera_error)
    String cameraErrorMsg;

    private UiSession uiSession;
    private CameraContract.Presenter mPresenter;

    @OnClick(R.id.image_capture)
    void onCaptureClicked() {
        mPresenter.capture();
    }

    /**
     * Receives CameraView events and turns them into presenter calls.
     */
    private CameraListener mCameraListener = new CameraListener() {

        @Override
        public void onPictureTaken(byte[] pictureData) {
            mPresenter.onPictureTaken(pictureData);
        }

        @Override
        public void onCameraOpened(CameraOptions options) {
            // Flash counts as supported when the camera reports at least one flash mode.
            boolean flashSupported = !options.getSupportedFlash().isEmpty();
            mPresenter.onCameraReady(flashSupported);
        }

        @Override
        public void onCameraError(@NonNull CameraException e) {
            Toast.makeText(CameraV3Activity.this, cameraErrorMsg, Toast.LENGTH_SHORT).show();
            // Finishes without calling setResult, so the caller receives RESULT_CANCELED.
            finish();
        }

    };

    @OnClick({R.id.text_flash})
    public void onClickFlashMode() {
        mPresenter.switchFlash();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hardware-acceleration flag is set only on API levels above 11.
        if (Build.VERSION.SDK_INT > 11) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        setContentView(R.layout.activity_camera_v3);
        // Binding must precede addCameraListener, because cameraView is null until bound.
        ButterKnife.bind(this);

        cameraView.addCameraListener(mCameraListener);

        // Stays null on a first launch, so start creates a new photo file.
        String photoPath = null;

        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString(EXTRA_PHOTO_PATH);
        }

        // The presenter's constructor calls setPresenter, so mPresenter is assigned before the
        // next line uses it.
        setPresenter(new CameraPresenter(this, new CameraRepository(this)));
        mPresenter.setPhotoPath(photoPath);
        mPresenter.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opened here and closed in onPause, so each visible period has exactly one session.
        uiSession = UiSessionHelper.begin(this);
        mPresenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        uiSession.finish();
        mPresenter.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Storing the path lets the recreated activity reuse the same file.
        outState.putString(EXTRA_PHOTO_PATH, mPresenter.getPhotoPath());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Deletes the photo file so that leaving with back keeps no picture.
        mPresenter.onBackPressed();
        setResult(RESULT_CANCELED);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only preview results are handled; any other result code leaves the activity open, ready
        // for another capture.
        if (requestCode == REQUEST_CODE_PREVIEW) {
            switch (resultCode) {
                case RESULT_OK:
                    mPresenter.onPhotoOk();
                    break;
                case RESULT_CANCELED:
                    mPresenter.onPhotoCanceled();
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean allGranted = true;
        // An empty grantResults array leaves allGranted true, so the presenter starts the camera.
        for (int result : grantResults) {
            allGranted = allGranted && result == PackageManager.PERMISSION_GRANTED;
        }
        mPresenter.onRequestPermissionsResult(allGranted);
    }

    @Override
    public void startCamera() {
        cameraView.start();
    }

    @Override
    public boolean isCameraStarted() {
        return cameraView.isStarted();
    }

    @Override
    public void stopCamera() {
        cameraView.stop();
    }

    @Override
    public void destroyCamera() {
        cameraView.destroy();
    }

    @Override
    public void capturePicture() {
        cameraView.capturePicture();
    }

    /**
     * Maps a Camera.Parameters flash string to both the button label and the CameraView Flash
     * value; an unknown string changes neither.
     */
    @Override
    public void setFlashMode(String mode) {
        switch (mode) {
            case Camera.Parameters.FLASH_MODE_ON:
                flashText.setText(R.string.camera_light_on);
                cameraView.setFlash(Flash.ON);
                break;
            case Camera.Parameters.FLASH_MODE_OFF:
                flashText.setText(R.string.camera_light_off);
                cameraView.setFlash(Flash.OFF);
                break;
            case Camera.Parameters.FLASH_MODE_AUTO:
                flashText.setText(R.string.camera_light_auto);
                cameraView.setFlash(Flash.AUTO);
                break;
        }
    }

    @Override
    public void showPreviewPhoto(String photoPath) {
        CameraPreviewActivity.startThisActivityForResult(this, photoPath, REQUEST_CODE_PREVIEW);
    }

    @Override
    public void setControlsEnabled(boolean enabled) {
        // Both buttons are toggled together so flash cannot be switched during a capture.
        captureButton.setEnabled(enabled);
        flashText.setEnabled(enabled);
    }

    @Override
    public void setFlashButtonVisibility(boolean visible) {
        // GONE also removes the button's space from the layout.
        flashText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void finishWithResult(String outputPath) {
        Intent data = new Intent();
        // The caller reads the saved file's path from the MediaStore.EXTRA_OUTPUT extra.
        data.putExtra(MediaStore.EXTRA_OUTPUT, outputPath);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void finishWithFail() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void setPresenter(CameraContract.Presenter presenter) {
        mPresenter = presenter;
    }

}
