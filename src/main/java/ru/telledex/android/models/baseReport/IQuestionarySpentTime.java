package ru.telledex.android.models.baseReport;

import android.os.Parcelable;

import java.util.List;

import ru.telledex.android.providers.TimeProvider;

/**
 * Tracks the time spent filling each questionary.
 */
public interface IQuestionarySpentTime extends Parcelable {
    /**
     * Начинаем отслеживание времени заполнения анкеты, каждой анкете
     * свое время
     */
    void startTracking(int questionaryIndex, TimeProvider timeProvider);

    /**
     * Завершаем отслеживание данных
     */
    void stopTracking(TimeProvider timeProvider);

    /**
     * Получаем все данные по работе с отслеживанием времени
     * заполнения анкет
     */
    List<Long> getDurations();
}
