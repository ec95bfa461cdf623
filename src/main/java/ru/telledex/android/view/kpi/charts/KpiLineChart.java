/*
 * Line chart in which a tap on the visible marker popup acts as a click on the marker view instead
 * of selecting the point beneath it. The XML-inflation constructor installs an inner touch
 * listener whose onSingleTapUp tests the tap against the bounds of the first highlighted entry's
 * marker. centerViewTo stops any fling deceleration before it recentres. setDecorator hands
 * styling over to an external decorator.
 */
package ru.telledex.android.view.kpi.charts;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.listener.BarLineChartTouchListener;

import ru.telledex.android.interfaces.IKpiChartDecorator;

public class KpiLineChart extends LineChart {

    public KpiLineChart(Context context) {
        super(context);
    }

    public KpiLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor installs the clickable-marker listener; the other two keep the
        // stock one, which stopDeceleration also handles.
        mChartTouchListener = new ClickableMarkViewLineChartTouchListener(this, getViewPortHandler().getMatrixTouch(), 3f);
    }

    public KpiLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void centerViewTo(float xValue, float yValue, YAxis.AxisDependency axis) {
        // Stopping deceleration first keeps an ongoing fling from moving the viewport again after
        // it has been centred.
        stopDeceleration();
        super.centerViewTo(xValue, yValue, axis);
    }

    private void stopDeceleration() {
        BarLineChartTouchListener touchListener
                = ((BarLineChartTouchListener) mChartTouchListener);
        touchListener.stopDeceleration();
    }

    private boolean isMarkerViewClicked(MotionEvent e) {
        // Only the first highlight is checked, so something must be highlighted; onSingleTapUp
        // ensures this through valuesToHighlight before it calls here.
        float[] markerPosition = getMarkerPosition(getHighlighted()[0]);
        // Marker top is the point's y plus the Y offset; with ChartMarkerView's -height offset, a
        // point at y=150 and a 60 px marker give a top of 90.
        float markerYRaw = markerPosition[1] + getMarkerView().getYOffset(markerPosition[1]);
        // A top above the chart is clamped to 0, and the lower bound then becomes the marker
        // height instead of the point's y; for example, point y=40 and height 60 give raw -20 and
        // a hit range of 0..60.
        float markerY = markerYRaw < 0 ? 0 : markerYRaw;
        float markerHeight = markerYRaw < 0 ? getMarkerView().getHeight() : markerPosition[1];

        // The horizontal test assumes the marker is centred on the point, which matches
        // ChartMarkerView's -width/2 X offset.
        return e.getX() >= markerPosition[0] - getMarkerView().getWidth() / 2
                && e.getX() <= markerPosition[0] + getMarkerView().getWidth() / 2
                && e.getY() >= markerY
                && e.getY() <= markerHeight;
    }

    public void setDecorator(IKpiChartDecorator chartDecorator) {
        // The decorator receives this chart and applies its settings directly to it.
        chartDecorator.decorate(this);
    }

    class ClickableMarkViewLineChartTouchListener extends BarLineChartTouchListener {

        public ClickableMarkViewLineChartTouchListener(BarLineChartBase<? extends BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>>> chart, Matrix touchMatrix, float dragTriggerDist) {
            super(chart, touchMatrix, dragTriggerDist);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // When a marker is showing and the tap lands inside it, the tap is consumed here, so
            // the chart does not highlight another value under the popup.
            if (valuesToHighlight() && isMarkerViewClicked(e)) { //prevent hitting values
                getMarkerView().performClick();
                return true;
            }
            else {
                return super.onSingleTapUp(e);
            }
        }

    }
}
