/*
 * Shows hotline events as cards in a RecyclerView: location problems, orders and FI reports.
 * getItemViewType turns each event's type string into a view type, and onCreateViewHolder picks
 * one of two layouts and holder classes from it. onBindViewHolder then hands the event to the
 * holder's bind. Holders read the adapter's activity, list and manager-mode flag. Tapping an
 * unsent card opens a bottom sheet to resend or delete it. The execute button pushes an answer
 * fragment for the bound event. updateDataSet must be called before any items appear.
 */
package ru.telledex.android.adapters;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindColor;
import butterknife.ButterKnife;

import java.util.List;

import org.joda.time.format.DateTimeFormatter;

import ru.telledex.android.App;
import ru.telledex.android.R;
import ru.telledex.android.activities.GalleryActivity;
import ru.telledex.android.database.EventsDataBase;
import ru.telledex.android.fragments.HotlineAnswerToFIReportFragment;
import ru.telledex.android.fragments.HotlineAnswerToTaskFragment;
import ru.telledex.android.helpers.DateHelper;
import ru.telledex.android.helpers.EstimationCaseHelper;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.models.json.events.EventContent;
import ru.telledex.android.models.json.events.FIReason;
import ru.telledex.android.service.NetworkService;

public class EventsAdapter extends RecyclerView.Adapter<EventsAdapter.BaseViewHolder> {

  /**
   * View-type codes returned by getItemViewType. An unknown event type yields -1, which
   * onCreateViewHolder handles in its default branch.
   */
  private static final int HOTLINE_MESSAGE = 0;
  private static final int HOTLINE_TASK = 1;
  private static final int HOTLINE_FI = 2;
  /**
   * Compared against event.getFiEstimation() in FIViewHolder to choose the thumbs-up or
   * thumbs-down icon.
   */
  public static final String IS_GOOD = "is_good";
  private final FragmentActivity activity;
  /**
   * Null until updateDataSet is called. The delete action in the bottom sheet removes entries
   * directly from this list, and since only the reference is stored, the caller's list object
   * changes too.
   */
  private List<EventContent> dataset;
  /**
   * When true, the execute button stays hidden, and retrying a sent order or FI report starts no
   * service.
   */
  private boolean isManagerMode;

  public EventsAdapter(FragmentActivity activity, boolean isManagerMode) {
    this.activity = activity;
    this.isManagerMode = isManagerMode;
  }

  /**
   * Maps the event type string to a view type. For example, "Order" gives HOTLINE_TASK (1), and
   * any unlisted string gives -1.
   */
  @Override
  public int getItemViewType(int position) {
    switch (dataset.get(position).getEventType()) {
      case "LocationProblem":
        return HOTLINE_MESSAGE;
      case "Order":
        return HOTLINE_TASK;
      case "FiReport":
        return HOTLINE_FI;
      default:
        return -1;
    }
  }

  /**
   * Only HOTLINE_FI gets the FI report card and FIViewHolder. Messages, tasks and the -1 of
   * unknown types all share the hotline message card and EventsViewHolder.
   */
  @Override
  public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view;
    switch (viewType) {
      case HOTLINE_FI:
        view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.card_view_fireport_message, parent, false);

        return new FIViewHolder(view);
      case HOTLINE_MESSAGE:
      case HOTLINE_TASK:
      default:
        view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.card_view_hotline_message, parent, false);

        return new EventsViewHolder(view);
    }
  }

  @Override
  public void onBindViewHolder(final BaseViewHolder holder, int position) {
    EventContent event = dataset.get(position);
    holder.bind(event);
  }

  /**
   * Only replaces the reference. It does not notify observers, so the caller must trigger a
   * refresh for the RecyclerView to redraw.
   */
  public void updateDataSet(List<EventContent> dataset) {
    this.dataset = dataset;
  }

  @Override
  public int getItemCount() {
    return dataset == null ? 0 : dataset.size();
  }

  /**
   * The position is captured when the sheet opens. Both actions later use it to read, change or
   * remove the item at that index.
   */
  private void showBottomSheetDialog(final int position) {
    final EventContent event = dataset.get(position);
    final BottomSheetDialog dlg = new BottomSheetDialog(activity);
    View view = activity.getLayoutInflater().inflate(R.layout.sheet_event_action, null);

    // An event with a positive subject id is titled with its executor text; otherwise the author
    // text is used.
    String title = event.getSubjectId() > 0 ? event.getExecutorText() : event.getAuthorText();
    TextView text_title = (TextView) view.findViewById(R.id.text_title);
    text_title.setText(title);

    // Chooses the NetworkService action from the event type and subject id. For example, an Order
    // with subject id 5 outside manager mode sends "service.send_hotline_answer_task". With
    // subject id 0 it sends "service.send_hotline_problem". With subject id 5 in manager mode, no
    // service is started.
    view.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if ("LocationProblem".equals(event.getEventType())) {
          Intent i = new Intent(App.getInstance(), NetworkService.class);
          i.setAction("service.send_hotline_problem");
          i.putExtra("EVENT", event);
          activity.startService(i);
        } else if ("Order".equals(event.getEventType()) || "FiReport"
            .equals(event.getEventType())) {
          if (event.getSubjectId() > 0 && !isManagerMode) {
            Intent i = new Intent(App.getInstance(), NetworkService.class);
            i.setAction("service.send_hotline_answer_task");
            i.putExtra("EVENT", event);
            activity.startService(i);
          } else if (event.getSubjectId() == 0) {
            Intent i = new Intent(App.getInstance(), NetworkService.class);
            i.setAction("service.send_hotline_problem");
            i.putExtra("EVENT", event);
            activity.startService(i);
          }
        } else {
          Logger.warn(EventsAdapter.class, "Неизвестный тип события: " + event.getEventType());
        }

        // This runs for every branch, including unknown types and the manager-mode case that
        // starts nothing. Re-binding the item then shows the schedule icon instead of the error
        // icon.
        event.setSending(true);
        notifyItemChanged(position);
        dlg.dismiss();
      }
    });


    // Removes the event from EventsDataBase first. An event with a positive subject id stays in
    // the list with its execution reset and is re-bound. Any other event is removed from dataset,
    // and the removal is animated with notifyItemRemoved.
    view.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        EventsDataBase.remove(event);

        if (event.getSubjectId() > 0) {
          event.resetExecution();
          notifyItemChanged(position);
        } else {
          dataset.remove(position);
          notifyItemRemoved(position);
        }

        dlg.dismiss();
      }
    });

    dlg.setContentView(view);
    dlg.show();
    // The dismiss listener is empty, so closing the sheet has no side effect.
    dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
      }
    });
  }

  /**
   * Holds the views shared by both card types and the listeners for row clicks and the execute
   * button. Each subclass fills the card for an event in bind.
   */
  @SuppressWarnings("ConstantConditions")
  abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.text_author)
    TextView author;

    @Bind(R.id.text_author_time)
    TextView authorTime;

    @Bind(R.id.btn_do_task)
    Button btnExecuteTask;

    @Bind(R.id.text_executor)
    TextView executor;

    @Bind(R.id.text_executor_message)
    TextView executorMessage;

    @Bind(R.id.btn_do_task_line)
    View lineExecuteTask;

    @Bind(R.id.executor_layout_line)
    View lineExecutorLayout;

    @Bind(R.id.executor_layout)
    LinearLayout executorLayout;

    @Bind(R.id.text_executor_time)
    TextView executorTime;

    @Bind(R.id.img_executor_error)
    ImageView imgExecutorError;

    @Bind(R.id.icon)
    ImageView icon;

    @Bind(R.id.iconTaskStatus)
    ImageView iconTaskStatus;

    /**
     * Its enable flag starts false, so a row click does nothing until adjustSendStatus or a
     * subclass enables it.
     */
    EventClickListener eventClickListener;

    /**
     * There is one instance per holder, re-pointed at the current event by each bind. Its target
     * must be set before the button can be clicked.
     */
    ExecuteTaskClickListener executeTaskClickListener;

    DateTimeFormatter formatter;

    public BaseViewHolder(View itemView) {
      super(itemView);
      eventClickListener = new EventClickListener();
      executeTaskClickListener = new ExecuteTaskClickListener();
      formatter = DateHelper.getHotlineFormatter();

      // ButterKnife.bind must run before the next lines: btnExecuteTask is null until the binder
      // fills it.
      ButterKnife.bind(this, itemView);

      itemView.setOnClickListener(eventClickListener);
      btnExecuteTask.setOnClickListener(executeTaskClickListener);
    }

    abstract void bind(@NonNull EventContent event);

    /**
     * An unsent event gets a visible status icon and a clickable row: the schedule icon while
     * sending, otherwise the red error icon. A sent event hides the icon and disables the row
     * click, so the bottom sheet only opens for unsent items.
     */
    void adjustSendStatus(boolean isSend, boolean isSending, ImageView statusImgView) {
      //отображаем статус отправки сообщения
      if (!isSend) {
        statusImgView.setVisibility(View.VISIBLE);
        if (isSending) {
          statusImgView.setImageResource(R.drawable.ic_schedule_dark_32dp);
        } else {
          statusImgView.setImageResource(R.drawable.ic_error_outline_red_32dp);
        }
        eventClickListener.setEnabled(true);
      } else {
        statusImgView.setVisibility(View.GONE);
        eventClickListener.setEnabled(false);
      }
    }

    /**
     * Opens the resend/delete sheet for the clicked row, but only when enabled.
     */
    class EventClickListener implements View.OnClickListener {

      private boolean enable;

      void setEnabled(boolean enable) {
        this.enable = enable;
      }

      @Override
      public void onClick(View view) {
        // getAdapterPosition returns NO_POSITION when the holder no longer maps to an item, for
        // example right after a removal. Such clicks are ignored.
        int position = getAdapterPosition();
        if (enable && position != RecyclerView.NO_POSITION) {
          showBottomSheetDialog(position);
        }
      }
    }

  }

  /**
   * Card for location problems and orders. Both use the hotline message layout and differ only in
   * which sections bind shows.
   */
  class EventsViewHolder extends BaseViewHolder {

    @Bind(R.id.img_author_error)
    ImageView imgAuthorError;

    @Bind(R.id.text_author_message)
    TextView authorMessage;

    @BindColor(R.color.hotline_new_task_color)
    int colorNewTask;

    @BindColor(R.color.hotline_done_task_color)
    int colorDoneTask;

    @BindColor(R.color.hotline_not_done_task_color)
    int colorNotDoneTask;

    @BindColor(R.color.hotline_message_color)
    int colorMessage;

    public EventsViewHolder(View itemView) {
      super(itemView);
    }

    /**
     * The author message and time are set for every event. Only LocationProblem and Order then get
     * further binding. For an Order, the status picks the layout: "new" shows the task form,
     * "success" and "fail" show the executor section, and any other status greys out the author
     * and hides the executor section.
     */
    void bind(@NonNull EventContent event) {

      authorMessage.setText(event.getAuthorText());

      if (event.getAuthorTime() != null) {
        authorTime.setText(event.getAuthorTime().toString(formatter));
      } else {
        authorTime.setText(null);
      }

      if ("LocationProblem".equals(event.getEventType())) {
        bindMessage(event);
      } else if ("Order".equals(event.getEventType())) {
        switch (event.getStatus()) {
          case "new":
            bindTask(event);
            break;
          case "success":
            bindTaskExecution(event, true);
            break;
          case "fail":
            bindTaskExecution(event, false);
            break;
          default:
            author.setTextColor(Color.GRAY);
            author.setText(activity.getString(R.string.hotline_unknown, event.getAuthor()));
            executorLayout.setVisibility(View.GONE);
            break;
        }
      }
    }

    /**
     * A message counts as sent once its subject id is positive. That decides the author error icon
     * and whether the row opens the bottom sheet.
     */
    private void bindMessage(@NonNull EventContent event) {
      showMerchCommentLayout(false);
      showExecuteButton(false);

      author.setTextColor(colorMessage);
      author.setText(activity.getString(R.string.hotline_message, event.getAuthor()));

      adjustSendStatus(event.getSubjectId() > 0, event.isSending(), imgAuthorError);
    }

    private void showMerchCommentLayout(boolean isVisible) {
      executorLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
      lineExecutorLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void showExecuteButton(boolean isVisible) {
      btnExecuteTask.setVisibility(isVisible ? View.VISIBLE : View.GONE);
      lineExecuteTask.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * The execute button and its divider appear only for a sent task outside manager mode. For
     * example, subject id 7 with isManagerMode false shows them; subject id 0, or manager mode,
     * hides them. The button listener is set to "Order", so a click opens the task answer
     * fragment.
     */
    private void bindTask(EventContent event) {
      executorLayout.setVisibility(View.GONE);
      lineExecutorLayout.setVisibility(View.GONE);

      btnExecuteTask.setVisibility((event.getSubjectId() > 0 && !isManagerMode)
          ? View.VISIBLE
          : View.GONE);
      lineExecuteTask.setVisibility((event.getSubjectId() > 0 && !isManagerMode)
          ? View.VISIBLE
          : View.GONE);

      author.setTextColor(colorNewTask);
      author.setText(activity.getString(R.string.hotline_new_task, event.getAuthor()));

      adjustSendStatus(event.getSubjectId() > 0, event.isSending(), imgAuthorError);
      executeTaskClickListener.bind(event, "Order");
    }

    /**
     * Shows the executor's answer and hides the execute button and author error icon. Here the
     * sent state is judged by whether an executor time exists, and the result drives the executor
     * error icon.
     */
    private void bindTaskExecution(@NonNull EventContent event, boolean isDone) {
      lineExecuteTask.setVisibility(View.GONE);
      btnExecuteTask.setVisibility(View.GONE);
      imgAuthorError.setVisibility(View.GONE);

      executorLayout.setVisibility(View.VISIBLE);
      lineExecutorLayout.setVisibility(View.VISIBLE);

      author.setText(activity.getString(R.string.hotline_new_task, event.getAuthor()));

      if (isDone) {
        author.setTextColor(colorDoneTask);
      } else {
        author.setTextColor(colorNotDoneTask);
      }

      // The status "success" gives the accepted icon; any other status gives the rejected icon.
      if (event.getStatus() != null) {
        iconTaskStatus.setImageResource(event.getStatus().equals("success")
            ? R.drawable.ic_task_accepted : R.drawable.ic_task_rejected);
      }

      executorMessage.setText(event.getExecutorText());
      executor.setText(activity.getString(R.string.hotline_comment, event.getExecutor()));
      if (event.getExecutorTime() != null) {
        executorTime.setText(event.getExecutorTime().toString(formatter));
      } else {
        executorTime.setText(null);
      }

      adjustSendStatus(event.getExecutorTime() != null, event.isSending(), imgExecutorError);
    }

  }

  /**
   * Opens the answer screen for the event its holder last bound. A type of "Order" opens
   * HotlineAnswerToTaskFragment, and any other type opens HotlineAnswerToFIReportFragment.
   */
  class ExecuteTaskClickListener implements View.OnClickListener {

    private EventContent event;
    private String type;

    void bind(EventContent event, String type) {
      this.event = event;
      this.type = type;
    }

    @Override
    public void onClick(View view) {
      FragmentTransaction transaction = activity.getSupportFragmentManager()
          .beginTransaction();
      // Custom animations apply only to operations added after this call, so it has to come before
      // transaction.add.
      transaction.setCustomAnimations(R.anim.pull_in_right, R.anim.push_out_left,
          R.anim.pull_in_left, R.anim.push_out_right);

      Fragment fr;
      String tag;
      if (type.equals("Order")) {
        fr = new HotlineAnswerToTaskFragment();
        tag = HotlineAnswerToTaskFragment.class.getName();
      } else {
        fr = new HotlineAnswerToFIReportFragment();
        tag = HotlineAnswerToFIReportFragment.class.getName();
      }
      // The fragment receives the event as a Parcelable under the key "DATA".
      Bundle bundle = new Bundle();
      bundle.putParcelable("DATA", event);
      fr.setArguments(bundle);
      // The fragment is added over R.id.hotlineContent and put on the back stack, so Back removes
      // it and returns to the list.
      transaction.add(R.id.hotlineContent, fr, tag);
      transaction.addToBackStack(null);
      transaction.commit();
    }
  }

  /**
   * Card for FI reports. Besides the shared views, it shows a list of reasons with counts, a photo
   * strip and a category.
   */
  class FIViewHolder extends BaseViewHolder {

    @Bind(R.id.reasonLayout)
    LinearLayout reasonLayout;

    @Bind(R.id.count_all)
    TextView countAll;

    @Bind(R.id.photosList)
    LinearLayout photosList;

    @Bind(R.id.fi_category)
    TextView fiCategory;

    @BindColor(R.color.hotline_fi_title_color)
    int fiTitleColor;

    public FIViewHolder(View itemView) {
      super(itemView);
    }

    /**
     * The time shown is the update time, not the author time; when there is none, the empty_data
     * string is shown.
     */
    @Override
    void bind(@NonNull final EventContent event) {

      author.setTextColor(fiTitleColor);
      author.setText(activity.getString(R.string.hotline_fi, event.getAuthor()));

      if (event.getUpdatedAt() != null) {
        authorTime.setText(event.getUpdatedAt().toString(DateHelper.getHotlineFormatter()));
      } else {
        authorTime.setText(R.string.empty_data);
      }

      // Holders are recycled, so old reason rows are removed before adding new ones. count sums
      // the reason counts: counts 2 and 3 give 5. EstimationCaseHelper then turns the total into
      // the label.
      reasonLayout.removeAllViews();
      int count = 0;
      for (FIReason reason : event.getFiReasons()) {
        LinearLayout parent = (LinearLayout) LayoutInflater.from(activity)
            .inflate(R.layout.fi_reason_row, reasonLayout, false);
        ((TextView) parent.findViewById(R.id.reason)).setText(reason.getText());
        ((TextView) parent.findViewById(R.id.count)).setText(Long.toString(reason.getCount()));

        reasonLayout.addView(parent);

        count += reason.getCount();
      }

      // Photo views are cleared for the same reason. Each photo loads from the API base URL plus
      // its path. Tapping any photo opens GalleryActivity with the event's whole photo list, not
      // only the tapped one.
      photosList.removeAllViews();
      for (String photoUrl : event.getFiPhotos()) {
        ImageView imgView = (ImageView) LayoutInflater.from(activity)
            .inflate(R.layout.list_item_wall_item_photo, photosList, false);
        if (imgView != null) {
          imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              Intent intent = new Intent(activity, GalleryActivity.class);
              Bundle bundle = new Bundle();
              bundle.putString("NAME", activity.getString(R.string.photo_from_fi_label));
              bundle.putStringArrayList("DATA", event.getFiPhotos());
              intent.putExtras(bundle);
              activity.startActivity(intent);
            }
          });

          App.getImageLoader().displayImage(App.getApiUrl() + photoUrl, imgView);

          photosList.addView(imgView);
        }
      }

      fiCategory.setText(event.getFiCategory());

      countAll.setText(EstimationCaseHelper.getEstimationLabelForNum(count));

      // With "FiReport" as the type, the execute button opens the FI report answer fragment.
      executeTaskClickListener.bind(event, "FiReport");

      icon.setImageResource(IS_GOOD.equals(event.getFiEstimation())
          ? R.drawable.ic_thumbsup : R.drawable.ic_thumbsdown);
      // A "new" report shows the execute button only for a positive subject id outside manager
      // mode, and hides the executor section. Its row click is always disabled, so the bottom
      // sheet never opens for it. Any other status shows the executor's answer and sets the send
      // state from the executor time, as bindTaskExecution does.
      if (event.getStatus().equals("new")) {
        btnExecuteTask.setVisibility((event.getSubjectId() > 0 && !isManagerMode)
            ? View.VISIBLE
            : View.GONE);
        lineExecuteTask.setVisibility((event.getSubjectId() > 0 && !isManagerMode)
            ? View.VISIBLE
            : View.GONE);
        executorLayout.setVisibility(View.GONE);
        lineExecutorLayout.setVisibility(View.GONE);
        eventClickListener.setEnabled(false);
      } else {
        lineExecuteTask.setVisibility(View.GONE);
        btnExecuteTask.setVisibility(View.GONE);
        executorLayout.setVisibility(View.VISIBLE);
        lineExecutorLayout.setVisibility(View.VISIBLE);

        if (event.getStatus() != null) {
          iconTaskStatus.setImageResource(event.getStatus().equals("success")
              ? R.drawable.ic_task_accepted : R.drawable.ic_task_rejected);
        }

        executorMessage.setText(event.getExecutorText());
        executor.setText(activity.getString(R.string.hotline_comment, event.getExecutor()));
        if (event.getExecutorTime() != null) {
          executorTime.setText(event.getExecutorTime().toString(formatter));
        } else {
          executorTime.setText(null);
        }

        adjustSendStatus(event.getExecutorTime() != null, event.isSending(), imgExecutorError);
      }
    }
  }
}
