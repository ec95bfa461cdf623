/*
 * Fetches the trade points available for a KPI template and user, parses the JSON with Gson and
 * returns them in their natural sort order; network or session failures are logged and the loader
 * yields null.
 */
package ru.telledex.android.tasks.kpi;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import ru.telledex.android.App;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.providers.auth.errors.SessionCreateException;
import ru.telledex.android.providers.kpi.KpiTradePointsListAnswer;

public class KpiTradePointsLoader extends AsyncTaskLoader<List<KpiTradePointsListAnswer.TradePoint>> {

    /**
     * Both ids are passed, template first, to the trade point request.
     */
    private final long templateId;
    private final long userId;

    public KpiTradePointsLoader(Context context, long templateId, long userId) {
        super(context);
        this.templateId = templateId;
        this.userId = userId;
    }

    @Override
    public List<KpiTradePointsListAnswer.TradePoint> loadInBackground() {
        try {
            String rawData = App.network().kpiTradePoints(templateId, userId);
            KpiTradePointsListAnswer answer = App.gson().fromJson(rawData, KpiTradePointsListAnswer.class);
            List<KpiTradePointsListAnswer.TradePoint> tradePoints = answer.getTradePoints();
            // Sorts the answer's own list in place, so the returned list is the same object that
            // the answer holds.
            Collections.sort(tradePoints);
            return tradePoints;
        } catch (IOException | SessionCreateException e) {
            Logger.exception(KpiTradePointsLoader.class, e);
        }
        return null;
    }
}
