/*
 * Adds up the time spent on each questionary of a visit, with one running total per questionary
 * index and at most one questionary timed at a time. startTracking closes the open interval, adds
 * it to that index's total and opens a new one. stopTracking closes the interval and leaves
 * nothing tracked. Times come from the injected TimeProvider, and the totals, current index and
 * start time all survive parceling.
 */
package ru.telledex.android.models.baseReport;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.telledex.android.providers.TimeProvider;

public class QuestionarySpentTime implements IQuestionarySpentTime {
    /**
     * Marks that no questionary is being timed; valid indexes are 0 or more.
     */
    private static final int EMPTY_QUESTIONARY_INDEX = -1;

    private int currentQuestionaryIndex = EMPTY_QUESTIONARY_INDEX;
    private List<Long> durations;
    private long startTime;

    /**
     * Every total starts at zero, and the list is a mutable copy so that set can update single
     * slots.
     */
    private QuestionarySpentTime(int size) {
        this.durations = new ArrayList<>(Collections.nCopies(size, 0L));
    }

    /**
     * Creates one slot per questionary of the visit and starts timing the given index right away
     * if it is in range.
     */
    public static QuestionarySpentTime createByVisit(IVisit visit, int currentQuestionaryIndex, TimeProvider timeProvider) {
        int size = visit.getQuestionaries().size();

        QuestionarySpentTime object = new QuestionarySpentTime(size);
        object.startTracking(currentQuestionaryIndex, timeProvider);
        return object;
    }

    @Override
    public void startTracking(int currentQuestionaryIndex, TimeProvider timeProvider) {
        // Switching questionaries closes the previous interval first, so elapsed time is neither
        // lost nor counted twice.
        if (isStarted()) {
            stopTracking(timeProvider);
        }

        // An index outside 0..size-1 leaves tracking stopped, because the current one was already
        // stopped above.
        boolean isIndexCorrect = (currentQuestionaryIndex >= 0) && (currentQuestionaryIndex <= durations.size() - 1);
        if (!isIndexCorrect) {
            return;
        }

        this.currentQuestionaryIndex = currentQuestionaryIndex;
        this.startTime = timeProvider.currentTimeMillis();
    }

    @Override
    public void stopTracking(TimeProvider timeProvider) {
        if (!isStarted()) {
            return;
        }

        stopCurrent(timeProvider);
        currentQuestionaryIndex = EMPTY_QUESTIONARY_INDEX;
        startTime = 0;
    }

    @Override
    public List<Long> getDurations() {
        return durations;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.currentQuestionaryIndex);
        dest.writeLongArray(getDurationsArray());
        // startTime is kept, so a restored object that was still timing keeps counting from the
        // original start, including the time spent parceled.
        dest.writeLong(this.startTime);
    }

    private QuestionarySpentTime(Parcel in) {
        this.currentQuestionaryIndex = in.readInt();
        this.durations = readDurations(in);
        this.startTime = in.readLong();
    }

    private boolean isStarted() {
        return currentQuestionaryIndex != EMPTY_QUESTIONARY_INDEX;
    }

    /**
     * Adds now minus startTime to the current slot. For example, started at 1000 and stopped at
     * 4000, a slot holding 500 becomes 3500.
     */
    private void stopCurrent(TimeProvider timeProvider) {
        long currentTimeMillis = timeProvider.currentTimeMillis();
        long delta = currentTimeMillis - startTime;

        long time = durations.get(currentQuestionaryIndex);
        time = time + delta;
        durations.set(currentQuestionaryIndex, time);
    }

    /**
     * Unboxes the totals into a long[] for Parcel.writeLongArray; readDurations turns the array
     * back into a list in the same order.
     */
    private long[] getDurationsArray() {
        long[] array = new long[durations.size()];
        int i = 0;
        for (Long duration : durations) {
            array[i] = duration;
            i++;
        }
        return array;
    }

    private List<Long> readDurations(Parcel in) {
        List<Long> result = new ArrayList<>();
        long[] array = in.createLongArray();
        for (long item : array) {
            result.add(item);
        }
        return result;
    }

    public static final Parcelable.Creator<QuestionarySpentTime> CREATOR = new Parcelable.Creator<QuestionarySpentTime>() {
        public QuestionarySpentTime createFromParcel(Parcel source) {
            return new QuestionarySpentTime(source);
        }

        public QuestionarySpentTime[] newArray(int size) {
            return new QuestionarySpentTime[size];
        }
    };
}
