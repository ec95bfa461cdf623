/*
 * Lists the display states the presenter can request: full-screen or floating errors, an empty
 * message, a progress indicator and the order list.
 */
package android.telledex.ru.ordermodule.ui.history;

import android.telledex.ru.ordermodule.models.HistoricalOrder;
import android.telledex.ru.ordermodule.ui.BaseView;

import java.util.List;

public interface OrdersHistoryView extends BaseView {
    void showError();

    void showFloatingError();

    void showSessionError();

    void showFloatingSessionError();

    void showEmpty();

    void showProgress();

    void hideProgress();

    void showHistory(List<HistoricalOrder> history);
}
