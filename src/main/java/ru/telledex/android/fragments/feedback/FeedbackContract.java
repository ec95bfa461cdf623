/*
 * Defines the two sides of feedback sending. The view shows progress, success and errors and can
 * clear its input. The presenter follows the view lifecycle and sends a Feedback using a Context.
 */
package ru.telledex.android.fragments.feedback;

import android.content.Context;

import ru.telledex.android.models.json.Feedback;
import ru.telledex.android.mvp.BasePresenter;
import ru.telledex.android.mvp.BaseView;

/**
 * Contract of Feedback
 */
public interface FeedbackContract {
    interface View extends BaseView<Presenter> {
        void showProgress(int progress);

        void hideProgress();

        void showSuccess();

        void showFloatingSuccess();

        void showError(Exception error);

        void showFloatingError(Exception error);

        void clearData();
    }

    interface Presenter extends BasePresenter {
        void onViewCreated();

        void onViewDestroyed();

        void sendFeedback(Context context, Feedback feedback);
    }
}
