package ru.telledex.android.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * ImageView that fits its picture in the view and lets the user zoom it with two fingers or a
 * double tap and move the zoomed picture. A single tap is a click. While zoomed, horizontal moves
 * go to the picture rather than to an enclosing pager.
 */
public class TouchImageView extends AppCompatImageView {

    /**
     * Zoom stays within 1 (fitted) and MAX_ZOOM.
     */
    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2f;

    private Matrix matrix;
    /**
     * Zoom relative to the fitted picture; 1 is not zoomed.
     */
    private float zoom = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        // Pinch zoom is centred on the point between the fingers.
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap while zoomed returns to the fitted picture; otherwise it zooms
                // twice at the tapped point.
                if (isZoomed()) {
                    fitImage();
                } else {
                    zoomBy(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The picture moves only while zoomed; applyMatrix keeps it from leaving the view.
                if (isZoomed()) {
                    matrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }
        });
        // The view has no size yet; onSizeChanged fits the picture again.
        fitImage();
    }

    /**
     * zoomBy never sets zoom below 1, so this is false only in the fitted state.
     */
    public boolean isZoomed() {
        return zoom > 1f;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Called by the super constructor for android:src, before the matrix exists.
        if (matrix != null) {
            fitImage();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Consuming every event lets both detectors see each gesture from its first touch.
        return true;
    }

    /**
     * While zoomed, an enclosing pager is told the picture can still move, so it leaves the swipe
     * alone. At the picture's edge this returns false and the pager pages.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF rect = getImageRect();
        if (!isZoomed() || rect == null) {
            return false;
        }
        return direction < 0 ? rect.left < 0 : rect.right > getWidth();
    }

    /**
     * The factor is cut to what the clamp allows. At zoom 3, factor 2 gives newZoom 4, so the
     * matrix is scaled by 4 / 3.
     */
    private void zoomBy(float factor, float focusX, float focusY) {
        float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
        factor = newZoom / zoom;
        zoom = newZoom;
        matrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    /**
     * Scales the picture to fit the view and centres it.
     */
    private void fitImage() {
        // Resets the zoom along with the matrix so isZoomed matches what is shown.
        zoom = 1f;
        matrix.reset();
        Drawable drawable = getDrawable();
        // With no drawable, an empty drawable or an unmeasured view, the identity matrix is kept.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && getWidth() > 0 && getHeight() > 0) {
            // Fits the whole picture: 2000x1000 in a 1000x1000 view gives scale 0.5, 1000x500,
            // which applyMatrix moves down 250 px to the centre.
            float scale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
                    (float) getHeight() / drawable.getIntrinsicHeight());
            matrix.setScale(scale, scale);
        }
        applyMatrix();
    }

    /**
     * Keeps the picture centred along a side where it is smaller than the view, and its edges
     * outside the view along a side where it is larger.
     */
    private void applyMatrix() {
        // Runs after every change to the matrix, so zoom, scroll and fit all end in a valid
        // position.
        RectF rect = getImageRect();
        if (rect != null) {
            matrix.postTranslate(correction(rect.left, rect.right, getWidth()), correction(rect.top, rect.bottom, getHeight()));
        }
        setImageMatrix(matrix);
    }

    /**
     * View 1000 and image 600 wide at left 100: shift 200 - 100 = 100, giving left 200. Image 2000
     * wide at left 50: shift -50. Image right edge at 900: shift +100.
     */
    private static float correction(float start, float end, int viewSize) {
        if (end - start <= viewSize) {
            return (viewSize - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }

    private RectF getImageRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The drawable's bounds in view coordinates under the current matrix.
        matrix.mapRect(rect);
        return rect;
    }
}
