/*
 * Lists users under the optional header in three forms. Disabled users get a plain title and
 * subtitle row. Enabled users get a collapsed row with name, route id and progress or, when
 * isInDetailMode says so for that position, an expanded row with fact, plan and unit. Only enabled
 * rows can be swiped. Tapping a collapsed row calls resetMode(true) and gives the listener the
 * user's content type and a new User built from the row data. The same getRegularItemViewType
 * choice drives holder creation and binding, so the cast in bindRegularItemViewHolder matches the
 * holder that was created.
 */
package ru.telledex.android.adapters.kpi;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import ru.telledex.android.R;
import ru.telledex.android.helpers.guava.Strings;
import ru.telledex.android.models.User;
import ru.telledex.android.providers.kpi.KpiContentType;
import ru.telledex.android.providers.kpi.KpiUsersAnswer;

public class KpiUsersListAdapter extends KpiHierarchyListAdapter<KpiUsersAnswer.UserJson> {

    /**
     * May stay null; collapsed rows then ignore taps.
     */
    private OnHierarchyItemClickListener listener;

    @Override
    protected RecyclerView.ViewHolder createRegularItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder itemHolder;
        switch (viewType) {
            case TYPE_ITEM: {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.list_item_kpi, parent, false);
                itemHolder = new ItemViewHolder(itemView);
                break;
            }
            case TYPE_ITEM_DETAILED: {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.list_item_kpi_detailed_view, parent, false);
                itemHolder = new KpiDetailListItemViewHolder(itemView, KpiUsersListAdapter.this);
                break;
            }
            case TYPE_DISABLED: {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.list_item_kpi_disabled, parent, false);
                itemHolder = new DisabledItemViewHolder(itemView);
                break;
            }
            default:
                // Reached only for a type that getRegularItemViewType never returns here.
                throw new IllegalStateException("unknown view type: " + getItemViewType(viewType));
        }
        return itemHolder;
    }

    @Override
    protected void bindRegularItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final KpiUsersAnswer.UserJson userJson = getItem(position);
        switch (getItemViewType(position)) {
            case TYPE_ITEM: {
                ItemViewHolder itemHolder = (ItemViewHolder) holder;
                // The route id is used as the subtitle; KpiListItemViewHolder.bind hides it when
                // it is empty.
                itemHolder.bind(userJson.getProgress(), userJson.getName(), userJson.getRouteId());
                break;
            }
            case TYPE_ITEM_DETAILED: {
                KpiDetailListItemViewHolder detailHolder = (KpiDetailListItemViewHolder) holder;
                detailHolder.bind(userJson.getProgress(), userJson.getFact(), userJson.getPlan(), userJson.getUnit());
                break;
            }
            case TYPE_DISABLED: {
                DisabledItemViewHolder disabledHolder = (DisabledItemViewHolder) holder;
                disabledHolder.bind(userJson);
                break;
            }
            default:
                throw new IllegalStateException("unknown view type: " + getItemViewType(position));
        }
    }

    @Override
    protected int getRegularItemViewType(int position) {
        // Enabled is checked before detail mode, so a disabled user gets the disabled row even if
        // its position is in detail mode.
        if (getItem(position).isEnabled()) {
            if (isInDetailMode(position)) {
                return TYPE_ITEM_DETAILED;
            } else {
                return TYPE_ITEM;
            }
        } else {
            return TYPE_DISABLED;
        }
    }


    @Override
    protected boolean isSwibebleNotHeaderView(int position) {
        // Follows the same enabled check as getRegularItemViewType: only enabled users can be
        // swiped.
        return getItem(position).isEnabled();
    }

    public void setOnItemClickListener(OnHierarchyItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnHierarchyItemClickListener {
        void onHierarchyItemClick(KpiContentType contentType, User user);
    }

    public class ItemViewHolder extends KpiListItemViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        void onItemClick(View view) {
            int position = getAdapterPosition();
            // Needs both a listener and a known position; otherwise the tap is dropped and the
            // mode is not reset.
            if (listener != null && position != RecyclerView.NO_POSITION) {
                resetMode(true);
                KpiUsersAnswer.UserJson userJson = getItem(position);
                // The listener gets a User made from the UserJson on each tap, not the UserJson
                // itself.
                listener.onHierarchyItemClick(userJson.getContentType(), new User(userJson));
            }
        }
    }

    /**
     * Disabled rows have no click handling, chart or percentage, only the name and an optional
     * route id.
     */
    class DisabledItemViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.list_item_title)
        TextView title;

        @Bind(R.id.list_item_subtitle)
        TextView subtitle;


        DisabledItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        void bind(KpiUsersAnswer.UserJson userJson) {
            title.setText(userJson.getName());
            // A null or empty route id hides the subtitle. VISIBLE is set explicitly because a
            // recycled view may have been hidden before.
            if (!Strings.isNullOrEmpty(userJson.getRouteId())) {
                subtitle.setText(userJson.getRouteId());
                subtitle.setVisibility(View.VISIBLE);
            } else {
                subtitle.setVisibility(View.GONE);
            }
        }
    }
}
