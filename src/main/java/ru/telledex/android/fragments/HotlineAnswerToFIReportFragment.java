/*
 * Shows one FI event's timestamps, category, reasons with counts and photos, and lets the user
 * answer yes or no with a comment that is handed to NetworkService. The EventContent arrives as
 * the "DATA" parcelable, from saved state when present or else from the arguments, and
 * onSaveInstanceState writes it back under the same key. onViewCreated fills the views through
 * initUI and hides the activity's FAB. yesClick and noClick record the choice in status and reveal
 * contentLayout. send, or either cancel control, hides the keyboard and pops the back stack,
 * showing the FAB again. The hosting activity must implement ICoordiantorUi and ISnackBar, because
 * it is cast to both.
 */
package ru.telledex.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindColor;
import butterknife.OnClick;

import ru.telledex.android.App;
import ru.telledex.android.R;
import ru.telledex.android.activities.GalleryActivity;
import ru.telledex.android.helpers.DateHelper;
import ru.telledex.android.helpers.EstimationCaseHelper;
import ru.telledex.android.helpers.KeyboardHelper;
import ru.telledex.android.helpers.guava.Strings;
import ru.telledex.android.interfaces.ICoordiantorUi;
import ru.telledex.android.interfaces.ISnackBar;
import ru.telledex.android.models.json.events.EventContent;
import ru.telledex.android.models.json.events.FIReason;
import ru.telledex.android.service.NetworkService;

public class HotlineAnswerToFIReportFragment extends MstFragment {

    @Bind(R.id.scroll)
    ScrollView scrollView;
    @Bind(R.id.hotLineEdit)
    EditText hotLineEdit;
    @Bind(R.id.leftArraw)
    ImageView leftArraw;
    @Bind(R.id.rightArraw)
    ImageView rightArraw;
    @Bind(R.id.text_author_time)
    TextView authorTime;
    @Bind(R.id.update_time)
    TextView updatedTime;
    @Bind(R.id.count_all)
    TextView countAll;
    @Bind(R.id.reasonLayout)
    LinearLayout reasonLayout;
    @Bind(R.id.photosList)
    LinearLayout photosList;
    @BindColor(R.color.hotline_fi_title_color)
    int fiTitleColor;
    @Bind(R.id.fi_category)
    TextView fiCategory;
    @Bind(R.id.yesBtn)
    Button yesBtn;
    @Bind(R.id.noBtn)
    Button noBtn;
    @Bind(R.id.contentLayout)
    LinearLayout contentLayout;

    /**
     * Holds the event on screen; send replaces it with the result of EventContent.executeEvent
     * before it is sent.
     */
    private EventContent event;

    // true when the "yes" answer is selected
    boolean status = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View rootView = inflater.inflate(R.layout.fragment_hotline_fi_answer, container, false);
        // Saved state takes priority so a recreated fragment keeps the event last saved; on first
        // creation the fragment must have been given arguments that hold DATA.
        if (savedInstance != null)
            event = savedInstance.getParcelable("DATA");
        else
            event = getArguments().getParcelable("DATA");

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initUI needs the bound views. The cast requires the activity to implement
        // ICoordiantorUi.
        initUI();
        ((ICoordiantorUi) getActivity()).getFab().hide();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("DATA", event);

    }

    protected void initUI() {
        // Missing creation or update times show the empty_data placeholder instead of a formatted
        // date.
        if (event.getAuthorTime() != null) {
            authorTime.setText(getString(R.string.createdAt, event.getAuthorTime().toString(DateHelper.getHotlineFormatter())));
        } else
            authorTime.setText(R.string.empty_data);
        if (event.getUpdatedAt() != null)
            updatedTime.setText(getString(R.string.updatedAt, event.getUpdatedAt().toString(DateHelper.getHotlineFormatter())));
        else
            updatedTime.setText(R.string.empty_data);
        // Clearing first keeps a second initUI, for example after the view is recreated, from
        // stacking duplicate reason rows.
        reasonLayout.removeAllViews();
        // Totals the per-reason counts, e.g. reasons counted 2 and 3 give 5, which later picks the
        // countAll label; the compound += narrows each long count into this int.
        int countOfProd = 0;
        for (FIReason fiReason : event.getFiReasons()) {
            // Inflating against reasonLayout with attachToRoot false gives the row that parent's
            // layout params without attaching it; the row is added explicitly below.
            LinearLayout row = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fi_reason_row, reasonLayout, false);
            TextView reason = (TextView) row.findViewById(R.id.reason);
            reason.setText(fiReason.getText());
            TextView count = (TextView) row.findViewById(R.id.count);
            count.setText(Long.toString(fiReason.getCount()));
            reasonLayout.addView(row);
            countOfProd += fiReason.getCount();
        }
        photosList.removeAllViews();
        // Each photo path becomes one thumbnail in photosList, which is cleared first for the same
        // reason as the reason rows.
        for (String photo : event.getFiPhotos()) {
            ImageView row = (ImageView) LayoutInflater.from(getActivity()).inflate(R.layout.list_item_wall_item_photo, photosList, false);
            if (row != null) {
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), GalleryActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("NAME", getActivity().getString(R.string.photo_from_fi_label));
                        // Tapping any thumbnail passes the whole photo list, so the gallery
                        // receives every photo, not only the tapped one.
                        bundle.putStringArrayList("DATA", event.getFiPhotos());
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    }
                });
                // The photo string is appended to the API base URL, so it is treated as a path
                // relative to that URL.
                App.getImageLoader().displayImage(App.getApiUrl() + photo, row);
                photosList.addView(row);
            }
        }
        fiCategory.setText(event.getFiCategory());
        // The total from the loop above is turned into a label by EstimationCaseHelper.
        countAll.setText(EstimationCaseHelper.getEstimationLabelForNum(countOfProd));
    }

    @OnClick(R.id.sendBtn)
    protected void send() {
        // Whitespace-only input counts as empty and only shows a snack bar; accepted text is sent
        // untrimmed.
        String content = hotLineEdit.getText().toString();
        if (!Strings.isNullOrEmpty(content.trim())) {
            Intent intent = new Intent(App.getInstance(), NetworkService.class);
            // This action string tells NetworkService which task to run.
            // HotlineAnswerToTaskFragment sends the same action.
            intent.setAction("service.send_hotline_answer_task");
            // executeEvent receives the comment and the yes/no status; its result is both stored
            // in event and sent as the EVENT extra.
            event = EventContent.executeEvent(event, content, status);
            intent.putExtra("EVENT", event);
            getActivity().startService(intent);
            // The screen closes right after the service is started, without waiting for the send
            // to finish.
            navigateBack();
        } else
            ((ISnackBar) getActivity()).showSnackBarMessage(R.string.message_need_to_fill_form);
    }

    /**
     * Both the back-to-events control and the cancel button leave without sending anything.
     */
    @OnClick({R.id.backToEvents, R.id.cancelBtn})
    protected void cancel() {
        navigateBack();
    }

    @OnClick(R.id.yesBtn)
    public void yesClick() {
        // status starts false, so "no" is sent if the user never taps either button.
        status = true;
        changeLayout(rightArraw, leftArraw, yesBtn, noBtn);
    }

    @OnClick(R.id.noBtn)
    public void noClick() {
        status = false;
        changeLayout(leftArraw, rightArraw, noBtn, yesBtn);
    }

    /**
     * Shows the chosen side's arrow, hides the other, and colors the chosen button
     * primary_dark_color and the other hotline_comment_text; contentLayout becomes visible on the
     * first choice and stays visible.
     */
    private void changeLayout(ImageView visibleArraw, ImageView inVisibleArraw, Button visibleBtn, Button inVisibleBtn) {
        visibleArraw.setVisibility(View.VISIBLE);
        inVisibleArraw.setVisibility(View.INVISIBLE);
        visibleBtn.setTextColor(getResources().getColor(R.color.primary_dark_color));
        inVisibleBtn.setTextColor(getResources().getColor(R.color.hotline_comment_text));
        if (contentLayout.getVisibility() != View.VISIBLE)
            contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The keyboard is hidden in every case, but only a non-empty back stack is popped and the FAB
     * shown again, returning true; otherwise nothing changes and false is returned.
     */
    public boolean navigateBack() {
        KeyboardHelper.hideKeyboard(getActivity(), hotLineEdit);
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
            ((ICoordiantorUi) getActivity()).getFab().show();
            return true;
        }
        return false;
    }
}
