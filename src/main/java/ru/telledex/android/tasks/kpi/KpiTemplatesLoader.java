/*
 * Fetches the KPI template list for one business, stores a Gson re-serialization of the parsed
 * answer in the local cache under the KPI templates key, and returns the templates; network or
 * session failures are logged and give null.
 */
package ru.telledex.android.tasks.kpi;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.io.IOException;
import java.util.ArrayList;

import ru.telledex.android.App;
import ru.telledex.android.database.CacheDataBase;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.providers.auth.errors.SessionCreateException;
import ru.telledex.android.providers.kpi.KpiTemplatesListAnswer;

/**
 * Загрузчик списка kpi шаблонов
 */
public class KpiTemplatesLoader extends AsyncTaskLoader<ArrayList<KpiTemplatesListAnswer.KpiTemplate>> {

    private long businessId;

    public KpiTemplatesLoader(Context context, long businessId) {
        super(context);
        this.businessId = businessId;
    }

    @Override
    public ArrayList<KpiTemplatesListAnswer.KpiTemplate> loadInBackground() {
        try {
            String rawData = App.network().kpiTemplates(businessId);
            KpiTemplatesListAnswer answer = App.gson().fromJson(rawData, KpiTemplatesListAnswer.class);
            // The cache is written only after a successful fetch and parse, and it holds the
            // re-serialized object rather than the raw server text.
            CacheDataBase.saveCached(CacheDataBase.CACHE_KPI_TEMPLATES, App.gson().toJson(answer));
            return answer.getTemplates();
        } catch (IOException | SessionCreateException e) {
            Logger.exception(KpiTemplatesLoader.class, e);
        }
        return null;
    }
}
