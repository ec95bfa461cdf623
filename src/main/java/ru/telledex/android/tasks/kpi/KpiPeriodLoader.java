package ru.telledex.android.tasks.kpi;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.io.IOException;
import java.util.List;

import org.joda.time.DateTime;

import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.providers.auth.errors.SessionCreateException;

/**
 * Базовый загрузчик списка категорий по различным периодам (день и месяц)
 * Периоды определяются типом аргумента {@link Result}, поэтому метод
 * {@link KpiPeriodLoader#fetchResult()} должен возвращать тип {@link Result}.
 */
public abstract class KpiPeriodLoader<Result extends List> extends AsyncTaskLoader<Result> {

    protected final long kpiTemplateId;
    protected final String externalId;
    protected final DateTime startDate;
    protected final DateTime endDate;

    public KpiPeriodLoader(Context context, long kpiTemplateId, String externalId, DateTime startDate, DateTime endDate) {
        super(context);
        this.kpiTemplateId = kpiTemplateId;
        this.externalId = externalId;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    public Result loadInBackground() {
        try {
            // Unlike the other loaders, every Exception is caught here, including parse errors and
            // null answers, so any failure is logged and yields null.
            return fetchResult();
        } catch (Exception e) {
            Logger.exception(KpiPeriodLoader.class, e);
        }
        // Null is the only failure signal the caller receives.
        return null;
    }

    /**
     * Получить экземпляр {@link Result} в качестве результата загрузки данных.
     *
     * @return экземпляр {@link Result}
     * @throws IOException            в случае проблемы с сетью
     * @throws SessionCreateException в случае проблемы с сессией пользователя
     */
    protected abstract Result fetchResult() throws IOException, SessionCreateException;

}
