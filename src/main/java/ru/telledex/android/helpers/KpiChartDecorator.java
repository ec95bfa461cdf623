/*
 * Styles an MPAndroidChart line chart for KPI display: colors and a fill gradient are bound from
 * resources in the constructor, then decorate configures both axes, attaches a data set of
 * zero-valued entries and zooms so about countOnScreen x units show at once. The axis range is
 * padded by half a screen on each side, and the zoom factor is derived from that same range, so
 * the two must change together.
 */
package ru.telledex.android.helpers;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.AxisValueFormatter;
import com.github.mikephil.charting.formatter.FillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Collections;

import ru.telledex.android.R;
import ru.telledex.android.interfaces.IKpiChartDecorator;

public class KpiChartDecorator implements IKpiChartDecorator {
    /**
     * Set by the ButterKnife binder during the constructor; left package-visible so the binder can
     * assign them.
     */
    @BindColor(R.color.primary_chart_color) int primaryChartColor;
    @BindColor(R.color.fill_chart_color) int fillChartColor;
    @BindColor(R.color.grid_chart_color) int gridChartColor;
    @BindColor(R.color.highlight_chart_color) int highlightChartColor;
    @BindColor(R.color.axis_y_text_color) int axisYTextColor;

    @BindDrawable(R.drawable.fill_gradient_kpi_chart) Drawable fillChartDrawable;

    /**
     * Number of entries in the data set; with countOnScreen it fixes the x-axis range and the zoom
     * factor.
     */
    private final int xValuesCount;
    /**
     * Number of x units visible after zoom; it divides the zoom factor, so it must be positive for
     * a finite zoom.
     */
    private final int countOnScreen;
    private final boolean drawYLabels;

    public KpiChartDecorator(Activity activity, int xValuesCount, int countOnScreen, boolean drawYLabels) {
        // Binds the resource colors and drawable from the activity's context; decorate relies on
        // them being set.
        ButterKnife.bind(this, activity);
        this.xValuesCount = xValuesCount;
        this.countOnScreen = countOnScreen;
        this.drawYLabels = drawYLabels;
    }

    @Override
    public void decorate(LineChart chart) {
        XAxis xAxis = chart.getXAxis();
        decorateXAxis(xAxis);
        YAxis yAxis = chart.getAxisLeft();
        decorateYAxis(yAxis);
        // Data is attached after the axes are set up; notifyDataChanged recomputes the data's min
        // and max for the new entries.
        chart.setData(getChartData());
        chart.getData().notifyDataChanged();
        chart.getAxisRight().setEnabled(false);
        // Leaves a bottom margin of three times the x-axis text size, set to 18 in decorateXAxis,
        // for the labels drawn inside the chart.
        chart.setViewPortOffsets(0f, 0f, 0f, chart.getXAxis().getTextSize() * 3);

        //По умолчанию задайем параметры графика
        chart.setBackgroundColor(Color.WHITE);
        chart.setDescription("");
        chart.setDragEnabled(true);
        chart.setScaleEnabled(false);
        chart.setDrawGridBackground(false);
        chart.getLegend().setEnabled(false);
        // Full axis range over the visible count: with 12 points and 4 on screen the axis spans -2
        // to 14, 16 units, and zooming by 16 / 4 = 4 leaves 4 units visible.
        float visibleXRange = (float)(xValuesCount + countOnScreen) / countOnScreen;
        chart.zoom(visibleXRange, 0f, 0f, 0f);
    }

    private void decorateXAxis(XAxis xAxis) {
        // Half a screen of padding before 0 lets x = 0 sit at the center of the view when scrolled
        // fully left.
        xAxis.setAxisMinValue(-(float)countOnScreen / 2);
        xAxis.setAxisMaxValue(xValuesCount + (float)countOnScreen / 2);
        xAxis.setGridLineWidth(1.5f);
        xAxis.setTextSize(18f);
        xAxis.setYOffset(-36);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
        xAxis.setDrawGridLines(true);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setEnabled(true);
        // Label count matches the number of units meant to be visible.
        xAxis.setLabelCount(countOnScreen);
        xAxis.setGridColor(gridChartColor);
    }

    private void decorateYAxis(YAxis yAxis) {
        yAxis.setAxisMinValue(0f);
        yAxis.setYOffset(-10);
        yAxis.setSpaceBottom(20f);
        yAxis.setTextColor(axisYTextColor);
        yAxis.setTextSize(15f);
        yAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        yAxis.setDrawGridLines(true);
        yAxis.setGridLineWidth(1.5f);
        yAxis.setGridColor(gridChartColor);
        yAxis.setDrawZeroLine(false);
        yAxis.setValueFormatter(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Casting truncates toward zero, so 87.9 shows as "87%".
                return (int)value + "%";
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });
        yAxis.setDrawLabels(drawYLabels);
    }

    private LineData getChartData() {
        // The ArrayList copy makes the list resizable; every slot refers to the same Entry at (0,
        // 0).
        LineDataSet dataSet = new LineDataSet(new ArrayList<>(Collections.nCopies(xValuesCount, new Entry(0f, 0f))), "");
        dataSet.setCubicIntensity(0.2f);
        dataSet.setLineWidth(2f);
        dataSet.setCircleRadius(8f);
        dataSet.setCircleHoleRadius(6f);
        dataSet.setCircleColor(primaryChartColor);
        dataSet.setDrawFilled(true);
        dataSet.setFillFormatter(new FillFormatter() {
            @Override
            public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                // The fill runs down to y = 0.01 rather than to the axis bottom.
                return 0.01f;
            }
        });
        // Gradient drawable fill needs API 18 in this chart library; older devices get the flat
        // fill color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            dataSet.setFillDrawable(fillChartDrawable);
        } else {
            dataSet.setFillColor(fillChartColor);
        }
        dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);

        dataSet.setHighlightLineWidth(1.5f);
        dataSet.setHighLightColor(highlightChartColor);

        dataSet.setColor(primaryChartColor);
        dataSet.setDrawHorizontalHighlightIndicator(false);

        LineData lineData = new LineData(dataSet);
        // Point values are not drawn as text on the chart.
        lineData.setDrawValues(false);
        return lineData;
    }
}
