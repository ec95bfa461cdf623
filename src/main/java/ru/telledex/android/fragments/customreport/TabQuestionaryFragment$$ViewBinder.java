/*
 * Wires a TabQuestionaryFragment to its inflated layout. bind finds the view pager and the
 * questions-left button and stores them in the fragment's fields. It attaches debounced click
 * handlers that call the fragment's left, up and down methods, and it reads the edge padding
 * dimension. unbind clears only the two view fields, and the click listeners stay on their views.
 */
package ru.telledex.android.fragments.customreport;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ru.telledex.android.R;

public class TabQuestionaryFragment$$ViewBinder<T extends TabQuestionaryFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with the quoted description if the id is not found in source, so
    // each of these views must be present in the layout.
    view = (View) finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = (ViewPager) finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = (View) finder.findRequiredView(source, R.id.button_questions_left, "field 'btnQuestionsLeft' and method 'onButtonQuestionsLeftClick'");
    target.btnQuestionsLeft = (Button) finder.castView(view, R.id.button_questions_left, "field 'btnQuestionsLeft'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onButtonQuestionsLeftClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.up, "method 'onButtonUp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onButtonUp();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.down, "method 'onButtonDown'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onButtonDown();
      }
    });

    // The padding is read once, in pixels, and stored on the fragment, where setupViewPager later
    // uses it to space the pager's pages.
    target.padding = finder.getContext(source).getResources().getDimensionPixelSize(R.dimen.view_pager_edge_padding);
  }

  @Override public void unbind(T target) {
    target.viewPager = null;
    target.btnQuestionsLeft = null;
  }
}
