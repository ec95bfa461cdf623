/*
 * Copies views and resource values into a BasePlanFragment's fields. bind looks up the tab bar,
 * swipe-refresh layout and view pager by id in the given source, failing if one is missing, and
 * casts each to its field type. It then reads one dimension and four strings from the source's
 * resources. unbind clears only the three view fields, so the resource values stay on the target.
 */
package ru.telledex.android.fragments;

import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife;

import ru.telledex.android.R;
import ru.telledex.android.view.NonSwipeableViewPager;

public class BasePlanFragment$$ViewBinder<T extends BasePlanFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tab_bar, "field 'tabs'");
        target.tabs = finder.castView(view, R.id.tab_bar, "field 'tabs'");
        view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
        target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
        view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
        target.viewPager = finder.castView(view, R.id.view_pager, "field 'viewPager'");
        // Resources come from the source's context, so dimension and strings follow its current
        // configuration.
        Resources res = finder.getContext(source).getResources();
        target.appBarElevation = res.getDimension(R.dimen.app_bar_elevation);
        target.downloadPlanogramsTitle = res.getString(R.string.dlg_title_download_planograms);
        target.cancelString = res.getString(R.string.cancel);
        target.readyString = res.getString(R.string.completed);
        target.closeString = res.getString(R.string.close);
    }

    @Override
    public void unbind(T target) {
        target.tabs = null;
        target.swipeRefreshLayout = null;
        target.viewPager = null;
    }
}
