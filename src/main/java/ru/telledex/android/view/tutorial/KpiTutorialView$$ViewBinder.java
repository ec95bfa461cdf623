/*
 * Binds the tutorial overlay's finger image, background image and "got it" button, and reads two
 * dimension resources into int fields as pixel sizes. Each view lookup fails with its field
 * description if the id is missing. unbind clears only the three views and leaves the dimension
 * values as they are.
 */
package ru.telledex.android.view.tutorial;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;

import ru.telledex.android.R;

public class KpiTutorialView$$ViewBinder<T extends ru.telledex.android.view.tutorial.KpiTutorialView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.finger, "field 'finger'");
    target.finger = finder.castView(view, R.id.finger, "field 'finger'");
    view = finder.findRequiredView(source, R.id.background, "field 'backgroundImage'");
    target.backgroundImage = finder.castView(view, R.id.background, "field 'backgroundImage'");
    view = finder.findRequiredView(source, R.id.got_it, "field 'btnGotIt'");
    target.btnGotIt = finder.castView(view, R.id.got_it, "field 'btnGotIt'");
    // The dimensions are resolved through the source's context, using getDimensionPixelSize, which
    // rounds to whole pixels.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.dimenFingerPaddingTop = res.getDimensionPixelSize(R.dimen.tutorial_finger_padding_top);
    target.dimenStatusBarHeight = res.getDimensionPixelSize(R.dimen.status_bar_height);
  }

  @Override public void unbind(T target) {
    target.finger = null;
    target.backgroundImage = null;
    target.btnGotIt = null;
  }
}
