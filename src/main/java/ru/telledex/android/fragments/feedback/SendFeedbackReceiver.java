/*
 * Turns local broadcasts about a feedback send into calls on one subscriber, mapping the progress,
 * success and error actions to the matching callbacks. subscribe replaces the held subscriber and
 * unsubscribe clears it; broadcasts that arrive with no subscriber are dropped.
 */
package ru.telledex.android.fragments.feedback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class SendFeedbackReceiver extends BroadcastReceiver {

    private SendFeedbackSubscriber mSubscriber;

    public void subscribe(SendFeedbackSubscriber subscriber) {
        mSubscriber = subscriber;
    }

    public void unsubscribe() {
        mSubscriber = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with no action, or with any action other than these three, are ignored.
        if (intent.getAction() != null) {
            switch (intent.getAction()) {
                case "action_progress":
                    // A missing progress extra reads as 0.
                    int progress = intent.getIntExtra("extra_progress", 0);
                    notifySubscriberAboutProgress(progress);
                    break;
                case "action_success":
                    notifySubscriberAboutSuccess();
                    break;
                case "action_error":
                    Bundle extras = intent.getExtras();

                    // The error is read as a Serializable under DATA. With no extras, or no value
                    // under that key, onError receives null.
                    Exception exception = (Exception) (extras == null ? null : extras.getSerializable("DATA"));
                    notifySubscriberAboutError(exception);
                    break;
            }
        }
    }

    private void notifySubscriberAboutProgress(int progress) {
        if (mSubscriber != null) {
            mSubscriber.onUpdateProgress(progress);
        }
    }

    private void notifySubscriberAboutSuccess() {
        if (mSubscriber != null) {
            mSubscriber.onSuccess();
        }
    }

    private void notifySubscriberAboutError(Exception exception) {
        if (mSubscriber != null) {
            mSubscriber.onError(exception);
        }
    }

    interface SendFeedbackSubscriber {
        void onUpdateProgress(int progress);
        void onSuccess();
        void onError(Exception e);
    }
}
