/*
 * Looks up each view of the KPI screen by resource id in the given source, stores it in the
 * matching field of the activity, attaches click handlers that call back into the activity, and
 * reads two pixel dimensions from resources. bind has to run after the layout is set, or the
 * lookups will not find the views. unbind clears the view fields afterwards but leaves the two
 * dimension values as they are.
 */
package ru.telledex.android.activities;

import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ru.telledex.android.R;

//Generated code from Butter Knife. Do not modify!
public class KpiActivity$$ViewBinder<T extends KpiActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each required lookup passes a description of the field or method, which names the missing
   * binding in the error raised when the id is absent, and castView converts the found view to the
   * field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tab_bar, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tab_bar, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.title, "field 'textViewTitle'");
    target.textViewTitle = finder.castView(view, R.id.title, "field 'textViewTitle'");
    view = finder.findRequiredView(source, R.id.address, "field 'textViewAddress'");
    target.textViewAddress = finder.castView(view, R.id.address, "field 'textViewAddress'");
    view = finder.findRequiredView(source, R.id.externalIdTv, "field 'externalIdTv'");
    target.externalIdTv = finder.castView(view, R.id.externalIdTv, "field 'externalIdTv'");
    view = finder.findRequiredView(source, R.id.months_chart, "field 'monthsChart'");
    target.monthsChart = finder.castView(view, R.id.months_chart, "field 'monthsChart'");
    view = finder.findRequiredView(source, R.id.days_chart, "field 'daysChart'");
    target.daysChart = finder.castView(view, R.id.days_chart, "field 'daysChart'");
    // contentLayout and backToMonthsLayout are declared as plain View, so they are assigned
    // without a cast.
    view = finder.findRequiredView(source, R.id.content_layout, "field 'contentLayout'");
    target.contentLayout = view;
    view = finder.findRequiredView(source, R.id.back_to_months_layout, "field 'backToMonthsLayout' and method 'onBackToMonthsClick'");
    target.backToMonthsLayout = view;
    // The debouncing listener drops a click that arrives before the previous debounced click has
    // been handled, so quick repeated taps do not start several month reloads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onBackToMonthsClick();
      }
    });
    view = finder.findRequiredView(source, R.id.category_viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.category_viewpager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.pager_title_strip, "field 'pagerTitleStrip'");
    target.pagerTitleStrip = finder.castView(view, R.id.pager_title_strip, "field 'pagerTitleStrip'");
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress_bar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.loading_error_layout, "field 'loadingErrorLayout'");
    target.loadingErrorLayout = view;
    // The refresh button has a click handler but no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.refresh_button, "method 'restartCurrentLoader'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.restartCurrentLoader();
      }
    });
    // Dimensions are read through the source's context and converted to whole pixels.
    Resources res = finder.getContext(source).getResources();
    target.statusBarHeight = res.getDimensionPixelSize(R.dimen.status_bar_height);
    target.toolbarHeight = res.getDimensionPixelSize(R.dimen.toolbar_heigth);
  }

  /**
   * Nulls every bound view field so the activity no longer holds the views; the two int dimensions
   * and the click listeners stay in place.
   */
  @Override public void unbind(T target) {
    target.tabLayout = null;
    target.toolbar = null;
    target.textViewTitle = null;
    target.textViewAddress = null;
    target.externalIdTv = null;
    target.monthsChart = null;
    target.daysChart = null;
    target.contentLayout = null;
    target.backToMonthsLayout = null;
    target.viewPager = null;
    target.pagerTitleStrip = null;
    target.progressBar = null;
    target.loadingErrorLayout = null;
  }
}
