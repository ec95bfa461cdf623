/*
 * Floating action button that draws a small circular marker in its top-right corner over the
 * normal button. ButterKnife.bind in init fills the marker colors and width from resources before
 * any drawing, and setMarked turns the marker on or off.
 */
package ru.telledex.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.ButterKnife;

import ru.telledex.android.R;

public class MarkedFloatingActionButton extends FloatingActionButton {

    @BindColor(R.color.floating_button_marker_color)
    int markerFillColor;

    @BindColor(R.color.basic_white)
    int markerStrokeColor;

    @BindDimen(R.dimen.floating_button_marker_width)
    int markerWidth;

    private Paint paint;
    /**
     * The marker is drawn by default.
     */
    private boolean marked = true;

    public MarkedFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        ButterKnife.bind(this, this);

        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!marked){
            return;
        }

        // Stroke is a third of the marker width; e.g. width 12 px gives stroke 4, radius 6 and a
        // center 8 px from the right and top, so the stroke's outer edge meets both edges.
        float strokeWidth = (float) markerWidth / 3;

        float radius = (float) markerWidth / 2;
        float cx = canvas.getWidth() - (radius + strokeWidth / 2);
        float cy = radius + strokeWidth / 2;

        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(markerStrokeColor);
        canvas.drawCircle(cx, cy, radius, paint);

        // The fill covers the inner half of the stroke, leaving a ring of markerStrokeColor
        // strokeWidth / 2 wide.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(markerFillColor);
        canvas.drawCircle(cx, cy, radius, paint);
    }

    public void setMarked(boolean marked){
        // Nothing is invalidated here, so the change shows on the next redraw.
        this.marked = marked;
    }
}
