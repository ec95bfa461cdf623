/*
 * Supplies one page fragment per KPI category to a view pager. Each page shows either no values or
 * the planned, real and predicted value and the unit of one period. setData installs the
 * categories and the mode, and selectPeriod or selectNothing choose the period index. That one
 * index is shared by all pages and looked up in each category's own period list. Because
 * getItemPosition returns POSITION_NONE, the notifyDataSetChanged in selectPeriod rebuilds the
 * pages through getItem with the new selection.
 */
package ru.telledex.android.adapters.kpi;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import ru.telledex.android.fragments.KpiCategoryPageFragment;
import ru.telledex.android.providers.kpi.KpiMode;
import ru.telledex.android.view.kpi.IKpiCategory;
import ru.telledex.android.view.kpi.IKpiPeriodData;

public class KpiCategoryPagerAdapter extends FragmentStatePagerAdapter {
    private List<IKpiCategory> categories = new ArrayList<>();
    /**
     * -1 means no period is selected; any other value is an index into every category's period
     * list.
     */
    private int selectedPeriod = -1;
    private KpiMode mode;



    public KpiCategoryPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Fragment getItem(int position) {
        final KpiCategoryPageFragment instance;
        if (selectedPeriod == -1) {
            instance = KpiCategoryPageFragment.newInstance(null, null, null, null, mode);
        } else {
            // The same index is read from this page's category, so with selectedPeriod 2 each
            // category needs at least three periods.
            IKpiPeriodData period = (IKpiPeriodData) categories.get(position).getPeriodList().get(selectedPeriod);
            instance = KpiCategoryPageFragment.newInstance(
                    period.getPlannedValue(),
                    period.getRealValue(),
                    period.getPredictValue(),
                    period.getUnit(),
                    mode
            );
        }
        return instance;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getName();
    }

    @Override
    public int getItemPosition(Object object) {
        // always recreate pages after notifyDataSetChanged
        return POSITION_NONE;
    }

    public void setData(List<IKpiCategory> categories, KpiMode mode) {
        this.categories = categories;
        this.mode = mode;
        // A set period goes back to index 0 for the new data and -1 stays -1; this method does not
        // call notifyDataSetChanged itself.
        selectedPeriod = selectedPeriod != -1 ? 0 : -1;
    }

    public void selectPeriod(int position) {
        this.selectedPeriod = position;
        notifyDataSetChanged();
    }

    public void selectNothing() {
        selectPeriod(-1);
    }

    @SuppressWarnings("unchecked")
    public List<IKpiPeriodData> getPeriodListByCetegoryPosition(int position) {
        return (List<IKpiPeriodData>) categories.get(position).getPeriodList();
    }
}
