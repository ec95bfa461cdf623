/*
 * MPAndroidChart's ViewPortHandler also honours vertical zoom and drag, but refresh() here forces
 * the y scale to 1 and drops any y translation.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

/**
 * Stand-in for MPAndroidChart's ViewPortHandler: the content rectangle (the view less its offsets)
 * and the touch matrix. Only horizontal zoom and drag: refresh() keeps the x scale at 1 or more,
 * the y scale at 1, and the x translation within the zoomed content.
 */
public class ViewPortHandler {

    private final Matrix mMatrixTouch = new Matrix();
    private final RectF mContentRect = new RectF();
    private final float[] mValues = new float[9];
    private float mChartWidth;
    private float mChartHeight;
    private float mOffsetLeft;
    private float mOffsetTop;
    private float mOffsetRight;
    private float mOffsetBottom;
    private float mScaleX = 1f;
    private float mTransX;

    public void setChartDimens(float width, float height) {
        mChartWidth = width;
        mChartHeight = height;
        restrainViewPort(mOffsetLeft, mOffsetTop, mOffsetRight, mOffsetBottom);
    }

    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        mOffsetLeft = offsetLeft;
        mOffsetTop = offsetTop;
        mOffsetRight = offsetRight;
        mOffsetBottom = offsetBottom;
        mContentRect.set(offsetLeft, offsetTop, mChartWidth - offsetRight, mChartHeight - offsetBottom);
    }

    public boolean hasChartDimens() {
        return mChartWidth > 0 && mChartHeight > 0;
    }

    public RectF getContentRect() {
        return mContentRect;
    }

    public boolean isInBounds(float x, float y) {
        return x >= mContentRect.left && x <= mContentRect.right && y >= mContentRect.top && y <= mContentRect.bottom;
    }

    public Matrix getMatrixTouch() {
        return mMatrixTouch;
    }

    public float getScaleX() {
        return mScaleX;
    }

    public float getTransX() {
        return mTransX;
    }

    public Matrix refresh(Matrix newMatrix, View chart, boolean invalidate) {
        newMatrix.getValues(mValues);
        mScaleX = Math.max(1f, mValues[Matrix.MSCALE_X]);
        mTransX = Math.min(Math.max(mValues[Matrix.MTRANS_X], -mContentRect.width() * (mScaleX - 1f)), 0f);
        mMatrixTouch.setScale(mScaleX, 1f);
        mMatrixTouch.postTranslate(mTransX, 0f);
        if (newMatrix != mMatrixTouch) {
            newMatrix.set(mMatrixTouch);
        }
        if (invalidate) {
            chart.invalidate();
        }
        return newMatrix;
    }
}
