/*
 * Feeds a list view with two kinds of rows: message rows from messageItems, followed by wall rows
 * from wallItems, each describing a merchandiser's visit to a location. getView picks the row type
 * from the position and reuses a recycled row and its holder when one is passed in. It then
 * rewrites the row's fields, because a reused row still shows the previous item's values. Lite
 * items show only the visit start, while full items add duration, second-visit totals, the
 * completed task, photo thumbnails and a task entry box. Row buttons dial or message the
 * merchandiser, open a photo gallery or start a task creation request, all through mainActivity.
 */
package ru.telledex.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import ru.telledex.android.activities.MainActivity;
import ru.telledex.android.fragments.GallerySlideShowFragment;
import ru.telledex.android.helpers.DateHelper;
import ru.telledex.android.helpers.DimenHelper;
import ru.telledex.android.helpers.guava.Strings;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.models.json.Message;
import ru.telledex.android.models.json.WallItem;
import ru.telledex.android.tasks.CreateTaskTask;

public class WallAdapter extends BaseAdapter {

    /**
     * Serves as context for inflating rows and reading strings, and as the target of snack bar
     * messages, activity starts and task callbacks.
     */
    private final MainActivity mainActivity;
    private final List<WallItem> wallItems = new ArrayList<>();
    private final List<Message> messageItems = new ArrayList<>();

    /**
     * Set at construction. When true, setVisibleAsLite hides the call, message and task entry
     * controls on every wall row.
     */
    private boolean isManager;

    /**
     * Thumbnail edge in pixels, computed once from 96 dp. If DimenHelper returned 192, thumbnails
     * would be requested with the suffix ?size=s_192_192.
     */
    private final int photoSize;

    public WallAdapter(MainActivity activity, boolean isManager) {
        this.mainActivity = activity;
        this.isManager = isManager;
        this.photoSize = DimenHelper.getPixelsFromDP(activity, 96);
    }

    /**
     * Appends without removing earlier items and without notifying observers, so a visible list
     * changes only after notifyDataSetChanged is called.
     */
    public void populate(Collection<? extends WallItem> wallItems) {
        this.wallItems.addAll(wallItems);
    }

    /**
     * Empties only the wall items, so message rows stay.
     */
    public void clear() {
        wallItems.clear();
    }

    protected Context getContext() {
        return mainActivity;
    }

    @Override
    public int getCount() {
        // Example: 2 messages and 5 wall items give 7 rows, with positions 0 and 1 as messages and
        // 2 to 6 as wall items.
        return messageItems.size() + wallItems.size();
    }

    // Message rows come first, wall items follow them.
    @Override
    public WallItem getItem(int position) {
        // Example: with 2 messages, position 3 maps to wallItems index 1.
        return wallItems.get(position - messageItems.size());
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids change whenever items are added or removed
        // before a row.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Declaring two types lets the list recycle a row only into a position of the same type,
        // which keeps the holder casts in getView valid.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < messageItems.size() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(getItemViewType(position) == 0) {
            MessageViewHolder holder;

            // A fresh row stores its holder as the tag, while a recycled row of the same type
            // already carries one.
            if (convertView == null) {
                convertView = LayoutInflater.from(mainActivity).inflate(R.layout.remove_me_list_item_message_item, parent, false);
                holder = new MessageViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MessageViewHolder) convertView.getTag();
            }

            Message msg = messageItems.get(position);
            // Joins the sender, location name and location address with commas.
            holder.message.setText(msg.getSender() + ", " + msg.getLocation().getName() + ", " + msg.getLocation().getAddress());
            holder.period.setText("C "+ msg.getDateFrom() + " на " + msg.getDateTo());

            return convertView;
        }
        final ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mainActivity).inflate(R.layout.remove_me_list_item_wall_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final WallItem wallItem = getItem(position);

        final DateTime createdAt = DateHelper.parseDateTimeFromServer(wallItem.getCreatedAt());
        holder.createdDate.setText(DateHelper.getWallCreateDateString(createdAt));

        holder.merchName.setText(wallItem.getMerchandiser());
        holder.role.setText(wallItem.getRole());
        holder.targetName.setText(wallItem.getLocation().getName());
        holder.targetAddress.setText(wallItem.getLocation().getAddress());
        // Visibility is set in both directions every time because a recycled row may have had the
        // opposite state.
        holder.notPlanned.setVisibility(wallItem.isPlanned() ? View.GONE : View.VISIBLE);
        holder.doubleVisit.setVisibility(wallItem.isSecondVisit() ? View.VISIBLE : View.GONE);

        // The category string resource is a format that takes the location type and the category
        // in upper case.
        final String category = String.format(
                mainActivity.getString(R.string.wall_item_category),
                wallItem.getLocation().getType(), wallItem.getLocation().getCategory().toUpperCase());
        holder.targetType.setText(category);

        final DateTime startedAt = DateHelper.parseDateTimeFromServer(wallItem.getStartedAt());
        final DateTime finishedAt;

        // Lite items show only the start time with a begin label. They clear the task name so a
        // recycled row does not keep the previous item's text, and finishedAt is never read.
        if(wallItem.isLite()) {
            setVisibleAsLite(holder, true);
            holder.timeInterval.setText(DateHelper.getWallTimeString(startedAt));
            holder.time.setText(R.string.wall_item_trade_point_begin);
            holder.overallTime.setVisibility(View.GONE);
            holder.offline_report.setVisibility(View.GONE);
            holder.layoutSecondVisit.setVisibility(View.GONE);
            holder.waiting.setVisibility(View.GONE);
            holder.taskName.setVisibility(View.GONE);
            holder.taskName.setText("");
        }else {

            setVisibleAsLite(holder, false);

            finishedAt = DateHelper.parseDateTimeFromServer(wallItem.getFinishedAt());

            holder.timeInterval.setText(mainActivity.getString(R.string.wall_item_trade_point_time_interval, DateHelper.getWallTimeString(startedAt), DateHelper.getWallTimeString(finishedAt)));

            // Duration is in whole minutes, rounded down, with a floor of one: a visit from
            // 10:00:00 to 10:00:40 gives 0 minutes and is shown as 1.
            int minutes = (int) new Duration(startedAt, finishedAt).getStandardMinutes();
            if (minutes < 1) {
                minutes = 1;
            }

            // Only the day of year is compared. When creation and finish share it, just the
            // duration is shown; otherwise the finish date is put before the duration.
            if (createdAt.getDayOfYear() == finishedAt.getDayOfYear()) {
                String durationStr = DateHelper.getFormattedPeriod(mainActivity.getResources(), minutes);
                holder.time.setText(durationStr);
            } else {
                String durationStr = DateHelper.getFormattedPeriod(mainActivity.getResources(), minutes);
                holder.time.setText(mainActivity.getString(R.string.wall_item_trade_point_date_time, DateHelper.getWallDateString(finishedAt), durationStr));
            }

            if (wallItem.isSecondVisit()) {
                holder.layoutSecondVisit.setVisibility(View.VISIBLE);
                holder.overallTime.setVisibility(View.VISIBLE);
                holder.firstVisitTime.setText(mainActivity.getString(R.string.wall_item_trade_point_first_visit_time, DateHelper.getFormattedPeriod(mainActivity.getResources(), wallItem.getFirstTimeVisitMinutes())));
                // Overall time adds the first visit's minutes to this visit's: 25 and 10 give 35.
                holder.overallTime.setText(mainActivity.getString(R.string.wall_item_trade_point_overall_time, DateHelper.getFormattedPeriod(mainActivity.getResources(), wallItem.getFirstTimeVisitMinutes() + minutes)));
            } else {
                holder.layoutSecondVisit.setVisibility(View.GONE);
                holder.overallTime.setVisibility(View.GONE);
            }

            // A task counts as completed when it exists and has a non-empty name. In that case the
            // label and name are shown; otherwise the text is emptied.
            boolean isTaskCompleted = wallItem.getTask() != null && !Strings.isNullOrEmpty(wallItem.getTask().getName());

            holder.taskName.setVisibility(isTaskCompleted ? View.VISIBLE : View.GONE);

            holder.taskName.setText(isTaskCompleted ? mainActivity.getString(R.string.task_completed_label) + " " + wallItem
                    .getTask().getName() : "");


            holder.offline_report.setVisibility(wallItem.isOffline() ? View.VISIBLE : View.GONE);

            // Old thumbnails must be removed first because the container may still hold those of
            // the item this row showed before.
            holder.photos.removeAllViews();
            // Collects full URLs for the gallery. Every thumbnail's listener shares this list,
            // which is complete before any click can happen.
            final ArrayList<String> urls = new ArrayList<String>();
            for (int i = 0; i < wallItem.getPhotos().getLinks().length; i++) {
                String link = wallItem.getPhotos().getLinks()[i];

                // The URL is added before the inflation check, so each thumbnail's index in urls
                // equals its index in the links array even if an inflation returns null.
                urls.add(App.getApiUrl() + link);

                Logger.debug(this, "found link to photo: " + link + "; report=" + wallItem.getLocation().getName());

                ImageView imageView = (ImageView) LayoutInflater.from(mainActivity).inflate(R.layout.list_item_wall_item_photo, holder.photos, false);
                if (imageView != null) {
                    imageView.setTag(link);

                    // A final copy of i is needed for the anonymous listener. Tapping the third
                    // thumbnail opens the gallery at index 2.
                    final int index = i;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GallerySlideShowFragment.showGallery(mainActivity.getSupportFragmentManager(), urls, index);
                        }
                    });
                    // The thumbnail is loaded at the photoSize square, while the gallery receives
                    // the unsized URL.
                    App.getImageLoader().displayImage(App.getApiUrl() + link + "?size=s_" + photoSize + "_" + photoSize, imageView);
                    holder.photos.addView(imageView);
                }
            }

            // A positive waiting count shows a label with that number; zero or less hides it.
            if (wallItem.getPhotos().getWaiting() > 0) {
                holder.waiting.setVisibility(View.VISIBLE);
                holder.waiting.setText(mainActivity.getString(R.string.wait, wallItem.getPhotos().getWaiting()));

            } else {
                holder.waiting.setVisibility(View.GONE);
            }

            final EditText fTaskEdit = holder.taskEdit;
            // The listener is replaced on every bind so it refers to the item this row currently
            // shows.
            holder.taskBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Blank or whitespace-only text, or a location without an id, only produces a
                    // snack bar, and no request is sent.
                    if(fTaskEdit.getText()==null || fTaskEdit.getText().toString().trim().isEmpty()
                            || wallItem.getLocation()==null || wallItem.getLocation().getId()==null){
                        mainActivity.showSnackBarMessage(R.string.task_is_empty);
                    }else {
                        // The text is read untrimmed and the field is cleared before the request
                        // starts. The task receives the location id and the name, in that order,
                        // and reports back to mainActivity.
                        final String taskName = fTaskEdit.getText().toString();
                        fTaskEdit.setText("");
                        CreateTaskTask createTaskTask = new CreateTaskTask();
                        createTaskTask.setCallbackHandler(mainActivity);
                        createTaskTask.executeAsyncTask(new String[]{wallItem.getLocation().getId(), taskName});
                    }
                }
            });

        }

        // Both merchandiser buttons are rewired for every wall row, lite or not, and read the
        // phone number at click time.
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

        return convertView;
    }

    /**
     * A null or empty phone only shows a snack bar. The tel scheme opens the dialer with the
     * number filled in, without placing the call. Any other scheme goes through ACTION_SENDTO in a
     * chooser without a title, so smsto with 123 yields smsto:123.
     */
    private void smsOrDialToMerch(String scheme, String merchPhone) {
        if(Strings.isNullOrEmpty(merchPhone)){
            mainActivity.showSnackBarMessage(R.string.no_merch_phone);
        }else{
            Uri uri = Uri.parse(scheme+":"+merchPhone);
            if("tel".equals(scheme)) {
                final Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                mainActivity.startActivity(intent);
            }else{
                final Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                mainActivity.startActivity(Intent.createChooser(intent, null));
            }
        }
    }

    /**
     * Photos hide only for lite items, and the call and message buttons hide only for managers.
     * The notify label, separator and task entry controls hide when either condition holds.
     */
    private void setVisibleAsLite(ViewHolder holder, boolean isLite) {
        holder.photos.setVisibility(isLite ? View.GONE : View.VISIBLE);
        holder.notifyMerchSeparator.setVisibility(!isLite ? View.VISIBLE : View.GONE);
        holder.callMerch.setVisibility(isManager ? View.GONE : View.VISIBLE);
        holder.sendMerch.setVisibility(isManager ? View.GONE : View.VISIBLE);
        holder.notifyMerchSeparator.setVisibility(isManager || isLite ? View.GONE : View.VISIBLE);
        holder.notifyMerchTV.setVisibility(isManager || isLite ? View.GONE : View.VISIBLE);
        holder.taskEdit.setVisibility(isManager || isLite ? View.GONE : View.VISIBLE);
        holder.taskTV.setVisibility(isManager || isLite ? View.GONE : View.VISIBLE);
        holder.taskBtn.setVisibility(isManager || isLite ? View.GONE : View.VISIBLE);
    }

    /**
     * Holds the views of a message row. Its constructor binds them through ButterKnife, so the
     * layout must contain each id.
     */
    class MessageViewHolder {

        MessageViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @Bind(R.id.apptyTitleTv)
        TextView applyTitle;
        @Bind(R.id.messageTv)
        TextView message;
        @Bind(R.id.periodTV)
        TextView period;
        @Bind(R.id.okBtn)
        Button okBtn;
        @Bind(R.id.cancelBtn)
        Button cancelBtn;
    }

    /**
     * Holds the views of a wall row, bound once at construction and reused with the row, while
     * getView rewrites their contents for each position.
     */
    class ViewHolder {

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @Bind(R.id.taskEdit)
        EditText taskEdit;
        @Bind(R.id.taskBtn)
        Button taskBtn;
        @Bind(R.id.taskTV)
        TextView taskTV;

        @Bind(R.id.not_planned_label) TextView notPlanned;
        @Bind(R.id.taskName) TextView taskName;

        @Bind(R.id.double_visit) TextView doubleVisit;

        @Bind(R.id.list_item_wall_date_created) TextView createdDate;
        @Bind(R.id.list_item_wall_merch_name) TextView merchName;
        @Bind(R.id.list_item_wall_role) TextView role;
        @Bind(R.id.list_item_wall_target_name) TextView targetName;
        @Bind(R.id.list_item_wall_target_address) TextView targetAddress;
        @Bind(R.id.list_item_wall_target_type) TextView targetType;
        @Bind(R.id.list_item_wall_time) TextView time;
        @Bind(R.id.list_item_trade_point_time_interval) TextView timeInterval;
        @Bind(R.id.layout_second_visit) View layoutSecondVisit;
        @Bind(R.id.overall_visit_time) TextView overallTime;
        @Bind(R.id.first_visit_time) TextView firstVisitTime;
        @Bind(R.id.list_item_wall_photos) LinearLayout photos;
        @Bind(R.id.tv_waiting) TextView waiting;
        @Bind(R.id.offline_report) LinearLayout offline_report;
        @Bind(R.id.offline_label) TextView offline_label;

        @Bind(R.id.notifyMerchSeparator) ImageView notifyMerchSeparator;
        @Bind(R.id.notifyMerchTV) TextView notifyMerchTV;
        @Bind(R.id.callMerch) Button callMerch;
        @Bind(R.id.sendMerch) Button sendMerch;
    }
}
