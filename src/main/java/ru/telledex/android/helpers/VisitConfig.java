/*
 * Supplies visit settings. Pausing a visit and requiring a photo report depend only on the app
 * being the merch flavor. Photo-report and order permissions come from the last cached
 * authorization session, the nearby radius comes from user options, and the entrance photo time is
 * fixed at five minutes.
 */
package ru.telledex.android.helpers;

import ru.telledex.android.App;
import ru.telledex.android.providers.auth.Authorization;

public class VisitConfig implements IVisitConfig {

    @Override
    public boolean isPauseVisitAvailable() {

        // only merch
        return App.getInstance().isMerchFlavor();
    }

    @Override
    public int getNearbyRadiusInMeters() {

        return UserOptions.getInstance().getNearbyRaduisInMeters();
    }

    @Override
    public boolean isPhotoReportAllowed() {

        return Authorization.getLastCachedSession().isOptionalPhotoReportAllowed();
    }

    @Override
    public boolean isIsPhotoReportRequired() {

        // only merch
        return App.getInstance().isMerchFlavor();
    }

    @Override
    public boolean isOrderAllowed() {

        return Authorization.getLastCachedSession().isOrderAllowed();
    }

    @Override
    public int getEntrancePhotoTimeMinutes() {

        return 5;
    }
}
