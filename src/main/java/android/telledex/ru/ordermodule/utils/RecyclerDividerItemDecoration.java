/*
 * Draws a divider drawable below every child currently laid out in a RecyclerView. The drawable
 * and its pixel height are read from resources once, in the constructor. onDrawOver runs after the
 * children are drawn, so each divider sits on top of item content.
 */
package android.telledex.ru.ordermodule.utils;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.telledex.ru.ordermodule.R;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerDividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;
    private int dividerHeight;

    public RecyclerDividerItemDecoration(@NonNull View view) {
        mDivider = ContextCompat.getDrawable(view.getContext(), R.drawable.recycler_divider);
        dividerHeight = (int) view.getContext().getResources().getDimension(R.dimen.order_divider_height);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Each divider starts just past the child's bottom margin, is dividerHeight tall, and
            // spans the parent's width minus its left and right padding.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + dividerHeight;
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
    
}
