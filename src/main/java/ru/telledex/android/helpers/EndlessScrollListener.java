package ru.telledex.android.helpers;

import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Asks for the next page when the list is scrolled near its end. Pages count from 1: the first
 * page is the one already loaded, so the first request is for page 2. A request counts as done
 * once the list has grown; a list that shrinks holds a new first page. Header and footer views of a
 * ListView are not items.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

    /**
     * How many items may still be below the visible ones before the next page is asked for.
     */
    private static final int VISIBLE_THRESHOLD = 5;

    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    private boolean loading = true;

    public abstract void onLoadMore(int page, int totalItemsCount);

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view instanceof ListView) {
            // Headers and footers are counted by the list view, so they are taken off to count
            // only adapter items.
            totalItemCount -= ((ListView) view).getHeaderViewsCount() + ((ListView) view).getFooterViewsCount();
        }
        // Any shrink starts over; a non-empty shorter list becomes page 1 in this same call.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0;
            previousTotalItemCount = 0;
            loading = true;
        }
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
            currentPage++;
        }
        // First visible plus visible count is the position after the last visible: 0 + 10 + 5 >=
        // 15 asks for page 2.
        if (!loading && firstVisibleItem + visibleItemCount + VISIBLE_THRESHOLD >= totalItemCount) {
            loading = true;
            onLoadMore(currentPage + 1, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
