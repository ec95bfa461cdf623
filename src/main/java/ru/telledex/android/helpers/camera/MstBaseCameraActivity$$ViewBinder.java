/*
 * Connects MstBaseCameraActivity's annotated fields and click handlers to views in the given
 * source. bind looks up each required view by id, casts it to the field's type and stores it on
 * the target, attaching debounced click listeners that call onClickFlashMode and OnTakePhotoClick;
 * unbind clears the five fields again.
 */
package ru.telledex.android.helpers.camera;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import io.github.memfis19.annca.internal.ui.view.AspectFrameLayout;

import ru.telledex.android.R;

public class MstBaseCameraActivity$$ViewBinder<T extends MstBaseCameraActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the id is absent, and the quoted text names the field in that
        // error; castView reports a type mismatch the same way.
        view = (View) finder.findRequiredView(source, R.id.text_flash, "field 'autoFlashIcon'");
        target.autoFlashIcon = (TextView) finder.castView(view, R.id.text_flash, "field 'autoFlashIcon'");

        view = (View) finder.findRequiredView(source, R.id.layout_flash, "field 'flashView' and method 'onClickFlashMode'");
        target.flashView = view;
        // The debouncing listener ignores a click that arrives before clicks are re-enabled after
        // the previous one, so a quick double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickFlashMode();
            }
        });

        view = (View) finder.findRequiredView(source, R.id.image_capture, "field 'captureButton' and method 'OnTakePhotoClick'");
        target.captureButton = (ImageView) finder.castView(view, R.id.image_capture, "field 'captureButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnTakePhotoClick();
            }
        });

        view = (View) finder.findRequiredView(source, R.id.previewContainer, "field 'previewContainer'");
        target.previewContainer = ((AspectFrameLayout) finder.castView(view, R.id.previewContainer, "field 'previewContainer'"));

        view = (View) finder.findRequiredView(source, R.id.userContainer, "field 'userContainer'");
        target.userContainer = ((ViewGroup) finder.castView(view, R.id.userContainer, "field 'userContainer'"));
    }

    /**
     * Only the fields are cleared; the click listeners stay attached to the views and still hold
     * the target.
     */
    @Override
    public void unbind(T target) {
        target.autoFlashIcon = null;
        target.flashView = null;
        target.captureButton = null;
        target.previewContainer = null;
        target.userContainer = null;
    }
}
