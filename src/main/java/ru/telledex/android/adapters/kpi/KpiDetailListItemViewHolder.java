/*
 * Holds the expanded view of a KPI row. It writes the formatted real and plan values with their
 * unit, shows the percentage as text and on the chart, and sends hide button taps back to the
 * adapter it was built with. ButterKnife.bind fills the annotated views in the constructor, so
 * bind may only be called after construction.
 */
package ru.telledex.android.adapters.kpi;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.Locale;

import ru.telledex.android.R;
import ru.telledex.android.adapters.SwipebleItemListAdapter;
import ru.telledex.android.helpers.NumberFormatHelper;
import ru.telledex.android.view.kpi.charts.IChart;

class KpiDetailListItemViewHolder extends RecyclerView.ViewHolder {


    @Bind(R.id.percentValue)
    TextView percent;

    @Bind(R.id.chart)
    IChart chart;

    @Bind(R.id.sub_real)
    TextView subReal;

    @Bind(R.id.sub_real_dim)
    TextView subRealDim;

    @Bind(R.id.sub_plan)
    TextView subPlan;

    @Bind(R.id.sub_plan_dim)
    TextView subPlanDim;

    private final NumberFormatHelper formatter = new NumberFormatHelper(Locale.getDefault());
    private SwipebleItemListAdapter adapter;

    KpiDetailListItemViewHolder(View view, SwipebleItemListAdapter adapter) {
        super(view);
        this.adapter = adapter;
        ButterKnife.bind(this, view);
    }

    void bind(int percentage, float real, float plan, String unit) {
        subPlan.setText(formatter.getKpiValue(plan));
        subPlanDim.setText(unit);
        subReal.setText(formatter.getKpiValue(real));
        subRealDim.setText(unit);
        percent.setText(formatter.getKpiPercentValue(percentage));
        chart.setValue(percentage);
        // Removes any click listener set earlier on this row view, so a tap on the expanded row
        // itself does nothing.
        itemView.setOnClickListener(null);
    }

    @OnClick(R.id.btn_hide_detail)
    void onHideClicked() {
        // Passes -1 to changeViewMode of the adapter given to the constructor.
        adapter.changeViewMode(-1);
    }
}
