/*
 * Keeps at most one history view visible: opening a view hides the one opened before it. Closing
 * hides the given view and forgets the remembered one.
 */
package android.telledex.ru.ordermodule.ui;

import android.view.View;

/**
 * HistoryVisibilityHolder
 * Control SKU history visibility
 */

public class HistoryVisibilityHolder {

    private View mOpenedHistory;

    public HistoryVisibilityHolder() {
    }

    public void onHistoryOpen (View view) {
        if (mOpenedHistory != null) {
            mOpenedHistory.setVisibility(View.GONE);
        }
        mOpenedHistory = view;
        mOpenedHistory.setVisibility(View.VISIBLE);
    }

    public void onHistoryClose (View view) {
        // The reference is cleared even when the view passed in is not the one recorded as open.
        view.setVisibility(View.GONE);
        mOpenedHistory = null;
    }
}
