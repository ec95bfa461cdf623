/*
 * Binds the marker's percent text view and arrow image from the inflated layout into the
 * ChartMarkerView fields. findRequiredView fails with the given field description if an id is
 * missing, and castView converts the view to the field's type.
 */
package ru.telledex.android.view.kpi;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import ru.telledex.android.R;

public class ChartMarkerView$$ViewBinder<T extends ru.telledex.android.view.kpi.ChartMarkerView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.popup_percent, "field 'textView'");
    target.textView = finder.castView(view, R.id.popup_percent, "field 'textView'");
    view = finder.findRequiredView(source, R.id.popup_arrow, "field 'arrowImage'");
    target.arrowImage = finder.castView(view, R.id.popup_arrow, "field 'arrowImage'");
  }

  /**
   * Clears both view references so the target no longer holds the layout's views.
   */
  @Override public void unbind(T target) {
    target.textView = null;
    target.arrowImage = null;
  }
}
