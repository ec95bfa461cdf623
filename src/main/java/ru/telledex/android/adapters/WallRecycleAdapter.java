/*
 * Feeds a RecyclerView with wall entries, each tied to a location, and fills one row per entry.
 * Items are appended with populate and removed with clear. onCreateViewHolder inflates the row,
 * and ViewHolder binds its fields through ButterKnife. onBindViewHolder writes the item's dates,
 * people and location, then switches between a short layout for lite entries and a full one with
 * duration, second-visit totals, task, offline mark and photo thumbnails. setVisibleAsLite applies
 * the visibility rules both layouts share, and the call and message buttons go through
 * smsOrDialToMerch. The activity must be an AppCompatActivity that also implements ISnackBar.
 */
package ru.telledex.android.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Duration;

import ru.telledex.android.App;
import ru.telledex.android.R;
import ru.telledex.android.fragments.GallerySlideShowFragment;
import ru.telledex.android.helpers.DateHelper;
import ru.telledex.android.helpers.DimenHelper;
import ru.telledex.android.helpers.guava.Strings;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.interfaces.ISnackBar;
import ru.telledex.android.models.json.WallItem;

public class WallRecycleAdapter extends RecyclerView.Adapter<WallRecycleAdapter.ViewHolder> {

    /**
     * Backing list in display order. Positions passed to getItem and onBindViewHolder index
     * straight into it.
     */
    private final List<WallItem> wallItems = new ArrayList<>();
    private final Activity activity;
    /**
     * Thumbnail edge in pixels, computed once from 96 dp. It is used for both width and height in
     * the image size query.
     */
    private final int photoSize;
    /**
     * When true, the call and message buttons and the notify label are hidden on every row.
     */
    private boolean isManager;

    public WallRecycleAdapter(Activity activity, boolean isManager) {
        this.activity = activity;
        this.isManager = isManager;
        this.photoSize = DimenHelper.getPixelsFromDP(activity, 96);
    }

    /**
     * Appends after the existing items in the collection's order. There is no duplicate check, so
     * adding the same entry twice shows it twice.
     */
    public void populate(Collection<? extends WallItem> items) {
        wallItems.addAll(items);
    }

    public void clear() {
        wallItems.clear();
    }

    /**
     * Throws IndexOutOfBoundsException for positions outside 0 to size minus 1, as List.get does.
     */
    public WallItem getItem(int position) {
        return wallItems.get(position);
    }

    @Override
    public int getItemCount() {
        return wallItems.size();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Inflating with attachToRoot false applies the parent's layout params, while RecyclerView
        // itself adds the view.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.list_item_wall_item_new, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final WallItem wallItem = getItem(position);
        DateTime createdDT = DateHelper.parseDateTimeFromServer(wallItem.getCreatedAt());
        holder.createdDate.setText(DateHelper.getWallCreateDateString(createdDT));
        holder.merchName.setText(wallItem.getMerchandiser());
        holder.role.setText(wallItem.getRole());
        holder.targetName.setText(wallItem.getLocation().getName());
        holder.targetAddress.setText(wallItem.getLocation().getAddress());
        holder.notPlanned.setVisibility(wallItem.isPlanned() ? View.GONE : View.VISIBLE);
        holder.doubleVisit.setVisibility(wallItem.isSecondVisit() ? View.VISIBLE : View.GONE);
        // Requires a non-null location and category. The category is upper-cased before
        // formatting, so type shop with category a fills the template with shop and A.
        String targetType = String.format(activity.getString(R.string.wall_item_category),
                wallItem.getLocation().getType(), wallItem.getLocation().getCategory().toUpperCase());
        holder.targetType.setText(targetType);

        DateTime startedAt = DateHelper.parseDateTimeFromServer(wallItem.getStartedAt());
        // Lite entries show only the start time, with the begin label in place of a duration, and
        // hide every full-report part.
        if (wallItem.isLite()) {
            setVisibleAsLite(holder, true);
            holder.timeInterval.setText(DateHelper.getWallTimeString(startedAt));
            holder.time.setText(R.string.wall_item_trade_point_begin);
            holder.overallTime.setVisibility(View.GONE);
            holder.offline_report.setVisibility(View.GONE);
            holder.layoutSecondVisit.setVisibility(View.GONE);
            holder.waiting.setVisibility(View.GONE);
            holder.taskName.setVisibility(View.GONE);
        } else {
            setVisibleAsLite(holder, false);
            DateTime finishedAt = DateHelper.parseDateTimeFromServer(wallItem.getFinishedAt());
            holder.timeInterval.setText(
                    activity.getString(R.string.wall_item_trade_point_time_interval,
                            DateHelper.getWallTimeString(startedAt),
                            DateHelper.getWallTimeString(finishedAt))
            );
            // Whole minutes between start and finish, with a floor of 1. A visit from 10:00:00 to
            // 10:00:40 gives 0 standard minutes and is shown as 1, while 10:00 to 10:25 gives 25.
            // A finish before the start gives a negative count, which the floor also turns into 1.
            final int minutes = Math.max(
                    1, (int) new Duration(startedAt, finishedAt).getStandardMinutes()
            );
            // Compares only the day of the year. When creation and finish fall on the same day,
            // just the duration is shown; otherwise the finish date comes before the duration.
            if (createdDT.getDayOfYear() == finishedAt.getDayOfYear()) {
                holder.time.setText(DateHelper.getFormattedPeriod(activity.getResources(), minutes));
            } else {
                holder.time.setText(
                        activity.getString(R.string.wall_item_trade_point_date_time,
                        DateHelper.getWallDateString(finishedAt),
                        DateHelper.getFormattedPeriod(activity.getResources(), minutes)));
            }


            // For a second visit, the overall time adds this visit's minutes to the first visit's,
            // so 25 and 30 give 55 minutes.
            if (wallItem.isSecondVisit()) {
                holder.layoutSecondVisit.setVisibility(View.VISIBLE);
                holder.overallTime.setVisibility(View.VISIBLE);
                holder.firstVisitTime.setText(activity.getString(R.string.wall_item_trade_point_first_visit_time,
                        DateHelper.getFormattedPeriod(activity.getResources(), wallItem.getFirstTimeVisitMinutes()))
                );
                holder.overallTime.setText(activity.getString(R.string.wall_item_trade_point_overall_time,
                        DateHelper.getFormattedPeriod(activity.getResources(), minutes + wallItem.getFirstTimeVisitMinutes())));
            } else {
                holder.layoutSecondVisit.setVisibility(View.GONE);
                holder.overallTime.setVisibility(View.GONE);
            }

            // A task counts only when it exists and has a non-empty name. Otherwise the text is
            // cleared, so a reused row drops an older task name.
            final boolean hasTask = wallItem.getTask() != null &&
                    !Strings.isNullOrEmpty(wallItem.getTask().getName());
            holder.taskName.setVisibility(hasTask ? View.VISIBLE : View.GONE);
            holder.taskName.setText(hasTask ?
                    (activity.getString(R.string.task_completed_label) +
                            " " + wallItem.getTask().getName()) : "");
            holder.offline_report.setVisibility(wallItem.isOffline() ? View.VISIBLE : View.GONE);
            // Thumbnails from the previous item are removed first, since the holder may be reused.
            holder.photos.removeAllViews();
            // Holds the full-size URLs for the gallery and is shared by every thumbnail listener
            // in this row. A URL is added for each link even when inflation returns null, so
            // indices stay aligned with the links array.
            final ArrayList<String> urls = new ArrayList<>();
            for (int p = 0; p < wallItem.getPhotos().getLinks().length; p++) {
                final String link = wallItem.getPhotos().getLinks()[p];
                urls.add(App.getApiUrl() + link);
                Logger.debug(this, "found link to photo: " + link + "; report=" + wallItem.getLocation().getName());
                ImageView iv = (ImageView) LayoutInflater.from(activity).inflate(R.layout.list_item_wall_item_photo, holder.photos, false);
                if (iv != null) {
                    iv.setTag(link);
                    // Copies the loop index into a final local so each listener opens the gallery
                    // at its own photo.
                    final int photoIndex = p;
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The activity is cast to AppCompatActivity here, so a different
                            // activity type throws when a thumbnail is tapped.
                            GallerySlideShowFragment.showGallery(((AppCompatActivity) activity).getSupportFragmentManager(),
                                    urls, photoIndex);
                        }
                    });
                    // Requests a square thumbnail. With photoSize 192 and link /a.jpg, the URL is
                    // the API base plus /a.jpg?size=s_192_192.
                    App.getImageLoader().displayImage(
                            App.getApiUrl() + link + "?size=s_" + photoSize + "_" + photoSize, iv
                    );
                    holder.photos.addView(iv);
                }
            }
            // A positive waiting count is shown through the wait string; zero or a negative count
            // hides the label.
            if (wallItem.getPhotos().getWaiting() > 0) {
                holder.waiting.setVisibility(View.VISIBLE);
                holder.waiting.setText(activity.getString(R.string.wait, wallItem.getPhotos().getWaiting()));
            } else {
                holder.waiting.setVisibility(View.GONE);
            }
        }
        // Listeners are reset on every bind so they capture the current item's phone number, not
        // that of the row's earlier item.
        holder.callMerch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                smsOrDialToMerch("tel", wallItem.getMerchPhone());
            }
        });
        holder.sendMerch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                smsOrDialToMerch("smsto", wallItem.getMerchPhone());
            }
        });
    }

    /**
     * Builds a URI from the scheme and number, so tel and 123 give tel:123. The tel scheme opens
     * the dialer with the number filled in but does not place the call. Any other scheme sends
     * ACTION_SENDTO through a chooser with no title. A null or empty number shows a snackbar
     * instead, which needs the activity to implement ISnackBar.
     */
    private void smsOrDialToMerch(String method, String phoneNumber) {
        if (Strings.isNullOrEmpty(phoneNumber)) {
            ((ISnackBar) activity).showSnackBarMessage(R.string.no_merch_phone);
        } else {
            Uri uri = Uri.parse(method + ":" + phoneNumber);
            if ("tel".equals(method)) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL, uri);
                activity.startActivity(callIntent);
            } else {
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
                activity.startActivity(Intent.createChooser(sendIntent, null));
            }
        }
    }

    /**
     * Photos depend only on isLite, and the call and message buttons only on isManager. The notify
     * label and separator show only for a non-manager on a full report; the separator's final
     * state comes from that combined rule.
     */
    private void setVisibleAsLite(ViewHolder holder, final boolean isLite){
        final int fullReportVisibility = isLite ? View.GONE : View.VISIBLE;
        holder.photos.setVisibility(fullReportVisibility);
        holder.notifyMerchSeparator.setVisibility(fullReportVisibility);
        holder.callMerch.setVisibility(isManager ? View.GONE : View.VISIBLE);
        holder.sendMerch.setVisibility(isManager ? View.GONE : View.VISIBLE);
        holder.notifyMerchSeparator.setVisibility((isManager || isLite) ? View.GONE : View.VISIBLE);
        holder.notifyMerchTV.setVisibility((isManager || isLite) ? View.GONE : View.VISIBLE);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.not_planned_label)
        TextView notPlanned;
        @Bind(R.id.taskName)
        TextView taskName;
        @Bind(R.id.double_visit)
        TextView doubleVisit;
        @Bind(R.id.list_item_wall_date_created)
        TextView createdDate;
        @Bind(R.id.list_item_wall_merch_name)
        TextView merchName;
        @Bind(R.id.list_item_wall_role)
        TextView role;
        @Bind(R.id.list_item_wall_target_name)
        TextView targetName;
        @Bind(R.id.list_item_wall_target_address)
        TextView targetAddress;
        @Bind(R.id.list_item_wall_target_type)
        TextView targetType;
        @Bind(R.id.list_item_wall_time)
        TextView time;

        @Bind(R.id.list_item_trade_point_time_interval)
        TextView timeInterval;

        @Bind(R.id.layout_second_visit)
        View layoutSecondVisit;

        @Bind(R.id.overall_visit_time)
        TextView overallTime;

        @Bind(R.id.first_visit_time)
        TextView firstVisitTime;

        @Bind(R.id.list_item_wall_photos)
        LinearLayout photos;
        @Bind(R.id.tv_waiting)
        TextView waiting;
        @Bind(R.id.offline_report)
        LinearLayout offline_report;
        @Bind(R.id.notifyMerchSeparator)
        ImageView notifyMerchSeparator;
        @Bind(R.id.notifyMerchTV)
        TextView notifyMerchTV;

        @Bind(R.id.callMerch)
        Button callMerch;
        @Bind(R.id.sendMerch)
        Button sendMerch;

        public ViewHolder(View itemView) {
            super(itemView);
            try {
                ButterKnife.bind(this, itemView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
