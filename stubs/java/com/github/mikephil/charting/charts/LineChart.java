package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.utils.Utils;

/**
 * Stand-in for MPAndroidChart's LineChart: draws each data set as a polyline (straight or
 * horizontal bezier) with its fill, its points as circles with holes, and the highlight lines.
 */
public class LineChart extends BarLineChartBase<LineData> implements LineDataProvider {

    private static final int FILL_ALPHA = 85;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public LineData getLineData() {
        return mData;
    }

    @Override
    protected void drawData(Canvas canvas) {
        RectF content = mViewPortHandler.getContentRect();
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            LineDataSet set = (LineDataSet) mData.getDataSetByIndex(i);
            if (set.getEntryCount() == 0) {
                continue;
            }
            Path line = new Path();
            float firstX = 0;
            float prevX = 0;
            float prevY = 0;
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float x = getPixelX(e.getX());
                float y = getPixelY(e.getY());
                if (j == 0) {
                    line.moveTo(x, y);
                    firstX = x;
                } else if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                    float controlX = (prevX + x) / 2;
                    line.cubicTo(controlX, prevY, controlX, y, x, y);
                } else {
                    line.lineTo(x, y);
                }
                prevX = x;
                prevY = y;
            }
            if (set.isDrawFilledEnabled()) {
                float fillY = getPixelY(set.getFillFormatter() != null
                        ? set.getFillFormatter().getFillLinePosition(set, this) : mAxisLeft.mAxisMinimum);
                Path fill = new Path(line);
                fill.lineTo(prevX, fillY);
                fill.lineTo(firstX, fillY);
                fill.close();
                Drawable drawable = set.getFillDrawable();
                if (drawable != null) {
                    int save = canvas.save();
                    canvas.clipPath(fill);
                    drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
                    drawable.draw(canvas);
                    canvas.restoreToCount(save);
                } else {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(set.getFillColor());
                    // The fill alpha is fixed at 85 in this stub; MPAndroidChart's line data sets
                    // start at 85 too but let setFillAlpha change it.
                    mPaint.setAlpha(FILL_ALPHA);
                    canvas.drawPath(fill, mPaint);
                }
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(Utils.convertDpToPixel(set.getLineWidth()));
            canvas.drawPath(line, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float x = getPixelX(e.getX());
                float y = getPixelY(e.getY());
                // Circles and their holes are drawn for every entry in this stub, with the hole
                // always white, while MPAndroidChart skips them when circle drawing is turned off
                // on the set and takes the hole colour from the set.
                mPaint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, Utils.convertDpToPixel(set.getCircleRadius()), mPaint);
                mPaint.setColor(Color.WHITE);
                canvas.drawCircle(x, y, Utils.convertDpToPixel(set.getCircleHoleRadius()), mPaint);
                if (mData.isDrawValuesEnabled()) {
                    mPaint.setColor(set.getColor());
                    mPaint.setTextAlign(Paint.Align.CENTER);
                    mPaint.setTextSize(Utils.convertDpToPixel(9f));
                    // The value text is String.valueOf here, while MPAndroidChart passes the value
                    // through the data set's value formatter.
                    canvas.drawText(String.valueOf(e.getY()), x, y - Utils.convertDpToPixel(set.getCircleRadius() + 2), mPaint);
                }
            }
        }
        if (!valuesToHighlight()) {
            return;
        }
        mPaint.setStyle(Paint.Style.STROKE);
        for (Highlight h : mIndicesToHighlight) {
            LineDataSet set = (LineDataSet) mData.getDataSetByIndex(h.getDataSetIndex());
            Entry e = mData.getEntryForHighlight(h);
            if (e == null) {
                continue;
            }
            float x = getPixelX(e.getX());
            float y = getPixelY(e.getY());
            mPaint.setColor(set.getHighLightColor());
            mPaint.setStrokeWidth(Utils.convertDpToPixel(set.getHighlightLineWidth()));
            canvas.drawLine(x, content.top, x, content.bottom, mPaint);
            if (set.isHorizontalHighlightIndicatorEnabled()) {
                canvas.drawLine(content.left, y, content.right, y, mPaint);
            }
        }
    }
}
