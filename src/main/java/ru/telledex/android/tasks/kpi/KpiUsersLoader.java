/*
 * Fetches the users tied to a KPI template for a given user, sorts the answer's user list in place
 * and returns the whole answer object rather than only the list; network or session failures are
 * logged and give null.
 */
package ru.telledex.android.tasks.kpi;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.io.IOException;
import java.util.Collections;

import ru.telledex.android.App;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.providers.auth.errors.SessionCreateException;
import ru.telledex.android.providers.kpi.KpiUsersAnswer;

public class KpiUsersLoader extends AsyncTaskLoader<KpiUsersAnswer> {

    private final long templateId;
    private final long userId;

    public KpiUsersLoader(Context context, long templateId, long userId) {
        super(context);
        this.templateId = templateId;
        this.userId = userId;
    }

    @Override
    public KpiUsersAnswer loadInBackground() {
        try {
            String rawData = App.network().kpiUsers(templateId, userId);
            KpiUsersAnswer answer = App.gson().fromJson(rawData, KpiUsersAnswer.class);
            // Sorting changes the list inside the answer, so callers receive the users already
            // ordered.
            Collections.sort(answer.getUsers());
            return answer;
        } catch (IOException | SessionCreateException e) {
            Logger.exception(KpiUsersLoader.class, e);
        }
        return null;
    }

}
