/*
 * Lists nearby targets in a RecyclerView, filling each row with name, address and the icon picked
 * by the inherited getIconId. A target's visit is found first by its trade point id in the
 * inherited recentReports, and failing that by scanning every stored visit for the same external
 * id. A row click passes the target at the holder's current adapter position to the inherited
 * onItemClickListener.
 */
package ru.telledex.android.adapters;

import android.content.Context;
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
import ru.telledex.android.models.ITarget;
import ru.telledex.android.models.baseReport.IVisit;

public class NearbyAdapter extends TargetAdapter<NearbyAdapter.ItemViewHolder> {
  public NearbyAdapter(Context context, IRepository db) {
    super(context, db);
  }

  @Override
  protected IVisit getReportForPointByDate(ITarget merch) {
    IVisit report = recentReports.get(merch.getTradePointId());
    // The fallback runs only when the key lookup missed and the target has an external id; a
    // target without one returns the null lookup result. Example: point 42 is not a key and its
    // external id is "X", so the loop returns the first visit whose external id is "X", or null.
    if (report == null && merch.getExternalId() != null) {
      String id = merch.getExternalId();
      for (int i = 0; i < recentReports.size(); i++) {
        report = recentReports.valueAt(i);
        // Calling equals on the non-null id means visits with a null external id simply fail to
        // match.
        if (id.equals(report.getExternalId())) {
          return report;
        }
      }
      // The explicit null matters: report still holds the last visit the loop examined, which must
      // not be returned when nothing matched.
      return null;
    }
    return report;
  }

  @Override
  public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.list_item_merch_target_item, parent, false);
    return new ItemViewHolder(view);
  }

  @Override
  public void onBindViewHolder(ItemViewHolder holder, int position) {
    ITarget merch = getItem(position);
    holder.title.setText(merch.getName());
    holder.address.setText(merch.getAddress());
    holder.icon.setImageResource(getIconId(position));
  }

  /**
   * An inner, non-static class so the click handler can reach getItem and onItemClickListener of
   * the enclosing adapter.
   */
  public class ItemViewHolder extends RecyclerView.ViewHolder {

    public ItemViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // getAdapterPosition can be NO_POSITION during a layout change; such a click is ignored.
          int position = getAdapterPosition();
          if (position == RecyclerView.NO_POSITION) return;
          // The listener is called without a null check, so it must be set before any row can be
          // clicked.
          onItemClickListener.onItemClick(getItem(position));
        }
      });
    }


    @Bind(R.id.list_item_title)
    TextView title;
    @Bind(R.id.list_item_subtitle)
    TextView address;
    @Bind(R.id.list_item_target_icon)
    public ImageView icon;
  }
}
