/*
 * Shows a task's author text and lets the user answer yes or no with a comment that is passed to
 * NetworkService. The EventContent comes from the "DATA" parcelable, read from saved state when
 * present or else from the arguments, and is saved back under that key. onViewCreated renders the
 * text and hides the activity's FAB. yesClick and noClick set status and reveal the comment area.
 * send, after checking the text, starts the service and pops the back stack, as cancel does. The
 * activity must implement ICoordiantorUi and ISnackBar.
 */
package ru.telledex.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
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
import butterknife.OnClick;

import ru.telledex.android.App;
import ru.telledex.android.R;
import ru.telledex.android.helpers.KeyboardHelper;
import ru.telledex.android.helpers.guava.Strings;
import ru.telledex.android.interfaces.ICoordiantorUi;
import ru.telledex.android.interfaces.ISnackBar;
import ru.telledex.android.models.json.events.EventContent;
import ru.telledex.android.service.NetworkService;

public class HotlineAnswerToTaskFragment extends MstFragment {
    @Bind(R.id.scroll)
    ScrollView scrollView;
    @Bind(R.id.hotLineEdit)
    EditText hotLineEdit;
    @Bind(R.id.leftArraw)
    ImageView leftArraw;
    @Bind(R.id.rightArraw)
    ImageView rightArraw;
    @Bind(R.id.taskText)
    TextView taskText;
    @Bind(R.id.yesBtn)
    Button yesBtn;
    @Bind(R.id.noBtn)
    Button noBtn;
    @Bind(R.id.contentLayout)
    LinearLayout contentLayout;

    /**
     * The task being answered; send replaces it with the result of executeEvent before sending.
     */
    private EventContent targetEvent;
    // true when the "yes" answer is selected
    boolean status = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {

        View rootView = inflater.inflate(R.layout.fragment_hotline_comment, container, false);

        // Saved state takes priority over arguments; on first creation the arguments must carry
        // DATA.
        if (savedInstance != null)
            targetEvent = savedInstance.getParcelable("DATA");
        else
            targetEvent = getArguments().getParcelable("DATA");

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
        ((ICoordiantorUi) getActivity()).getFab().hide();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("DATA", targetEvent);
    }

    protected void initUI() {
        // The author text is parsed as HTML, so its markup is rendered rather than shown as raw
        // tags.
        taskText.setText(Html.fromHtml(targetEvent.getAuthorText()));
        hotLineEdit.setHint(R.string.hint_hotline_answer);
    }

    @OnClick(R.id.sendBtn)
    protected void send() {
        String content = hotLineEdit.getText().toString();
        // Whitespace-only input counts as empty and only shows a snack bar; accepted text is sent
        // untrimmed.
        if (!Strings.isNullOrEmpty(content.trim())) {
            Intent intent = new Intent(App.getInstance(), NetworkService.class);
            intent.setAction("service.send_hotline_answer_task");
            // The event returned by executeEvent, given the comment and status, is what goes into
            // the EVENT extra and what gets saved afterwards.
            targetEvent = EventContent.executeEvent(targetEvent, content, status);
            intent.putExtra("EVENT", targetEvent);
            getActivity().startService(intent);
            navigateBack();
        } else
            ((ISnackBar) getActivity()).showSnackBarMessage(R.string.message_need_to_fill_form);
    }

    /**
     * status is false unless yesClick ran, so an unchosen answer is sent as "no".
     */
    @OnClick(R.id.cancelBtn)
    protected void cancel() {
        navigateBack();
    }

    @OnClick(R.id.yesBtn)
    public void yesClick() {
        status = true;
        changeLayout(rightArraw, leftArraw, yesBtn, noBtn);
    }

    @OnClick(R.id.noBtn)
    public void noClick() {
        status = false;
        changeLayout(leftArraw, rightArraw, noBtn, yesBtn);
    }

    /**
     * Highlights the chosen button, shows its arrow, dims the other, and reveals contentLayout,
     * which then stays visible.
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
     * Always hides the keyboard; returns true and shows the FAB only when there was a back stack
     * entry to pop.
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
