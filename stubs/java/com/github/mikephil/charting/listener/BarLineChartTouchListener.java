/*
 * Only taps and horizontal drags are handled here. MPAndroidChart's listener also does pinch and
 * double-tap zoom, vertical drag and fling, and reports gestures to an OnChartGestureListener;
 * this stub does none of these.
 */
package com.github.mikephil.charting.listener;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.utils.Utils;

/**
 * Stand-in for MPAndroidChart's BarLineChartTouchListener: a tap highlights the entry nearest to
 * it (a second tap on the same entry clears the highlight), and a horizontal move longer than the
 * trigger distance drags the chart through the touch matrix. A drag stops with the finger (there
 * is no fling).
 */
public class BarLineChartTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

    protected final BarLineChartBase<? extends BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>>> mChart;
    private final Matrix mMatrix;
    private final Matrix mSavedMatrix = new Matrix();
    private final float mDragTriggerDist;
    private final GestureDetector mGestureDetector;
    private Highlight mLastHighlighted;
    private float mStartX;
    private boolean mDragging;

    public BarLineChartTouchListener(BarLineChartBase<? extends BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>>> chart, Matrix touchMatrix, float dragTriggerDist) {
        mChart = chart;
        mMatrix = touchMatrix;
        mDragTriggerDist = Utils.convertDpToPixel(dragTriggerDist);
        mGestureDetector = new GestureDetector(chart.getContext(), this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = event.getX();
                mSavedMatrix.set(mMatrix);
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mStartX;
                if (!mDragging && mChart.isDragEnabled() && Math.abs(dx) > mDragTriggerDist) {
                    mDragging = true;
                    if (v.getParent() != null) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mDragging) {
                    mMatrix.set(mSavedMatrix);
                    mMatrix.postTranslate(dx, 0f);
                    mChart.getViewPortHandler().refresh(mMatrix, mChart, true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // MPAndroidChart checks the chart's highlight-per-tap setting first; this stub ignores it,
        // so every tap highlights or clears an entry.
        Highlight h = mChart.getHighlightByTouchPoint(e.getX(), e.getY());
        if (h == null || h.equalTo(mLastHighlighted)) {
            mChart.highlightValue(null, true);
            mLastHighlighted = null;
        } else {
            mChart.highlightValue(h, true);
            mLastHighlighted = h;
        }
        return super.onSingleTapUp(e);
    }

    /** Drags stop with the finger, so there is no deceleration left to stop. */
    public void stopDeceleration() {
    }
}
