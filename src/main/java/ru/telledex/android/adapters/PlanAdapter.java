/*
 * Abstract base for plan lists of targets, whose rows show name, address and an icon: a blue pin
 * for targets dated tomorrow, otherwise the inherited getIconId result. Row holders come from the
 * subclass through getItemViewHolder, which chooses whether to use the holder constructor that
 * wires a click listener. A visit is looked up only by trade point id, and item ids are trade
 * point ids too. Tomorrow's date string is computed once in the constructor and is not refreshed
 * while the adapter lives.
 */
package ru.telledex.android.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import ru.telledex.android.R;
import ru.telledex.android.database.IRepository;
import ru.telledex.android.helpers.DateHelper;
import ru.telledex.android.models.ITarget;
import ru.telledex.android.models.baseReport.IVisit;

public abstract class PlanAdapter extends TargetAdapter<PlanAdapter.ItemViewHolder> {

  /* ------------------------------------------------------------------------------------------- */
  private final String dateTomorrowShort;
  /* ------------------------------------------------------------------------------------------- */
  public PlanAdapter(Context context, IRepository db) {
    super(context, db);
    dateTomorrowShort = DateHelper.getTomorrowServerDateString();
  }
  /* ------------------------------------------------------------------------------------------- */
  @Override
  protected IVisit getReportForPointByDate(ITarget merch) {
    // Only the trade point id key is tried; unlike NearbyAdapter there is no search by external
    // id.
    return recentReports.get(merch.getTradePointId());
  }
  /* ------------------------------------------------------------------------------------------- */
  @Override
  public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.list_item_merch_target_item,parent,false);
    // Delegated so each subclass decides whether its rows get a click listener.
    return getItemViewHolder(view);
  }
  /* ------------------------------------------------------------------------------------------- */
  @Override
  public void onBindViewHolder(ItemViewHolder holder, int position) {
    ITarget merch = getItem(position);
    holder.title.setText(merch.getName());
    holder.address.setText(merch.getAddress());
    // A target whose getDate() equals the stored tomorrow string gets the blue pin; any other
    // value, including null, makes equals false and falls back to getIconId.
    if(dateTomorrowShort.equals(merch.getDate())) {
      holder.icon.setImageResource(R.drawable.ic_pin_blue_36dp);
    }
    else {
      holder.icon.setImageResource(getIconId(position));
    }
    // Set on every bind, so a recycled row always ends white whatever its previous use left on it.
    holder.rootView.setBackgroundColor(getContext().getResources().getColor(android.R.color.white));
  }
  /* ------------------------------------------------------------------------------------------- */
  /**
   * Положим ИД ТТ в id Item
   */
  @Override
  public long getItemId(int position) {
    // Two targets sharing a trade point would report the same item id.
    return getItem(position).getTradePointId();
  }
  /* ------------------------------------------------------------------------------------------- */

  /* ------------------------------------------------------------------------------------------- */
  class ItemViewHolder extends RecyclerView.ViewHolder {
    @Bind(R.id.list_item_title) TextView title;
    @Bind(R.id.list_item_subtitle) TextView address;
    @Bind(R.id.list_item_target_icon) ImageView icon;
    View rootView;
    /* --------------------------------------------------------------------------------------- */
    public ItemViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      // The root view is kept so onBindViewHolder can reset its background color.
      rootView=itemView;
    }
    /* --------------------------------------------------------------------------------------- */
    public ItemViewHolder(View itemView, @NonNull final OnItemClickListener listener) {
      this(itemView);
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          int position = getAdapterPosition();
          if (position == RecyclerView.NO_POSITION) return;
          listener.onItemClick(getItem(position));
        }
      });
    }
    /* --------------------------------------------------------------------------------------- */
  }
  /* ------------------------------------------------------------------------------------------- */

  /* ------------------------------------------------------------------------------------------- */
  protected abstract ItemViewHolder getItemViewHolder(View itemView);

  /* ------------------------------------------------------------------------------------------- */
}
