package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's XAxis: labels below the content (BOTTOM) or at its bottom edge
 * (BOTTOM_INSIDE).
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM, BOTTOM_INSIDE
    }

    /**
     * MPAndroidChart defaults to TOP.
     */
    private XAxisPosition mPosition = XAxisPosition.BOTTOM;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }
}
