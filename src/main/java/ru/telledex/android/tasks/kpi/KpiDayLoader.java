/*
 * Loads day-by-day KPI data for a trade point over a date range and prepares it for display: the
 * summary category is placed first, each category's periods are sorted, and every period gets its
 * category's largest absolute value. Failures thrown here are logged by the base loader's
 * loadInBackground, which then returns null.
 */
package ru.telledex.android.tasks.kpi;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

import ru.telledex.android.App;
import ru.telledex.android.providers.auth.errors.SessionCreateException;
import ru.telledex.android.providers.kpi.KpiDayAnswer;
import ru.telledex.android.view.kpi.IKpiCategory;
import ru.telledex.android.view.kpi.IKpiPeriodData;

/**
 * Загрузчик списка категорий по дню (ТТ)
 */
public class KpiDayLoader extends KpiPeriodLoader<List<IKpiCategory>> {

    public KpiDayLoader(Context context, long kpiTemplateId, String externalId, DateTime startDate, DateTime endDate) {
        super(context, kpiTemplateId, externalId, startDate, endDate);
    }

    @Override
    protected List<IKpiCategory> fetchResult() throws IOException, SessionCreateException {
        String rawData = App.network().kpiDayByTradePoint(kpiTemplateId, externalId, startDate, endDate);
        KpiDayAnswer answer = App.gson().fromJson(rawData, KpiDayAnswer.class);
        // The categories are copied into a new ArrayList, so inserting the summary does not change
        // the answer's own list.
        List<IKpiCategory> kpiCategories = new ArrayList<>(answer.getCategories());
        kpiCategories.add(0, answer.getSummary());  //добавляем итоговую категорию
        for (IKpiCategory category : kpiCategories) {
            Collections.sort(category.getPeriodList());

            //выясняем максимальное значение
            int max = 0;
            for (IKpiPeriodData data : category.getPeriodList()) {
                // Absolute values are compared starting from 0, so values 5, -12 and 8 give 12; an
                // empty period list leaves 0.
                max = Math.max(Math.abs(((KpiDayAnswer.PeriodData)data).getValue()), max);
            }
            //рассчитываем процентное значение для текущей категории
            for (IKpiPeriodData data : category.getPeriodList()) {
                ((KpiDayAnswer.PeriodData)data).setPercent(max);
            }
        }
        return kpiCategories;
    }
}
