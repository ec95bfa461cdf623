/*
 * Holds one lazily created questionnaire time tracker for the whole process.
 */
package ru.telledex.android.providers;

import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executors;

import ru.telledex.android.helpers.DateTimeSynchronizer;
import ru.telledex.android.helpers.questionarytimetracking.IQuestionaryTimeTracker;
import ru.telledex.android.helpers.questionarytimetracking.QuestionaryTimeTracker;

public class TimeTrackerProvider {

    private static IQuestionaryTimeTracker questionaryTimeTrackerInstance;

    public synchronized static IQuestionaryTimeTracker provideQuestionaryTimeTracker() {
        if (questionaryTimeTrackerInstance == null) {
            // The tracker gets its own single-thread scheduler and reads time from
            // DateTimeSynchronizer instead of the device clock; synchronized creation keeps it a
            // single instance.
            questionaryTimeTrackerInstance = new QuestionaryTimeTracker(Schedulers.from(Executors.newSingleThreadScheduledExecutor()), () -> DateTimeSynchronizer.now().getMillis());
        }
        return questionaryTimeTrackerInstance;
    }

}
