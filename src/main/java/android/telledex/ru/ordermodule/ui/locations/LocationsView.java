/*
 * Display contract the presenter drives: a location list, an empty state, a progress indicator,
 * and full-screen or floating forms of general and session errors.
 */
package android.telledex.ru.ordermodule.ui.locations;

import android.telledex.ru.ordermodule.models.Location;
import android.telledex.ru.ordermodule.ui.BaseView;

import java.util.List;

public interface LocationsView extends BaseView{
    void showLocations(List<Location> locations);
    void showProgress();
    void hideProgress();
    void showError();
    void showSessionError();
    void showEmpty();
    void showFloatingError();
    void showFloatingSessionError();
}
