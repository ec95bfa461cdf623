/*
 * Connects CameraV3Activity's annotated members to its inflated layout. bind looks up each
 * required view by id, casts it and stores it on the target, attaches debounced click listeners
 * that call onClickFlashMode and onCaptureClicked, and reads the camera error string. unbind
 * clears the three view fields.
 */
package ru.telledex.android.activities.camera;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ru.telledex.android.R;

public class CameraV3Activity$$ViewBinder<T extends CameraV3Activity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is missing, so the layout must contain every one of
        // these ids.
        view = finder.findRequiredView(source, R.id.view_camera, "field 'cameraView'");
        target.cameraView = finder.castView(view, R.id.view_camera, "field 'cameraView'");
        view = finder.findRequiredView(source, R.id.text_flash, "field 'flashText' and method 'onClickFlashMode'");
        target.flashText = finder.castView(view, R.id.text_flash, "field 'flashText'");
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so the handler
        // runs once per burst of taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickFlashMode();
            }
        });
        view = finder.findRequiredView(source, R.id.image_capture, "field 'captureButton' and method 'onCaptureClicked'");
        target.captureButton = finder.castView(view, R.id.image_capture, "field 'captureButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onCaptureClicked();
            }
        });
        Context context = finder.getContext(source);
        Resources res = context.getResources();
        target.cameraErrorMsg = res.getString(R.string.camera_error);
    }

    /**
     * cameraErrorMsg is left set because a String holds no reference to the view tree.
     */
    @Override
    public void unbind(T target) {
        target.cameraView = null;
        target.flashText = null;
        target.captureButton = null;
    }
}
