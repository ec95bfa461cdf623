/*
 * Fetches the KPI content type for one user on a loader background thread: the network layer
 * returns JSON text, Gson maps it to an answer object, and the content type inside that answer is
 * returned.
 */
package ru.telledex.android.tasks.kpi;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.io.IOException;

import ru.telledex.android.App;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.providers.auth.errors.SessionCreateException;
import ru.telledex.android.providers.kpi.KpiContentType;
import ru.telledex.android.providers.kpi.KpiContentTypeAnswer;

public class KpiContentTypeLoader extends AsyncTaskLoader<KpiContentType> {

    /**
     * Set only by the constructor and passed unchanged to the network request.
     */
    private long userId;

    public KpiContentTypeLoader(Context context, long userId) {
        super(context);
        this.userId = userId;
    }

    @Override
    public KpiContentType loadInBackground() {
        try {
            String rawData = App.network().kpiContent(userId);
            KpiContentTypeAnswer answer = App.gson().fromJson(rawData, KpiContentTypeAnswer.class);
            return answer.getContentType();
        } catch (IOException | SessionCreateException e) {
            Logger.exception(KpiContentTypeLoader.class, e);
        }
        // Reached only after a logged network or session failure, so the loader then yields null.
        return null;
    }
}
