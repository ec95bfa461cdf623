package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.listener.BarLineChartTouchListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's BarLineChartBase: a View that keeps the data, the x axis and the
 * left/right y axes (data is drawn against the left one; the right one and the legend are not
 * drawn), the highlights, the marker view and the selection listener. It draws the grid, the
 * data (subclasses), the axis labels from the formatters, the description and the marker of each
 * highlighted entry, and hands touches to mChartTouchListener. Zoom and viewport moves are
 * horizontal only; moves asked for before the view has a size run once it has one.
 */
public abstract class BarLineChartBase<T extends BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>>> extends View {

    protected T mData;
    protected BarLineChartTouchListener mChartTouchListener;
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis();
    protected final YAxis mAxisRight = new YAxis();
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Highlight[] mIndicesToHighlight;
    private final Legend mLegend = new Legend();
    private final List<Runnable> mJobs = new ArrayList<>();
    private MarkerView mMarkerView;
    private OnChartValueSelectedListener mSelectionListener;
    private String mDescription = "";
    private boolean mDragEnabled = true;
    private boolean mDrawGridBackground = true;

    public BarLineChartBase(Context context) {
        super(context);
        init();
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mChartTouchListener = new BarLineChartTouchListener(this, mViewPortHandler.getMatrixTouch(), 3f);
    }

    protected abstract void drawData(Canvas canvas);

    public void setData(T data) {
        mData = data;
        notifyDataSetChanged();
    }

    public T getData() {
        return mData;
    }

    /** Recalculates the axis ranges from the data and redraws. */
    public void notifyDataSetChanged() {
        if (mData == null) {
            return;
        }
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());
        invalidate();
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public float getXChartMax() {
        return mXAxis.mAxisMaximum;
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mViewPortHandler.restrainViewPort(left, top, right, bottom);
        mViewPortHandler.refresh(mViewPortHandler.getMatrixTouch(), this, true);
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    /** Pinch and double-tap zoom are not part of this stand-in, so there is nothing to switch. */
    public void setScaleEnabled(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setMarkerView(MarkerView markerView) {
        mMarkerView = markerView;
    }

    public MarkerView getMarkerView() {
        return mMarkerView;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    /** Zooms by scaleX around the pixel x (the y scale stays 1). */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        // scaleY and y go unused here, whereas MPAndroidChart scales both axes.
        Matrix matrix = mViewPortHandler.getMatrixTouch();
        matrix.postScale(scaleX, 1f, x - mViewPortHandler.getContentRect().left, 0f);
        mViewPortHandler.refresh(matrix, this, true);
    }

    /** Scrolls so that xValue is in the middle of the content; yValue is kept in view anyway. */
    public void centerViewTo(final float xValue, float yValue, YAxis.AxisDependency axis) {
        // Both yValue and axis go unused here, unlike MPAndroidChart, which also centres yValue
        // against the given axis.
        addViewportJob(new Runnable() {
            @Override
            public void run() {
                float scaleX = mViewPortHandler.getScaleX();
                float left = xValue - mXAxis.mAxisRange / scaleX / 2f;
                Matrix matrix = mViewPortHandler.getMatrixTouch();
                matrix.setScale(scaleX, 1f);
                matrix.postTranslate(-scaleX * mViewPortHandler.getContentRect().width() * (left - mXAxis.mAxisMinimum) / mXAxis.mAxisRange, 0f);
                mViewPortHandler.refresh(matrix, BarLineChartBase.this, true);
            }
        });
    }

    private void addViewportJob(Runnable job) {
        if (mViewPortHandler.hasChartDimens()) {
            job.run();
        } else {
            mJobs.add(job);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewPortHandler.setChartDimens(w, h);
        mViewPortHandler.refresh(mViewPortHandler.getMatrixTouch(), this, true);
        for (Runnable job : mJobs) {
            job.run();
        }
        mJobs.clear();
    }

    protected float getPixelX(float x) {
        RectF content = mViewPortHandler.getContentRect();
        return content.left + (x - mXAxis.mAxisMinimum) / mXAxis.mAxisRange * content.width() * mViewPortHandler.getScaleX()
                + mViewPortHandler.getTransX();
    }

    protected float getPixelY(float y) {
        RectF content = mViewPortHandler.getContentRect();
        return content.bottom - (y - mAxisLeft.mAxisMinimum) / mAxisLeft.mAxisRange * content.height();
    }

    protected float getValueX(float pixelX) {
        RectF content = mViewPortHandler.getContentRect();
        return mXAxis.mAxisMinimum + (pixelX - content.left - mViewPortHandler.getTransX())
                / (content.width() * mViewPortHandler.getScaleX()) * mXAxis.mAxisRange;
    }

    /** Of the entries nearest in x to the touch in each data set, the one nearest to it in y. */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null) {
            return null;
        }
        float xValue = getValueX(x);
        Highlight nearest = null;
        float nearestDistance = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            Entry e = mData.getEntryForXValue(i, xValue);
            if (e != null && Math.abs(getPixelY(e.getY()) - y) < nearestDistance) {
                nearestDistance = Math.abs(getPixelY(e.getY()) - y);
                nearest = new Highlight(e.getX(), e.getY(), i);
            }
        }
        return nearest;
    }

    public void highlightValue(float x, int dataSetIndex, boolean callListener) {
        if (dataSetIndex < 0 || dataSetIndex >= mData.getDataSetCount()) {
            highlightValue(null, callListener);
        } else {
            highlightValue(new Highlight(x, dataSetIndex), callListener);
        }
    }

    /** Highlights the entry nearest to high (null clears); the listener is told if asked. */
    public void highlightValue(Highlight high, boolean callListener) {
        Entry e = high == null ? null : mData.getEntryForHighlight(high);
        mIndicesToHighlight = e == null ? null : new Highlight[]{high};
        if (callListener && mSelectionListener != null) {
            if (e == null) {
                mSelectionListener.onNothingSelected();
            } else {
                mSelectionListener.onValueSelected(e, high);
            }
        }
        invalidate();
    }

    public Highlight[] getHighlighted() {
        return mIndicesToHighlight;
    }

    public boolean valuesToHighlight() {
        return mIndicesToHighlight != null && mIndicesToHighlight.length > 0 && mIndicesToHighlight[0] != null;
    }

    /** The pixel position of the highlighted entry. */
    protected float[] getMarkerPosition(Highlight high) {
        Entry e = mData.getEntryForHighlight(high);
        return new float[]{getPixelX(e.getX()), getPixelY(e.getY())};
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mChartTouchListener == null || mData == null) {
            return false;
        }
        return mChartTouchListener.onTouch(this, event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        RectF content = mViewPortHandler.getContentRect();
        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, mPaint);
        }
        float[] xLabels = mXAxis.computeLabels(getValueX(content.left), getValueX(content.right));
        float[] yLabels = mAxisLeft.computeLabels(mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum);
        mPaint.setStyle(Paint.Style.STROKE);
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            mPaint.setColor(mXAxis.getGridColor());
            mPaint.setStrokeWidth(mXAxis.getGridLineWidth());
            for (float value : xLabels) {
                canvas.drawLine(getPixelX(value), content.top, getPixelX(value), content.bottom, mPaint);
            }
        }
        if (mAxisLeft.isEnabled()) {
            mPaint.setColor(mAxisLeft.getGridColor());
            mPaint.setStrokeWidth(mAxisLeft.getGridLineWidth());
            for (int i = 0; mAxisLeft.isDrawGridLinesEnabled() && i < yLabels.length; i++) {
                canvas.drawLine(content.left, getPixelY(yLabels[i]), content.right, getPixelY(yLabels[i]), mPaint);
            }
            if (mAxisLeft.isDrawZeroLineEnabled()) {
                canvas.drawLine(content.left, getPixelY(0f), content.right, getPixelY(0f), mPaint);
            }
        }
        int save = canvas.save();
        canvas.clipRect(content);
        drawData(canvas);
        canvas.restoreToCount(save);

        mPaint.setStyle(Paint.Style.FILL);
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            mPaint.setColor(mXAxis.getTextColor());
            mPaint.setTextSize(mXAxis.getTextSize());
            mPaint.setTextAlign(Paint.Align.CENTER);
            float baseline = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM_INSIDE
                    ? content.bottom - mXAxis.getYOffset()
                    : content.bottom + mXAxis.getYOffset() + mXAxis.getTextSize();
            for (float value : xLabels) {
                canvas.drawText(mXAxis.getFormattedLabel(value), getPixelX(value), baseline, mPaint);
            }
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled()) {
            boolean inside = mAxisLeft.getLabelPosition() == YAxis.YAxisLabelPosition.INSIDE_CHART;
            mPaint.setColor(mAxisLeft.getTextColor());
            mPaint.setTextSize(mAxisLeft.getTextSize());
            mPaint.setTextAlign(inside ? Paint.Align.LEFT : Paint.Align.RIGHT);
            float x = inside ? content.left + mAxisLeft.getXOffset() : content.left - mAxisLeft.getXOffset();
            for (float value : yLabels) {
                canvas.drawText(mAxisLeft.getFormattedLabel(value), x,
                        getPixelY(value) + mAxisLeft.getTextSize() / 2.5f + mAxisLeft.getYOffset(), mPaint);
            }
        }
        if (!mDescription.isEmpty()) {
            mPaint.setColor(Color.BLACK);
            mPaint.setTextSize(Utils.convertDpToPixel(8f));
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, getWidth() - Utils.convertDpToPixel(10f), getHeight() - Utils.convertDpToPixel(10f), mPaint);
        }
        drawMarkers(canvas);
    }

    private void drawMarkers(Canvas canvas) {
        if (mMarkerView == null || !valuesToHighlight()) {
            return;
        }
        for (Highlight highlight : mIndicesToHighlight) {
            Entry e = mData.getEntryForHighlight(highlight);
            if (e == null) {
                continue;
            }
            float[] position = getMarkerPosition(highlight);
            if (!mViewPortHandler.isInBounds(position[0], position[1])) {
                continue;
            }
            mMarkerView.refreshContent(e, highlight);
            mMarkerView.measureAndLayout();
            mMarkerView.draw(canvas, position[0], position[1]);
        }
    }
}
