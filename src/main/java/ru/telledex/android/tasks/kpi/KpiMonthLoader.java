/*
 * Loads month-by-month KPI data for a trade point over a date range, copies the categories into a
 * new list with the summary category at index 0, and sorts each category's period list in place by
 * the periods' natural order.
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
import ru.telledex.android.providers.kpi.KpiMonthAnswer;
import ru.telledex.android.view.kpi.IKpiCategory;

/**
 * Загрузчик списка категорий по месяцу (ТТ)
 */
public class KpiMonthLoader extends KpiPeriodLoader<List<IKpiCategory>> {

    public KpiMonthLoader(Context context, long kpiTemplateId, String externalId, DateTime startDate, DateTime endDate) {
        super(context, kpiTemplateId, externalId, startDate, endDate);
    }

    @Override
    protected List<IKpiCategory> fetchResult() throws IOException, SessionCreateException {
        String rawData = App.network().kpiMonthByTradePoint(kpiTemplateId, externalId, startDate, endDate);
        KpiMonthAnswer answer = App.gson().fromJson(rawData, KpiMonthAnswer.class);
        List<IKpiCategory> kpiCategories = new ArrayList<>(answer.getCategories());
        kpiCategories.add(0, answer.getSummary());  //добавляем итоговую категорию
        for (IKpiCategory category : kpiCategories) {
            // Unlike the day loader, no maximum value is computed here; the sort only needs the
            // period entries to be mutually comparable.
            Collections.sort(category.getPeriodList());
        }
        return kpiCategories;
    }
}
