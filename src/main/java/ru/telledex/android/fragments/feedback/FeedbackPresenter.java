/*
 * Drives the feedback screen. sendFeedback shows zero progress and starts the use case; progress,
 * success and error then arrive as local broadcasts, which SendFeedbackReceiver decodes and
 * forwards to this presenter's callbacks. onViewCreated registers and subscribes the receiver, and
 * onViewDestroyed releases it, so callbacks reach the view only between those two calls. If the
 * view is recreated while a send is still running, onViewCreated restores the current progress
 * from the use case. The view state reported by the base presenter decides whether a result is
 * shown inline or as a floating message.
 */
package ru.telledex.android.fragments.feedback;

import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import ru.telledex.android.models.json.Feedback;
import ru.telledex.android.usecase.SendFeedbackUseCase;

public class FeedbackPresenter extends BaseFeedbackPresenter implements
        SendFeedbackReceiver.SendFeedbackSubscriber  {

    private LocalBroadcastManager mBroadcastManager;
    private IntentFilter mIntentFilter;
    private SendFeedbackReceiver mSendFeedbackReceiver;
    private SendFeedbackUseCase mSendFeedbackUseCase;

    public FeedbackPresenter(FeedbackContract.View view,
                             LocalBroadcastManager broadcastManager,
                             IntentFilter intentFilter,
                             SendFeedbackReceiver sendFeedbackReceiver,
                             SendFeedbackUseCase sendFeedbackUseCase) {
        super(view);
        mBroadcastManager = broadcastManager;
        mIntentFilter = intentFilter;
        mSendFeedbackReceiver = sendFeedbackReceiver;
        mSendFeedbackUseCase = sendFeedbackUseCase;
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();

        // Pairs with unregisterReceiver in onViewDestroyed; the injected filter decides which
        // actions reach the receiver.
        mBroadcastManager.registerReceiver(mSendFeedbackReceiver, mIntentFilter);
        mSendFeedbackReceiver.subscribe(this);

        // The use case outlives the view, so a send started before the view was recreated is
        // picked up here. Without this check the new view would show no progress until the next
        // broadcast.
        if (mSendFeedbackUseCase.isOnProgress()) {
            getView().showProgress(mSendFeedbackUseCase.getProgress());
        }
    }

    @Override
    public void onViewDestroyed() {
        super.onViewDestroyed();

        mBroadcastManager.unregisterReceiver(mSendFeedbackReceiver);
        mSendFeedbackReceiver.unsubscribe();
    }

    @Override
    public void sendFeedback(Context context, Feedback feedback) {
        // Progress is set to 0 at once, so the view shows activity before the first progress
        // broadcast arrives.
        getView().showProgress(0);
        mSendFeedbackUseCase.executeUseCase(context, feedback);
    }

    @Override
    public void onUpdateProgress(int progress) {
        getView().showProgress(progress);
    }

    @Override
    public void onSuccess() {
        getView().hideProgress();
        // Only success clears the entered data; onError leaves it in the view.
        getView().clearData();

        // SHOWED gets the inline result and HIDDEN a floating one. Any other state shows nothing,
        // but progress is still hidden and the data cleared.
        switch (getViewState()) {
            case SHOWED:
                getView().showSuccess();
                break;
            case HIDDEN:
                getView().showFloatingSuccess();
                break;
            default:
                //Do nothing!
                break;
        }
    }

    @Override
    public void onError(Exception e) {
        getView().hideProgress();

        // Same state mapping as onSuccess, with the exception passed through, which may be null.
        switch (getViewState()) {
            case SHOWED:
                getView().showError(e);
                break;
            case HIDDEN:
                getView().showFloatingError(e);
                break;
            default:
                //Do nothing!
                break;
        }
    }
}
