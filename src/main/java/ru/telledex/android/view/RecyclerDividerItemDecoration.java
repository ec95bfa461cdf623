/*
 * Item decoration that paints a divider drawable under every visible child of a RecyclerView,
 * spanning the list's width inside its horizontal padding. Height and drawable come from the
 * resource ids passed in, or from divider_height and recycler_divider by default.
 */
package ru.telledex.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import ru.telledex.android.R;

public class RecyclerDividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;
    private int dividerHeight;

    public RecyclerDividerItemDecoration(Context context, @DimenRes int dividerHeight, @DrawableRes int divider) {
        // getDimension returns pixels as a float and the cast truncates, e.g. 1.5 px becomes 1.
        this.dividerHeight = (int) context.getResources().getDimension(dividerHeight);
        mDivider = AppCompatResources.getDrawable(context, divider);
    }

    public RecyclerDividerItemDecoration(Context context) {
        this.dividerHeight = (int) context.getResources().getDimension(R.dimen.divider_height);
        mDivider = AppCompatResources.getDrawable(context, R.drawable.recycler_divider);
    }

    /**
     * Drawing in onDrawOver puts dividers on top of the children; no item offsets are reserved, so
     * a divider overlaps whatever lies just below its child.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // Each attached child gets a divider, the last one included.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // E.g. a child bottom of 200, bottom margin 8 and height 2 give a divider from 208 to
            // 210.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + dividerHeight;

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
