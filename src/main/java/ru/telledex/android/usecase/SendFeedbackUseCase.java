/*
 * Thin wrapper over the feedback sending service: it starts sending a feedback object and reports
 * the service's in-progress flag and progress value through static service calls.
 */
package ru.telledex.android.usecase;

import android.content.Context;

import ru.telledex.android.models.json.Feedback;
import ru.telledex.android.service.FeedbackSendingService;

@SuppressWarnings("unused")
public class SendFeedbackUseCase{

    public SendFeedbackUseCase() {
    }

    public void executeUseCase(Context context, Feedback parameters){
        FeedbackSendingService.startActionSending(context, parameters);
    }

    public boolean isOnProgress(){
        return FeedbackSendingService.isInProgress();
    }

    public int getProgress(){
        return FeedbackSendingService.getProgress();
    }
}
