/*
 * Fills a MarkedFloatingActionButton's marker fill color, stroke color and marker width from
 * resources when ButterKnife.bind is called on it, matching the @BindColor and @BindDimen fields
 * on the button.
 */
package ru.telledex.android.view;

import android.content.Context;
import android.content.res.Resources;

import butterknife.ButterKnife;

import ru.telledex.android.R;

public class MarkedFloatingActionButton$$ViewBinder<T extends MarkedFloatingActionButton> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        Context context = finder.getContext(source);
        Resources res = context.getResources();
        target.markerFillColor = res.getColor(R.color.floating_button_marker_color);
        target.markerStrokeColor = res.getColor(R.color.basic_white);
        target.markerWidth = res.getDimensionPixelSize(R.dimen.floating_button_marker_width);
    }
    /**
     * Only resource values are bound, so nothing needs releasing.
     */
    @Override public void unbind(T target) {
    }
}
