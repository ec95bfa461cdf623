/*
 * Runs questionary time recording and stopping as static ReportDataBase calls on the injected
 * scheduler rather than the calling thread. Both methods pass the same injected TimeProvider to
 * the database and return at once, without waiting for the work.
 */
package ru.telledex.android.helpers.questionarytimetracking;

import io.reactivex.Completable;
import io.reactivex.Scheduler;

import ru.telledex.android.database.ReportDataBase;
import ru.telledex.android.models.baseReport.IVisit;
import ru.telledex.android.providers.TimeProvider;

public class QuestionaryTimeTracker implements IQuestionaryTimeTracker {
    private final Scheduler executionScheduler;
    private final TimeProvider timeProvider;

    public QuestionaryTimeTracker(Scheduler executionScheduler, TimeProvider timeProvider) {
        this.executionScheduler = executionScheduler;
        this.timeProvider = timeProvider;
    }

    @Override
    public void trackTime(IVisit visit, int questionaryIndex) {
        // fromAction defers the database call until subscribe(), so it runs on executionScheduler;
        // the caller gets no completion signal.
        Completable.fromAction(() -> {
            ReportDataBase.trackQuestionaryTime(visit, questionaryIndex, timeProvider);
        }).subscribeOn(executionScheduler).subscribe();
    }

    @Override
    public void stopTimeTracking() {
        // Also runs asynchronously on the same scheduler.
        Completable.fromAction(() -> {
            ReportDataBase.stopQuestionaryTimeTracking(timeProvider);
        }).subscribeOn(executionScheduler).subscribe();
    }
}
