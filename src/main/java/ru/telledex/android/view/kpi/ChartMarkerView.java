/*
 * Chart marker popup that shows the value of the tapped point, formatted by KPI mode. The
 * constructor binds the views, then shows the arrow only in MONTH mode. refreshContent reads the
 * IKpiPeriodData attached to the entry and prints its percent in MONTH mode, or its real value in
 * other modes. The two offset methods place the popup centred above the point.
 */
package ru.telledex.android.view.kpi;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.Locale;

import ru.telledex.android.R;
import ru.telledex.android.helpers.NumberFormatHelper;
import ru.telledex.android.providers.kpi.KpiMode;

public class ChartMarkerView extends MarkerView {

    KpiMode mode;
    private final NumberFormatHelper formatter = new NumberFormatHelper(Locale.getDefault());

    @Bind(R.id.popup_percent)
    TextView textView;
    @Bind(R.id.popup_arrow)
    ImageView arrowImage;

    public ChartMarkerView(Context context, int layoutResource, KpiMode mode) {
        super(context, layoutResource);
        // Binding has to come before the visibility call below, because arrowImage stays null
        // until it is bound.
        ButterKnife.bind(this);
        this.mode = mode;

        if (mode == KpiMode.MONTH) {
            arrowImage.setVisibility(VISIBLE);
        } else {
            arrowImage.setVisibility(GONE);
        }
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        // Every entry given to this chart must carry an IKpiPeriodData as its data, or this cast
        // throws ClassCastException.
        IKpiPeriodData data = (IKpiPeriodData) e.getData();
        if (mode == KpiMode.MONTH) {
            textView.setText(formatter.getKpiPercentValue(data.getPercent()));
        } else {
            // The real value string has to parse as a float, or this line throws.
            float val = Float.valueOf(data.getRealValue());
            textView.setText(formatter.getKpiValue(val));
        }
    }

    @Override
    public int getXOffset(float xpos) {
        // Shifting left by half the width centres the popup over the point; for example, a 120 px
        // popup gets an offset of -60.
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset(float ypos) {
        // An offset of minus the full height puts the popup's bottom edge on the point, so the
        // popup sits above it.
        return -getHeight();
    }
}
