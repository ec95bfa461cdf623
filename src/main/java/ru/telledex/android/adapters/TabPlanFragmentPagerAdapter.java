/*
 * Shows the plan as two swipeable pages, today and tomorrow, each a DayPlanFragment built from the
 * adapter's current target list. Each fragment the adapter creates is registered as an update
 * listener, so search queries and changed visits are broadcast to the live pages. updateData swaps
 * both lists and calls notifyDataSetChanged, which empties the listener list. Because
 * getItemPosition reports every page as gone, the pager then rebuilds the pages through getItem,
 * which registers the new fragments.
 */
package ru.telledex.android.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import ru.telledex.android.R;
import ru.telledex.android.fragments.DayPlanFragment;
import ru.telledex.android.models.ITarget;
import ru.telledex.android.models.baseReport.IVisit;

public class TabPlanFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private final int PAGE_COUNT = 2;
    private Context context;
    /**
     * Replaced wholesale by updateData rather than edited in place; the getters return these same
     * list objects.
     */
    private ArrayList<ITarget> today, tomorrow;
    /**
     * Filled only by getItem, or by outside calls to addOnSearchListener, and emptied on every
     * data change.
     */
    private List<OnPlanUpdateListener> onPlanUpdateListeners;

    public interface OnPlanUpdateListener {
        void onSearchStringChanged(String searchString);
        void onUpdateItem(IVisit report);
    }

    public TabPlanFragmentPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);

        today = new ArrayList<>();
        tomorrow = new ArrayList<>();

        onPlanUpdateListeners = new ArrayList<>();

        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // The fragment doubles as the listener, so search and update broadcasts reach it
                // once it is added here.
                DayPlanFragment dayPlanFragment = DayPlanFragment.newInstance(today);
                addOnSearchListener(dayPlanFragment);
                return dayPlanFragment;
            case 1:
                DayPlanFragment dayPlanFragment2 = DayPlanFragment.newInstance(tomorrow);
                addOnSearchListener(dayPlanFragment2);
                return dayPlanFragment2;
            default:
                // Unreachable while getCount returns 2.
                return null;
        }
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop every existing fragment after a data change and
        // request fresh ones, so new lists take effect.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.today);
            case 1:
                return context.getString(R.string.tomorrow);
            default:
                return "";
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Listeners are dropped before the rebuild, and getItem registers the replacement
        // fragments as the pager recreates them.
        onPlanUpdateListeners.clear();
        super.notifyDataSetChanged();
    }

    /**
     * Passes the query to every registered page; with no pages created yet, nothing happens.
     */
    public void filterTargets(String query) {
        for (OnPlanUpdateListener onPlanUpdateListener : onPlanUpdateListeners) {
            onPlanUpdateListener.onSearchStringChanged(query);
        }
    }

    public void updatePlanItem(IVisit report) {
        for (OnPlanUpdateListener onPlanUpdateListener : onPlanUpdateListeners) {
            onPlanUpdateListener.onUpdateItem(report);
        }
    }

    public void addOnSearchListener(OnPlanUpdateListener onPlanUpdateListener) {
        this.onPlanUpdateListeners.add(onPlanUpdateListener);
    }

    public void updateData(ArrayList<ITarget> today, ArrayList<ITarget> tomorrow) {
        this.today = today;
        this.tomorrow = tomorrow;
        notifyDataSetChanged();
    }

    public ArrayList<ITarget> getTodayTargets() {
        return today;
    }

    public ArrayList<ITarget> getTomorrowTargets() {
        return tomorrow;
    }
}
