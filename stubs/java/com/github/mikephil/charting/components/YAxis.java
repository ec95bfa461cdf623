package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's YAxis: adds the spaces below and above the data range (percent
 * of the range; the top one stays at its default), the label position and the zero line.
 */
public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    /**
     * Fixed at 10 percent with no setter, unlike MPAndroidChart's setSpaceTop.
     */
    private static final float SPACE_TOP = 10f;

    private float mSpaceBottom = 10f;
    private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;
    private boolean mDrawZeroLine;

    public void setSpaceBottom(float percent) {
        mSpaceBottom = percent;
    }

    public void setPosition(YAxisLabelPosition position) {
        mPosition = position;
    }

    public YAxisLabelPosition getLabelPosition() {
        return mPosition;
    }

    public void setDrawZeroLine(boolean enabled) {
        mDrawZeroLine = enabled;
    }

    public boolean isDrawZeroLineEnabled() {
        return mDrawZeroLine;
    }

    @Override
    public void calculate(float dataMin, float dataMax) {
        float min = mCustomAxisMin ? mAxisMinimum : dataMin;
        float max = mCustomAxisMax ? mAxisMaximum : dataMax;
        float range = Math.abs(max - min);
        if (range == 0f) {
            max = max + 1f;
            min = min - 1f;
            range = 2f;
        }
        mAxisMinimum = mCustomAxisMin ? min : min - range / 100f * mSpaceBottom;
        mAxisMaximum = mCustomAxisMax ? max : max + range / 100f * SPACE_TOP;
        mAxisRange = Math.abs(mAxisMaximum - mAxisMinimum);
    }
}
