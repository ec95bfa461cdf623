/*
 * Hides the floating action button while content scrolls down and shows it again on scrolling up.
 * This happens only while the hosting screen reports tab index 1 as selected. The host is read
 * through the context given at inflation, and vertical nested scrolls are claimed so the scroll
 * callback receives them.
 */
package ru.telledex.android.view.behaviours;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.View;

import ru.telledex.android.interfaces.ICoordiantorUi;

/**
 * View behaviour for help with hide and show fab on nested scrolling
 */
public class FabBehaviour extends FloatingActionButton.Behavior {

    private ICoordiantorUi context;

    public FabBehaviour(Context context, AttributeSet attrs) {
        // The inflating context must implement ICoordiantorUi, or the cast throws when the
        // behaviour is created.
        this.context = (ICoordiantorUi) context;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        if (context.getCurrentSelectedTab() == 1) { //Fab reacts to scrolling only on the tab with index 1
            // Positive dyConsumed means content moved up under a downward swipe. The visibility
            // checks skip hide or show calls when the button is already in that state.
            if (dyConsumed > 0 && child.getVisibility() == View.VISIBLE) {
                child.hide();
            } else if (dyConsumed < 0 && child.getVisibility() == View.GONE) {
                child.show();
            }
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes) {
        // Only an axes value exactly equal to vertical is claimed here; anything else is left to
        // the parent behaviour.
        return nestedScrollAxes == View.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }
}
