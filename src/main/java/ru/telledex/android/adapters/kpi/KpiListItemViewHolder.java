/*
 * Shared base for a collapsed KPI row showing a title, an optional subtitle and the percentage as
 * text and on a chart. bind wires a tap on the whole row to onItemClick, and each subclass decides
 * what that tap does. ButterKnife fills the views in the constructor.
 */
package ru.telledex.android.adapters.kpi;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.Locale;

import ru.telledex.android.R;
import ru.telledex.android.helpers.NumberFormatHelper;
import ru.telledex.android.helpers.guava.Strings;
import ru.telledex.android.view.kpi.charts.IChart;

abstract class KpiListItemViewHolder extends RecyclerView.ViewHolder {


    @Bind(R.id.list_item_title)
    TextView title;

    @Bind(R.id.list_item_subtitle)
    TextView subtitle;

    @Bind(R.id.percentValue)
    TextView percent;

    @Bind(R.id.chart)
    IChart chart;

    private final NumberFormatHelper formatter = new NumberFormatHelper(Locale.getDefault());

    KpiListItemViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    void bind(int percentage, String titleText, String subtitleText) {
        title.setText(titleText);
        subtitle.setText(subtitleText);
        // A null or empty subtitle is set to GONE so it takes no room in the layout; a non-empty
        // one is made VISIBLE again, which a recycled row needs.
        subtitle.setVisibility(Strings.isNullOrEmpty(subtitleText) ? View.GONE : View.VISIBLE);
        percent.setText(formatter.getKpiPercentValue(percentage));
        chart.setValue(percentage);
        // A new listener is set on every bind, so a recycled row always sends taps to this
        // holder's onItemClick.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v);
            }
        });
    }

    abstract void onItemClick(View v);

}
