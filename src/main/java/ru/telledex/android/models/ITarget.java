package ru.telledex.android.models;

import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

/**
 * A visit target, a trade point shown in lists and on the map.
 */
public interface ITarget extends Parcelable {

    /**
     * Возвращает идентификатор базы данных для торговой точки
     */
    long getTradePointId();

    String getExternalId();

    /**
     * One of the PlannedStatusConstants values.
     */
    int getVisualStatus();

    boolean isFinished();

    boolean isPlanned();

    String getName();

    /**
     * Дата планирования для цели визита
     */
    String getDate();

    /**
     * Адрес торговой точки
     */
    String getAddress();

    /**
     * Местоположение торговой точки
     */
    LatLng getLocation();
}
