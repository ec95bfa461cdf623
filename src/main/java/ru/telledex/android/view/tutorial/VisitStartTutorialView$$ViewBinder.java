/*
 * Copies views and dimensions from resources into the fields of a VisitStartTutorialView. bind
 * finds the two required views by id, checks that the got_it view is a Button, then reads four
 * dimensions as pixel sizes from the source's resources. unbind clears only the two view
 * references.
 */
package ru.telledex.android.view.tutorial;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import ru.telledex.android.R;

public class VisitStartTutorialView$$ViewBinder<T extends VisitStartTutorialView> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.parent = (View) finder.findRequiredView(source, R.id.parent, "field 'parent'");
        // castView checks the found view against Button, naming the field in its error message if
        // the view has some other type.
        target.btnGotIt = (Button) finder.castView((View) finder.findRequiredView(source, R.id.got_it, "field 'btnGotIt'"), R.id.got_it, "field 'btnGotIt'");

        Context context = finder.getContext(source);
        Resources res = context.getResources();
        // getDimensionPixelSize rounds to whole pixels, so every field here is an int.
        target.dimenStatusBarHeight = res.getDimensionPixelSize(R.dimen.status_bar_height);
        target.toolbarHeight = res.getDimensionPixelSize(R.dimen.toolbar_heigth);
        target.circleRadius = res.getDimensionPixelSize(R.dimen.start_visit_tutorial_circle_radius);
        target.centerToolbarMenuIconRightPadding = res.getDimensionPixelSize(R.dimen.center_toolbar_menu_icon_right_padding);
    }

    @Override
    public void unbind(T target) {
        // The dimension ints are left as they are, since they hold no view references.
        target.parent = null;
        target.btnGotIt = null;
    }
}
