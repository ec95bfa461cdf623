package ru.telledex.android.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.ButterKnife;

/**
 * Base of the app's fragments: binds the subclass's @Bind fields and @OnClick handlers to the
 * created view, and unbinds them when the view is destroyed.
 */
public class MstFragment extends Fragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclasses overriding this must call super first, or their bound fields are still null
        // when they use them.
        ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
