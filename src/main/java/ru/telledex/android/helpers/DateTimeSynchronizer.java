package ru.telledex.android.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import ru.telledex.android.App;
import ru.telledex.android.helpers.logs.Logger;

/**
 * Синхронизация с сервером — запоминаем время, полученное с сервера, и время устройства в этот момент,
 * а затем сдвигаем текущее время устройства на разницу между ними.
 */

public final class DateTimeSynchronizer {

    private static final String PREFERENCES_DATE_TIME = "preferences_server_date";
    private static final String SERVER_DATE_TIME = "server_date_time";
    private static final String DEVICE_DATE_TIME = "device_date_time";
    private static final String ELAPSED_BOOT_TIME = "elapsed_boot_time";
    private static final String POWER_OFF_TIME = "power_off_time";
    private static final DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ");


    private DateTimeSynchronizer() {
    }

    /**
     * Определение разницы между временем на девайсе в момент загрузке с сервера времени
     * (DEVICE_DATE) и временем сервера (SERVER_DATE). Дальше берем девайс-время в текущий момент и
     * добавляем разницу.
     *
     * @return разница между временем на устройстве в момент загрузки сервер-времени и самим сервер-временем
     */
    private static synchronized Duration getServerDeviceShift() {
        SharedPreferences sharedPref = App.getInstance().getApplicationContext().getSharedPreferences(
                PREFERENCES_DATE_TIME, Context.MODE_PRIVATE);

        // The stored values default to the current device time, so before any anchor exists the
        // shift is zero and now() returns plain device time.
        long currentdeviceDateTime = getCurrentDateTime().getMillis();
        long serverDateTime = sharedPref.getLong(SERVER_DATE_TIME, currentdeviceDateTime);
        long deviceDateTime = sharedPref.getLong(DEVICE_DATE_TIME, currentdeviceDateTime);

        // (serverDateTime - deviceDateTime)
        return new Duration(deviceDateTime, serverDateTime);
    }

    /**
     * В преференсах устанавливаем время сервера и время устройства в момент записи в преференсы
     */
    public static synchronized void setServerDateTimeAnchor(@NonNull DateTime newServerDateTime) {
        SharedPreferences sharedPref = App.getInstance().getApplicationContext().getSharedPreferences(
                PREFERENCES_DATE_TIME, Context.MODE_PRIVATE);
        // Device time and boot-elapsed time are saved together with the server time, and any
        // earlier power-off gap is dropped, so the next re-anchor counts only time after this
        // save.
        sharedPref.edit()
                .putLong(SERVER_DATE_TIME, newServerDateTime.getMillis())
                .putLong(DEVICE_DATE_TIME, getCurrentDateTime().getMillis())
                .putLong(ELAPSED_BOOT_TIME, getElapsedRealTime())
                .remove(POWER_OFF_TIME)
                .apply();

        String serverDateTimeFormatted = formatter.print(newServerDateTime);
        String deviceDateTimeFormatted = formatter.print(getCurrentDateTime());
        Logger.info(DateTimeSynchronizer.class, "Серверное время обновлено: "
                + serverDateTimeFormatted + ". Время на устройстве: " + deviceDateTimeFormatted);
    }

    /**
     * Пересчитываем сохранённое серверное время с учётом времени, прошедшего с момента загрузки
     * устройства, и времени в выключенном состоянии
     */
    public static synchronized void setDeviceDateTimeAnchor() {
        SharedPreferences sharedPref = App.getInstance().getApplicationContext().getSharedPreferences(
                PREFERENCES_DATE_TIME, Context.MODE_PRIVATE);

        // Zero means no boot anchor was ever saved; below, that turns the elapsed interval into
        // zero.
        long elapsedBootTime = sharedPref.getLong(ELAPSED_BOOT_TIME, 0);
        long currentElapsed = getElapsedRealTime();
        // Время с момента включения меньше сохранённого - устройство перезагружалось, а setBootAnchor не вызывался
        if (currentElapsed < elapsedBootTime) {
            App.getAnalytics().logRebootEventWasNotCalled();
            Logger.info(DateTimeSynchronizer.class, "Событие загрузки устройства не было вызвано после включения.");
            DateTimeSynchronizer.setBootAnchor();
            // Both values are read again, because setBootAnchor has just overwritten the boot
            // anchor and the power-off time.
            elapsedBootTime = sharedPref.getLong(ELAPSED_BOOT_TIME, 0);
            currentElapsed = getElapsedRealTime();
        }
        long powerOffDuration = sharedPref.getLong(POWER_OFF_TIME, 0);
        long currentdeviceDateTime = getCurrentDateTime().getMillis();
        long serverDateTime = sharedPref.getLong(SERVER_DATE_TIME, currentdeviceDateTime);
        DateTime newServerDateTime = new DateTime(serverDateTime);
        // Example: boot anchor 10 000 ms, now 70 000 ms, power-off 5 000 ms gives 65 000 ms added
        // to the stored server time.
        Duration aboutDuration = new Duration(elapsedBootTime == 0 ? currentElapsed : elapsedBootTime, currentElapsed);
        aboutDuration = aboutDuration.withDurationAdded(powerOffDuration, 1);
        // A negative total is dropped; withDurationAdded treats a null duration as no change, so
        // the server time is never moved backwards.
        if (aboutDuration.getMillis() < 0) {
            aboutDuration = null;
        }
        newServerDateTime = newServerDateTime.withDurationAdded(aboutDuration, 1);
        // Re-anchoring also replaces the device time and boot anchor, so the next call counts
        // elapsed time from this point.
        setServerDateTimeAnchor(newServerDateTime);
        Logger.info(DateTimeSynchronizer.class, String.format("Сервер обновлен %s [разница с устройством " +
                        "(сек): %d]. Начало загрузки: %d, окончание: %d, время в выключенном состоянии %d",
                formatter.print(newServerDateTime),
                getServerDeviceShift().getStandardSeconds(),
                elapsedBootTime,
                currentElapsed,
                powerOffDuration));
    }

    private static DateTime getCurrentDateTime() {
        return DateTime.now();
    }

    private static long getElapsedRealTime() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * должно вызываться по событию загрузки устройства. Если после включения телефона этот метод не
     * был вызван, необходимо его вызвать вручную
     */
    public static void setBootAnchor() {
        SharedPreferences sharedPref = App.getInstance().getApplicationContext().getSharedPreferences(
                PREFERENCES_DATE_TIME, Context.MODE_PRIVATE);
        long lastDeviceDate = sharedPref.getLong(DateTimeSynchronizer.DEVICE_DATE_TIME, 0);
        long offTime = 0;
        if (lastDeviceDate > 0) {
            // The power-off gap is measured from the device time saved at the last anchor. A
            // device clock moved backwards gives a negative value, which is stored as zero.
            offTime = getCurrentDateTime().getMillis() - lastDeviceDate;
        }
        Logger.info(DateTimeSynchronizer.class, "время в выключенном состоянии (мс): " + Long.toString(offTime));
        sharedPref.edit().putLong(ELAPSED_BOOT_TIME, getElapsedRealTime())
                .putLong(POWER_OFF_TIME, offTime > 0 ? offTime : 0).apply();
    }

    /**
     * Метод вернет время устройства, сдвинутое на разницу с временем сервера
     * */
    public static DateTime now() {
        // Uses the wall clock plus the saved shift, so a manual change to the device clock moves
        // the result until the next anchor.
        DateTime synchronizedDateTime = getCurrentDateTime().withDurationAdded(getServerDeviceShift(), 1);
        return synchronizedDateTime;
    }

    /**
     * вывод в логи времени сдвига
     * */
    public static void logTimeShift(){
        long timeShift =    getServerDeviceShift().getMillis();
        Logger.info(DateTimeSynchronizer.class, "разница между временем сервера и устройства (мс): " +
                Long.toString(timeShift));
    }
}
