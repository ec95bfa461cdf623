/*
 * Looks up the pager and the two labels by id and stores them in the dialog fragment's fields. It
 * also attaches a debouncing click listener to the close button that calls closeButton. unbind
 * nulls the three fields but leaves the close button's listener in place.
 */
package ru.telledex.android.fragments;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ru.telledex.android.R;

public class GallerySlideShowFragment$$ViewBinder<T extends GallerySlideShowFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.countLabel, "field 'countLabel'");
    target.countLabel = finder.castView(view, R.id.countLabel, "field 'countLabel'");
    view = finder.findRequiredView(source, R.id.title, "field 'titleLabel'");
    target.titleLabel = finder.castView(view, R.id.title, "field 'titleLabel'");
    // The close button is not kept in a field; it is only found so its listener can be set.
    view = finder.findRequiredView(source, R.id.closeBtn, "method 'closeButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        // DebouncingOnClickListener skips clicks that come in too quickly one after another, so
        // closeButton is not called twice.
        @Override public void doClick(View p0) {
          target.closeButton();
        }
      });
  }

  @Override public void unbind(T target) {
    target.viewPager = null;
    target.countLabel = null;
    target.titleLabel = null;
  }
}
