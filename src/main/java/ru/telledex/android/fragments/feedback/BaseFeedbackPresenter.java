/*
 * Keeps a shown-or-hidden flag for a feedback view and updates it from lifecycle calls.
 * onViewCreated, stop and onViewDestroyed mark the view hidden, and start marks it showed.
 * Subclasses read the flag through getViewState and reach the view through getView, and the view
 * reference itself is never cleared.
 */
package ru.telledex.android.fragments.feedback;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Basic implementation of {@link FeedbackContract.Presenter}
 */
public abstract class BaseFeedbackPresenter implements FeedbackContract.Presenter {
    private FeedbackView mView;

    /**
     * Wraps the view, and the wrapper starts as HIDDEN through its instance initializer.
     */
    BaseFeedbackPresenter(FeedbackContract.View view) {
        mView = new FeedbackView(view);
    }

    @Override
    public void onViewCreated() {
        mView.setViewState(FeedbackView.ViewState.HIDDEN);
    }

    @Override
    public void start() {
        mView.setViewState(FeedbackView.ViewState.SHOWED);
    }

    @Override
    public void stop() {
        mView.setViewState(FeedbackView.ViewState.HIDDEN);
    }

    @Override
    public void onViewDestroyed() {
        mView.setViewState(FeedbackView.ViewState.HIDDEN);
    }

    @NonNull
    FeedbackView.ViewState getViewState() {
        return mView.getViewState();
    }

    /**
     * Returns the constructor's view whatever the state is, so callers that must not touch a
     * hidden view have to check getViewState themselves.
     */
    protected FeedbackContract.View getView() {
        return mView.getView();
    }

    /**
     * Feedback view */
    private static class FeedbackView {
        enum ViewState {
            SHOWED,
            HIDDEN
        }

        private ViewState mViewState;
        private FeedbackContract.View mView;

        {
            mViewState = ViewState.HIDDEN;
        }

        FeedbackView(FeedbackContract.View view) {
            mView = view;
        }

        private ViewState getViewState() {
            return mViewState;
        }

        private void setViewState(ViewState viewState) {
            mViewState = viewState;
        }

        @Nullable
        private FeedbackContract.View getView() {
            return mView;
        }
    }
}
