/*
 * Records the timestamps of a visit (start, pause, resume, finish) and the travel time before up
 * to two visits, and derives report age and movement time from them. "Now" comes from a
 * synchronizer that is created lazily with a default unless one is injected. start and
 * setMovementTime choose their branch by visitCount, which this class changes only when restoring
 * from a parcel. State is parcelled in a fixed order, and the synchronizer is not written, so a
 * restored object recreates it on first use.
 */
package ru.telledex.android.models.baseReport;

import android.os.Parcel;
import android.os.Parcelable;

import org.joda.time.DateTime;
import org.joda.time.Interval;

import ru.telledex.android.helpers.DateTimeSynchronizer;
import ru.telledex.android.helpers.FlavorUtils;
import ru.telledex.android.helpers.IDateTimeSynchronizer;
import ru.telledex.android.helpers.logs.Logger;

abstract class AbstractVisitTimeInfo implements IVisitTimeInfo, Parcelable {

    public static final int MAX_VISIT_COUNT = 2;

    /**
     * Logs are tagged with VisitTimeInfo whichever subclass writes them.
     */
    private static final Class TAG = VisitTimeInfo.class;

    /**
     * Сколько посещений уже было
     */
    int visitCount = 0;

    /**
     * Время старта визита
     */
    private DateTime startDate;

    /**
     * Время приостановки работы
     */
    private DateTime pausedDate;

    /**
     * Время возвобновления работы
     */
    private DateTime resumedDate;

    /**
     * Время завершения визита
     */
    private DateTime finishDate;

    /**
     * Время первого посещения в милисекундах
     */
    long firstVisitTimeMilisec;

    /**
     * Время, потраченное сотрудником на дорогу перед вторым посещением в милисекундах
     */
    private long secondTravelTimeMilisec;

    /**
     * Время, потраченное сотрудником на дорогу перед первым посещением в милисекундах
     */
    private long firstTravelTimeMilisec;

    private IDateTimeSynchronizer dateTimeSynchronizer;

    /**
     * Uses the local clock, not the synchronizer. start overwrites this on the first visit.
     */
    AbstractVisitTimeInfo() {
        startDate = new DateTime();
    }

    /**
     * The reads must mirror writeToParcel: four Serializable dates, the count, then three longs.
     */
    AbstractVisitTimeInfo(Parcel in) {
        startDate = (DateTime) in.readSerializable();
        pausedDate = (DateTime) in.readSerializable();
        resumedDate = (DateTime) in.readSerializable();
        finishDate = (DateTime) in.readSerializable();

        visitCount = in.readInt();

        firstVisitTimeMilisec = in.readLong();
        secondTravelTimeMilisec = in.readLong();
        firstTravelTimeMilisec = in.readLong();
    }

    @Override
    public void start() {
        // The first start sets startDate, and later starts only record a resume. visitCount is not
        // incremented here.
        if (visitCount == 0) {
            startDate = getDateTimeSynchronizer().now();
            Logger.info(TAG, "Старт визита в: " + startDate);
        } else {
            resumedDate = getDateTimeSynchronizer().now();
            Logger.info(TAG, "Продолжение визита после приостановки в: " + resumedDate);
        }
    }

    /**
     * Joda's Interval throws when the end is before the start, for example after the synchronized
     * clock moves back. The fallback is then a zero-length interval at startDate.
     */
    Interval getReportTime() {
        DateTime finishDate = getDateTimeSynchronizer().now();
        try {
            return new Interval(startDate, finishDate);
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "start: " + startDate + ", finish: " + finishDate);
            return new Interval(startDate, startDate);
        }
    }

    public void finish() {
        finishDate = getDateTimeSynchronizer().now();
        Logger.info(TAG, "Визит завершен в: " + finishDate);
        // A finish earlier than the start is replaced by the start plus 600000 ms, which is ten
        // minutes.
        if (finishDate.isBefore(startDate)) {
            finishDate = startDate.withDurationAdded(1000 * 60 * 10, 1);
        }
    }

    @Override
    public boolean isFinished() {
        return finishDate != null;
    }

    /**
     * Переводим милисекунды в
     * минуты такие что если кол-во
     * секунд превышает десять то округляем в сторону единицы
     */
    protected int toMinutes(long milis) {
        // Example: 130000 ms is 130 s, which is 2 min 10 s and gives 2. 131000 ms is 2 min 11 s
        // and rounds up to 3. Only leftover seconds above ten add a minute.
        int timeSec = (int) (milis / 1000);
        int onlyMinutes = timeSec / 60;
        int onlySec = timeSec % 60;

        if (onlySec > 10) {
            onlyMinutes++;
        }

        return onlyMinutes;
    }

    @Override
    public int getTravelTimeMinutes() {
        return toMinutes(firstTravelTimeMilisec + secondTravelTimeMilisec);
    }

    @Override
    public boolean hasTravelTime() {
        // setMovementTime stores at least 1 ms, so this is true after any call to it in the first
        // two visits.
        return (firstTravelTimeMilisec + secondTravelTimeMilisec) > 0;
    }

    @Override
    public void setStarted(DateTime startDate) {
        this.startDate = startDate;
    }

    @Override
    public DateTime getStarted() {
        return startDate;
    }

    @Override
    public void setPaused(DateTime pausedDate) {
        this.pausedDate = pausedDate;
    }

    @Override
    public DateTime getPaused() {
        return pausedDate;
    }

    @Override
    public void setResumed(DateTime resumedDate) {
        this.resumedDate = resumedDate;
    }

    @Override
    public DateTime getResumed() {
        return resumedDate;
    }

    @Override
    public DateTime getFinished() {
        return finishDate;
    }

    @Override
    public boolean isOld() {
        Interval reportTime = getReportTime();
        long millis = reportTime.toDurationMillis();
        // If the flavor returned 24 hours, the limit would be 86,400,000 ms of time since
        // startDate.
        long maxMillis = FlavorUtils.getReportLivingHours() * 60 * 60 * 1000;
        return millis > maxMillis;
    }

    /**
     * Restoring clears finishDate, so isFinished is false for a restored visit even if it was
     * finished when saved.
     */
    AbstractVisitTimeInfo(Parcel in, boolean isRestore) {
        this(in);
        // При восстановлении finishDate сбрасывается
        if (isRestore) {
            finishDate = null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(startDate);
        dest.writeSerializable(pausedDate);
        dest.writeSerializable(resumedDate);
        dest.writeSerializable(finishDate);

        dest.writeInt(visitCount);

        dest.writeLong(firstVisitTimeMilisec);
        dest.writeLong(secondTravelTimeMilisec);
        dest.writeLong(firstTravelTimeMilisec);
    }

    @Override
    public long calculateMovementTimeFromNow() {
        // The starting point is the finish time if finished. Otherwise it is start plus the
        // recorded first visit time. Failing that, it is start plus the elapsed time capped at
        // FIRST_VISIT_TIME_DEFAULT.
        DateTime from;
        if (isFinished()) {
            from = finishDate;
        } else {
            if (firstVisitTimeMilisec > 0) {
                from = startDate.withDurationAdded(firstVisitTimeMilisec, 1);
            } else {
                long duration = getReportTime().toDurationMillis();
                from = startDate.withDurationAdded(
                        Math.min(duration, VisitConstants.FIRST_VISIT_TIME_DEFAULT)
                        , 1);
            }
        }
        DateTime to = getDateTimeSynchronizer().now();
        try {
            return new Interval(from, to).toDurationMillis();
        } catch (IllegalArgumentException e) {
            Logger.info(TAG, "movement info: " + e.getMessage());
            // A start point later than now gives 0 instead of an exception.
            return 0;
        }
    }

    public void setMovementTime(IVisit lastVisit) {
        long time = 0;
        if (lastVisit != null) {
            // With no previous visit, the time stays 0 and then becomes 1.
            time = lastVisit.getVisitTimeInfo().calculateMovementTimeFromNow();
        }
        //Минимальное значение времени в пути
        time = time == 0 ? 1 : time;
        //Расчитываем все за два посещения
        if (visitCount == 0) {
            firstTravelTimeMilisec = time;
        } else if (visitCount == 1) {
            secondTravelTimeMilisec = time;
        }
    }

    IDateTimeSynchronizer getDateTimeSynchronizer() {
        if (dateTimeSynchronizer == null) {
            // The default logs the current time shift and then reads the shared synchronized
            // clock.
            dateTimeSynchronizer = new IDateTimeSynchronizer() {
                @Override
                public DateTime now() {
                    DateTimeSynchronizer.logTimeShift();
                    return DateTimeSynchronizer.now();
                }
            };
        }
        return dateTimeSynchronizer;
    }

    void setDateTimeSynchronizer(IDateTimeSynchronizer dateTimeSynchronizer) {
        this.dateTimeSynchronizer = dateTimeSynchronizer;
        // Passing null falls back to the lazily created default, because the getter sees the field
        // as null.
        if (this.dateTimeSynchronizer == null) {
            this.dateTimeSynchronizer = getDateTimeSynchronizer();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
