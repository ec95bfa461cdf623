/*
 * Contract for recording and stopping time spent on a visit's questionary.
 */
package ru.telledex.android.helpers.questionarytimetracking;

import ru.telledex.android.models.baseReport.IVisit;

public interface IQuestionaryTimeTracker {
    void trackTime(IVisit visit, int questionaryIndex);

    void stopTimeTracking();
}
