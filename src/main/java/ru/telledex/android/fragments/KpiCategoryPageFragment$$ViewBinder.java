/*
 * Butter Knife view binder for KpiCategoryPageFragment. bind looks up the three value TextViews
 * and the plan and predict container views by id in the inflated layout, assigns them to the
 * fragment's package-visible fields, and resolves the value and unit text colors from resources.
 * unbind clears only the view references and leaves the two color ints in place.
 */
package ru.telledex.android.fragments;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import ru.telledex.android.R;

public class KpiCategoryPageFragment$$ViewBinder<T extends ru.telledex.android.fragments.KpiCategoryPageFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with a message naming the field when the id is absent from the
        // layout, and castView fails when the found view is not of the field's type.
        view = finder.findRequiredView(source, R.id.fact_tv, "field 'factTextView'");
        target.factTextView = finder.castView(view, R.id.fact_tv, "field 'factTextView'");
        view = finder.findRequiredView(source, R.id.plan_tv, "field 'planTextView'");
        target.planTextView = finder.castView(view, R.id.plan_tv, "field 'planTextView'");
        view = finder.findRequiredView(source, R.id.predict_tv, "field 'predictTextView'");
        target.predictTextView = finder.castView(view, R.id.predict_tv, "field 'predictTextView'");
        view = finder.findRequiredView(source, R.id.plan_layout, "field 'planLayout'");
        target.planLayout = view;
        view = finder.findRequiredView(source, R.id.predict_layout, "field 'predictLayout'");
        target.predictLayout = view;

        // The colors are read at bind time from the source's context, so they are set before
        // onViewCreated formats any text with them.
        Resources res = finder.getContext(source).getResources();
        target.valueColor = res.getColor(R.color.primary_dark_text_color);
        target.unitColor = res.getColor(R.color.kpi_secondary_text_color);
    }

    @Override public void unbind(T target) {
        target.factTextView = null;
        target.planTextView = null;
        target.predictTextView = null;
        target.planLayout = null;
        target.predictLayout = null;
    }
}
