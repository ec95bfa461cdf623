/*
 * Base RecyclerView adapter for lists of targets; subclasses supply the view holders and the
 * report lookup for a target. update loads the recent-report map from the repository, diffs the
 * new list against the current one with DiffUtil, then copies the new items in and dispatches
 * animated changes. Row icons come from getIconId, which prefers a report for the target and
 * otherwise uses finished state and planned status. refresh and the single-report update rebind
 * rows without changing the list.
 */
package ru.telledex.android.adapters;

import android.content.Context;
import android.support.v4.util.LongSparseArray;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.telledex.android.App;
import ru.telledex.android.R;
import ru.telledex.android.database.IRepository;
import ru.telledex.android.helpers.FlavorUtils;
import ru.telledex.android.helpers.TradePointIconHelper;
import ru.telledex.android.models.ITarget;
import ru.telledex.android.models.baseReport.IVisit;
import ru.telledex.android.models.baseReport.PlannedStatusConstants;

public abstract class TargetAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    /**
     * Final and edited in place, so getTargets returns the live list the adapter shows.
     */
    private final ArrayList<ITarget> dataset = new ArrayList<>();
    /**
     * Maps trade point id to its recent visit; replaced by update and refresh.
     */
    LongSparseArray<IVisit> recentReports = new LongSparseArray<>();
    private final Context context;
    private IRepository repository;
    private final FlavorUtils flavorUtils;
    OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(ITarget target);
    }

    TargetAdapter(Context context, IRepository repository) {
        this.context = context;
        this.repository = repository;
        this.flavorUtils = new FlavorUtils(App.getInstance());

    }

    public ArrayList<ITarget> getTargets(){
        return dataset;
    }

    public void update(final List<ITarget> updatedList) {

        // The map is reloaded before the diff, so the comparison below sees the current reports.
        recentReports = repository.getRecentReports();

        /* Обновляем данные списка с помощью DiffUtils для поддержки анимаций из коробки */
        final List<ITarget> oldList = dataset;

        // Refers to the map just loaded above, so both lookups in areContentsTheSame read current
        // reports.
        final LongSparseArray<IVisit> oldRecentReports = recentReports;

        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {

            @Override
            public int getOldListSize() {
                return oldList.size();
            }

            @Override
            public int getNewListSize() {
                return updatedList.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                // Identity is decided by FlavorUtils, so a target that moved position is reported
                // as a move rather than a remove plus insert.
                return flavorUtils.isTargetSame(oldList.get(oldItemPosition), updatedList.get(newItemPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                ITarget oldTarget = oldList.get(oldItemPosition);
                ITarget newTarget = updatedList.get(newItemPosition);

                // Если по точке есть недавний отчет, элемент всегда перерисовывается
                IVisit oldRecentReport = oldRecentReports.get(oldTarget.getTradePointId());
                IVisit newRecentReport = oldRecentReports.get(newTarget.getTradePointId());

                if (oldRecentReport == null && newRecentReport == null) {
                    // Example: same visual status and both unfinished gives true, so that row is
                    // not rebound; a changed finished flag gives false.
                    return oldTarget.getVisualStatus() == newTarget.getVisualStatus() &&
                            oldTarget.isFinished() == newTarget.isFinished();
                } else {
                    return false;
                }
            }
        });

        // calculateDiff has already run synchronously over oldList, which is this same list, so it
        // can be cleared only after the diff.
        dataset.clear();
        dataset.addAll(updatedList);

        // Must follow the copy, so that the rebinds triggered by the dispatch read the new items.
        diffResult.dispatchUpdatesTo(this);
    }

    public void clear() {
        // Does not notify observers.
        dataset.clear();
        recentReports.clear();
    }

    @Override
    public int getItemCount() {
        return dataset.size();
    }

    public ITarget getItem(int position) {
        return dataset.get(position);
    }

    protected Context getContext() {
        return context;
    }

    /**
     * May return null, meaning the target has no report to show.
     */
    protected abstract IVisit getReportForPointByDate(ITarget target);

    int getIconId(int position) {
        ITarget target = getItem(position);

        IVisit recentReport = getReportForPointByDate(target);

        if (recentReport == null) {
            return target.isFinished() ? R.drawable.ic_target_finished : getPlannedIcon(target);
        } else {
            // A report overrides both the finished icon and the planned status colour.
            return TradePointIconHelper.getOrdinaryReportIcon(recentReport);
        }
    }

    public void refresh() {
        // Reloads reports and rebinds every row, keeping the items as they are.
        recentReports = repository.getRecentReports();
        notifyDataSetChanged();
    }

    private int getPlannedIcon(ITarget target) {

        switch (target.getVisualStatus()) {
            case PlannedStatusConstants.NOT_PLANNED:
                return R.drawable.ic_pin_red_36dp;
            case PlannedStatusConstants.PLANNED_FOR_ME:
                return R.drawable.ic_pin_blue_36dp;
            case PlannedStatusConstants.PLANNED_FOR_ANOTHER:
                return R.drawable.ic_pin_yellow_36dp;
            default:
                // Any status other than the three listed gets the gray pin.
                return R.drawable.ic_pin_gray_36dp;
        }
    }



    /**
     * Rebinds only the first row whose trade point matches the report; a report with no matching
     * row changes nothing.
     */
    public void update(IVisit report) {
        int position = getPositionByTradePoint(report.getTradePointId());
        if (position != -1) {
            notifyItemChanged(position);
        }
    }

    /**
     * Linear scan returning the first matching index, or -1 when no row matches.
     */
    private  int getPositionByTradePoint(long tradePointId) {

        for (int i = 0; i < getItemCount(); i++) {
            if (tradePointId == getItem(i).getTradePointId()) {
                return i;
            }
        }
        return -1;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener){
        this.onItemClickListener = itemClickListener;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow an item that moves.
        return position;
    }
}
