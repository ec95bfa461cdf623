/*
 * Binds a ScreenStepsView's resources: copies three step colors and three pixel sizes into the
 * target's fields. Unbinding does nothing, because only plain values are stored.
 */
package ru.telledex.android.view;

import android.content.res.Resources;

import butterknife.ButterKnife;

import ru.telledex.android.R;

public class ScreenStepsView$$ViewBinder<T extends ScreenStepsView> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        Resources res = finder.getContext(source).getResources();
        target.colorCurrent = res.getColor(R.color.screen_step_current);
        target.colorCompleted = res.getColor(R.color.screen_step_completed);
        target.colorUncompleted = res.getColor(R.color.screen_step_uncompleted);
        // getDimensionPixelSize rounds the dimension to whole pixels, so border, size and gap
        // arrive as ready-to-use ints.
        target.border = res.getDimensionPixelSize(R.dimen.step_view_border);
        target.size = res.getDimensionPixelSize(R.dimen.step_view_size);
        target.defaultGap = res.getDimensionPixelSize(R.dimen.step_view_gap);
      }

  @Override public void unbind(T target) { }
}
