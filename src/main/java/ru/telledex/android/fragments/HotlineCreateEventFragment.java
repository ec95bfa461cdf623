/*
 * Lets the user write a new hotline problem for one trade point and hands it to NetworkService.
 * newInstance stores the trade point id in the arguments. onCreate reads it back, from saved state
 * when present, and onSaveInstanceState saves it again. send rejects blank text with a snack bar,
 * otherwise starts the service with the id and text and leaves through navigateBack, which cancel
 * also calls. The activity must implement ICoordiantorUi and ISnackBar.
 */
package ru.telledex.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import ru.telledex.android.App;
import ru.telledex.android.R;
import ru.telledex.android.helpers.KeyboardHelper;
import ru.telledex.android.helpers.guava.Strings;
import ru.telledex.android.interfaces.ICoordiantorUi;
import ru.telledex.android.interfaces.ISnackBar;
import ru.telledex.android.service.NetworkService;

public class HotlineCreateEventFragment extends MstFragment {
    @Bind(R.id.hotLineEdit)
    EditText hotLineEdit;

    private long tradePointId;

    /**
     * Put the id in arguments so that onCreate can find it under TRADE_POINT_ID.
     */
    public static HotlineCreateEventFragment newInstance(long tradePointId) {
        Bundle args = new Bundle();
        args.putLong("TRADE_POINT_ID", tradePointId);
        HotlineCreateEventFragment fragment = new HotlineCreateEventFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state and arguments use the same key, so either path reads TRADE_POINT_ID; if the
        // key is absent, getLong returns 0.
        Bundle args = (savedInstanceState != null) ? savedInstanceState : getArguments();
        tradePointId = args.getLong("TRADE_POINT_ID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        return inflater.inflate(R.layout.fragment_create_hot_line, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
        ((ICoordiantorUi) getActivity()).getFab().hide();
    }

    protected void initUI() {
        hotLineEdit.setHint(R.string.hint_create_hotline_event);
    }

    @OnClick(R.id.sendBtn)
    protected void send() {
        String content = hotLineEdit.getText().toString();
        // Whitespace-only text only shows a snack bar; accepted text goes into CONTENT untrimmed.
        if (!Strings.isNullOrEmpty(content.trim())) {
            Intent intent = new Intent(App.getInstance(), NetworkService.class);
            // This action differs from the answer screens' action, and it carries the id and raw
            // text instead of an EventContent.
            intent.setAction("service.send_hotline_problem");
            intent.putExtra("TRADE_POINT_ID", tradePointId);
            intent.putExtra("CONTENT", content);
            getActivity().startService(intent);
            navigateBack();
        } else
            ((ISnackBar) getActivity()).showSnackBarMessage(R.string.message_need_to_fill_form);
    }

    @OnClick(R.id.cancelBtn)
    protected void cancel() {
        navigateBack();
    }

    /**
     * Hides the keyboard, then pops and shows the FAB only when the back stack is non-empty,
     * returning whether it popped.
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

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("TRADE_POINT_ID", tradePointId);
    }
}
