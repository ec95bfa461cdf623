/*
 * Thin horizontal progress bar: a gray background rectangle with a value rectangle drawn over it,
 * whose width and colour follow a value from 0 to 100. onMeasure works out the size, defaulting to
 * 72 by 4, and rebuilds both rectangles inside the padding. setValue clamps the value, stores it
 * as a fraction, recomputes the value rectangle's right edge and its colour, and redraws.
 */
package ru.telledex.android.view.kpi.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import ru.telledex.android.R;
import ru.telledex.android.view.diagram.BaseDiagram;

public class LinearColoredChart extends BaseDiagram implements IChart {

    /**
     * Fallback size in pixels, used whole when the spec is UNSPECIFIED and as an upper bound under
     * AT_MOST.
     */
    private final int DESIRED_WIDTH =  72;
    private final int DESIRED_HEIGHT = 4;

    private Paint backgroundPaint;
    private Paint valuePaint;
    private RectF backgroundRect;
    private RectF valueRect;

    /**
     * Fraction between 0.01 and 1 once setValue has run; until then it is 0, so the value bar has
     * zero width.
     */
    private float progress;

    public LinearColoredChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint = createColor(0, ContextCompat.getColor(context, R.color.mst_dg_gray));
        valuePaint = createColor(0, 0);
        valueRect = new RectF(0, 0, DESIRED_WIDTH, DESIRED_HEIGHT);
        backgroundRect = new RectF(valueRect);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int minw = getMeasuredWidth();
        int minh = getMeasuredHeight();

        int w;
        int h;

        // Measure Width
        if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.EXACTLY) {
            // Must be this size
            w = minw;
        } else if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.AT_MOST) {
            // Can't be bigger than...
            w = Math.min(DESIRED_WIDTH, minw);
        } else {
            // An UNSPECIFIED width spec falls through to the default width.
            w = DESIRED_WIDTH;
        }

        // Measure Height
        if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.EXACTLY) {
            // Must be this size
            h = minh;
        } else if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.AT_MOST) {
            // Can't be bigger than...
            h = Math.min(DESIRED_HEIGHT, minh);
        } else {
            h = DESIRED_HEIGHT;
        }

        // Both rectangles are refitted inside the padding on every measure, so padding changes
        // take effect on the next measure.
        backgroundRect.left = ViewCompat.getPaddingStart(this);
        backgroundRect.top = getPaddingTop();
        backgroundRect.right = w - ViewCompat.getPaddingEnd(this);
        backgroundRect.bottom = h - getPaddingBottom();

        valueRect.set(backgroundRect);
        // valueRect.set just reset the value bar to full width, so the stored fraction is applied
        // again here.
        setValueRect();

        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(backgroundRect, backgroundPaint);
        canvas.drawRect(valueRect, valuePaint);
    }

    @Override
    public void setValue(int value) {
        // Values at or below 0 become 1, so a sliver of the bar still shows; values above 100 are
        // capped at 100.
        if (value <= 0) {
            value = 1;
        }else if (value > 100) {
            value = 100;
        }
        progress = 0.01f * value;
        setValueRect();

        // Colour shifts from red to green as the value grows
        int r = Math.min(255 - 30, (100 - value) * 5);
        int g = Math.min(255 - 30, value * 5);
        int b = 0;

        valuePaint.setColor(Color.argb(255, r, g, b));

        invalidate();
    }

    private void setValueRect() {
        // The right edge scales the background's right edge; for example, a right edge of 72 and a
        // progress of 0.5 give 36. The left edge stays where onMeasure put it.
        valueRect.right = backgroundRect.right * progress;
    }

}
