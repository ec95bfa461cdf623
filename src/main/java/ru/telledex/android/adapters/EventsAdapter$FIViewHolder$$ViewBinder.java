/*
 * Binds EventsAdapter.FIViewHolder by extending the base binder. After the shared fields are
 * bound, it binds four views specific to FI report cards: the total count text, the reason rows
 * container, the photo strip and the category text. It also reads the FI title colour from the
 * context's resources. unbind clears the shared fields and these four views.
 */
package ru.telledex.android.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import ru.telledex.android.R;

public class EventsAdapter$FIViewHolder$$ViewBinder<T extends EventsAdapter.FIViewHolder> extends EventsAdapter$BaseViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.count_all, "field 'countAll'");
    target.countAll = finder.castView(view, R.id.count_all, "field 'countAll'");
    view = finder.findRequiredView(source, R.id.reasonLayout, "field 'reasonLayout'");
    target.reasonLayout = finder.castView(view, R.id.reasonLayout, "field 'reasonLayout'");
    view = finder.findRequiredView(source, R.id.photosList, "field 'photosList'");
    target.photosList = finder.castView(view, R.id.photosList, "field 'photosList'");
    view = finder.findRequiredView(source, R.id.fi_category, "field 'fiCategory'");
    target.fiCategory = finder.castView(view, R.id.fi_category, "field 'fiCategory'");
    // The colour is a plain int taken from resources, so unbind leaves it unchanged.
    target.fiTitleColor = finder.getContext(source).getResources().getColor(R.color.hotline_fi_title_color);
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.countAll = null;
    target.reasonLayout = null;
    target.photosList = null;
    target.fiCategory = null;
  }
}
