/*
 * Base for KPI lists in a RecyclerView that may begin with one text header row followed by one row
 * per data item. The header is handled here. Subclasses create, bind and choose types for the
 * other rows through createRegularItemViewHolder, bindRegularItemViewHolder and
 * getRegularItemViewType, each called with the adapter position rather than the data index.
 * getItem turns a position into a data index by skipping the header, so subclasses must read items
 * through it. setHeader and setData both call notifyDataSetChanged.
 */
package ru.telledex.android.adapters.kpi;

import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import ru.telledex.android.R;
import ru.telledex.android.adapters.SwipebleItemListAdapter;

public abstract class KpiHierarchyListAdapter<T extends Parcelable> extends SwipebleItemListAdapter<RecyclerView.ViewHolder> {
    /**
     * TYPE_HEADER's value 0 is also used as the header's adapter position in getItemViewType and
     * isSwipebleItem.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_ITEM_DETAILED = 2;
    public static final int TYPE_DISABLED = 3;

    private List<T> dataList;
    private String header;

    public KpiHierarchyListAdapter() {
        dataList = new ArrayList<>();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == KpiHierarchyListAdapter.TYPE_HEADER) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.list_item_kpi_header, parent, false);
            return new HeaderViewHolder(itemView);
        } else {
            return createRegularItemViewHolder(parent, viewType);
        }
    }

    protected abstract RecyclerView.ViewHolder createRegularItemViewHolder(ViewGroup parent, int viewType);


    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == KpiHierarchyListAdapter.TYPE_HEADER) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.bind(getHeader());
        } else {
            bindRegularItemViewHolder(holder, position);
        }
    }

    protected abstract void bindRegularItemViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    public void setHeader(String header) {
        this.header = header;
        notifyDataSetChanged();
    }

    public String getHeader() {
        return header;
    }

    public void setData(@Nullable List<T> dataList) {
        // Clearing and then copying means a null argument empties the list, and later changes to
        // the caller's list do not reach the adapter.
        this.dataList.clear();
        if (dataList != null) {
            this.dataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    protected T getItem(int position) {
        // With a header set, position 1 maps to data index 0; without one, positions and indexes
        // are the same.
        return dataList.get(header == null ? position : position - 1);
    }

    @Override
    public final int getItemViewType(int position) {
        // Position 0 is the header only while a header is set; every other row goes to the
        // subclass.
        if (position == KpiHierarchyListAdapter.TYPE_HEADER && getHeader() != null) {
            return KpiHierarchyListAdapter.TYPE_HEADER;
        }
        return getRegularItemViewType(position);
    }

    protected abstract int getRegularItemViewType(int position);


    @Override
    public int getItemCount() {
        if (header == null) {
            return dataList.size();
        }
        // The header row counts only when there is data: a header with three items gives 4 rows,
        // and a header with no items gives 0, so an empty list never shows a lone header.
        return dataList.size() + (dataList.size() == 0 ? 0 : 1);
    }

    @Override
    public final boolean isSwipebleItem(int position) {
        // The header row never swipes; all other rows are decided by isSwibebleNotHeaderView.
        if (position == KpiHierarchyListAdapter.TYPE_HEADER && getHeader() != null) {
            return false;
        }
        return isSwibebleNotHeaderView(position);
    }

    protected boolean isSwibebleNotHeaderView(int position) {
        return true;
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        @Bind(android.R.id.text1)
        TextView headerTv;

        HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bind(String headerText) {
            headerTv.setText(headerText);
        }
    }
}
