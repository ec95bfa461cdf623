/*
 * Base RecyclerView adapter that keeps at most one row in a detail mode and asks the list to
 * redraw each row whose mode changes. Subclasses check isInDetailMode while binding and declare
 * which rows may be swiped through isSwipebleItem.
 */
package ru.telledex.android.adapters;

import android.support.v7.widget.RecyclerView;

public abstract class SwipebleItemListAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * NO_POSITION means no row is in detail mode.
     */
    private int detailModePosition = RecyclerView.NO_POSITION;

    /**
     * Example: with row 2 in detail, a call for 5 redraws rows 2 and 5 and leaves 5 in detail;
     * calling again for 5 clears the mode and redraws only row 5.
     */
    public void changeViewMode(int position) {
        if (detailModePosition == RecyclerView.NO_POSITION) {
            detailModePosition = position;
        } else {
            if (detailModePosition == position) {
                detailModePosition = RecyclerView.NO_POSITION;
            } else {
                int lastDetailPosition = detailModePosition;
                detailModePosition = position;
                notifyItemChanged(lastDetailPosition);
            }
        }
        notifyItemChanged(position);
    }

    /**
     * With isNotify false the state is cleared without a redraw, so the old row keeps its detail
     * layout until it is rebound for another reason.
     */
    public void resetMode(boolean isNotify) {
        if (detailModePosition != RecyclerView.NO_POSITION) {
            if (isNotify) {
                notifyItemChanged(detailModePosition);
            }
            detailModePosition = RecyclerView.NO_POSITION;
        }
    }

    public boolean isInDetailMode(int position) {
        // When no row is in detail mode, passing NO_POSITION itself returns true.
        return position == detailModePosition;
    }

    public abstract boolean isSwipebleItem(int position);
}
