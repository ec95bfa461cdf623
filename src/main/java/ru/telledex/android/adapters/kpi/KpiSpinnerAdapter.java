/*
 * Feeds KPI templates to a spinner. Each row shows the template name in the text1 view of an
 * inflated dropdown layout, and the template id is used as the row id. setTemplates replaces the
 * list and refreshes the spinner.
 */
package ru.telledex.android.adapters.kpi;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ru.telledex.android.R;
import ru.telledex.android.providers.kpi.KpiTemplatesListAnswer;

public class KpiSpinnerAdapter extends BaseAdapter {
    private ArrayList<KpiTemplatesListAnswer.KpiTemplate> templates = new ArrayList<>();

    @Override
    public int getCount() {
        return templates.size();
    }

    @Override
    public KpiTemplatesListAnswer.KpiTemplate getItem(int i) {
        return templates.get(i);
    }

    @Override
    public long getItemId(int i) {
        return templates.get(i).getId();
    }

    @Override
    public View getView(int i, View yourView, ViewGroup parent) {
        // Inflates only when no recycled view is offered; a reused view just gets new text.
        if (yourView == null)
            yourView = LayoutInflater.from(parent.getContext()).inflate(R.layout.actionbar_spinner_dropdown, null);

        TextView yourTextView = (TextView) yourView.findViewById(android.R.id.text1);
        yourTextView.setText(getItem(i).getName());

        return yourView;
    }

    public void setTemplates(ArrayList<KpiTemplatesListAnswer.KpiTemplate> templates) {
        // Keeps the caller's list rather than a copy, and the list must not be null because
        // getCount reads its size.
        this.templates = templates;
        notifyDataSetChanged();
    }

}
