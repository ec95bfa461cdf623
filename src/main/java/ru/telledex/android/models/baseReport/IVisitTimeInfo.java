package ru.telledex.android.models.baseReport;

import android.os.Parcelable;

import org.joda.time.DateTime;

/**
 * Visit timing used by IVisit; implementations count at most two visits.
 */
public interface IVisitTimeInfo extends Parcelable {
    /**
     * Старт посещения
     */
    void start();

    /**
     * Создать принудительную паузу
     */
    void pause();

    /**
     * Получаем количество минут потраченное на дорогу
     */
    int getTravelTimeMinutes();

    /**
     * Получаем количество минут потраченное на первый визит
     */
    int getFirstVisitTimeMinutes();

    /**
     * Есть ли время, потраченное на дорогу
     *
     * @return true если время получено
     */
    boolean hasTravelTime();

    /**
     * Создать автоматическую паузу
     */
    void autoPause();

    /**
     * Проверяет не просрочен ли визит
     */
    boolean isOld();

    /**
     * Поддерживается ли пауза
     */
    boolean isPauseSupported();

    void setStarted(DateTime startDate);

    DateTime getStarted();

    void setPaused(DateTime pauseDate);

    DateTime getPaused();

    void setResumed(DateTime resumedDate);

    DateTime getResumed();

    DateTime getFinished();

    /**
     * Завершен ли визит
     */
    boolean isFinished();

    /**
     * Время первого посещения
     *
     * @return оличество милисекунд
     */
    long getFirstVisitTimeMilisec();

    /**
     * Время перемещения с окончания визита до текущего момента
     */
    long calculateMovementTimeFromNow();

    /**
     * Количество посещений
     */
    int getVisitCount();
}
