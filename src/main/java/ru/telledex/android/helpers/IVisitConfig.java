/*
 * Read-only visit settings: flags for what a visit may contain or do, a radius in meters and a
 * time in minutes.
 */
package ru.telledex.android.helpers;

public interface IVisitConfig {

    boolean isIsPhotoReportRequired();

    boolean isPhotoReportAllowed();

    boolean isOrderAllowed();

    boolean isPauseVisitAvailable();

    int getNearbyRadiusInMeters();


    /**
     * Показывать фото торговой точки в минутах
     */
    int getEntrancePhotoTimeMinutes();


}
