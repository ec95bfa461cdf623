/*
 * Monthly KPI response laid out like the daily one: categories plus a summary. Each category holds
 * per-month entries that, unlike day entries, also carry plan and predicted values as text.
 */
package ru.telledex.android.providers.kpi;

import java.util.List;

import ru.telledex.android.models.json.DefaultMstAnswer;
import ru.telledex.android.view.kpi.IKpiCategory;
import ru.telledex.android.view.kpi.IKpiPeriodData;

public class KpiMonthAnswer extends DefaultMstAnswer {
    private List<Category> categories;
    private Category summary;

    public List<? extends IKpiCategory> getCategories() {
        return categories;
    }

    public Category getSummary() {
        return summary;
    }

    public static class Category implements IKpiCategory {
        private String name;
        private List<PeriodData> months;

        @Override
        public List<? extends IKpiPeriodData> getPeriodList() {
            return months;
        }

        @Override
        public String getName() {
            return name;
        }
    }

    /**
     * Private, so code outside this class reaches month entries only through IKpiPeriodData.
     */
    private static class PeriodData implements IKpiPeriodData {
        private int month;
        private int year;
        private String fact;
        private String plan;
        private String predict;
        private String unit;
        private int progress;

        @Override
        public String getPlannedValue() {
            return plan;
        }

        @Override
        public String getRealValue() {
            return fact;
        }

        @Override
        public String getPredictValue() {
            return predict;
        }

        @Override
        public int getPercent() {
            return progress;
        }

        @Override
        public int getMonth() {
            return month;
        }

        @Override
        public int getYear() {
            return year;
        }

        /**
         * Orders by year, then month. The same month and year return 1.
         */
        @Override
        public int compareTo(IKpiPeriodData periodData) {
            if (year < periodData.getYear())
                return -1;
            if (year > periodData.getYear())
                return 1;
            if (month < periodData.getMonth())
                return -1;
            return 1;
        }

        @Override
        public String getUnit() {
            return unit;
        }

        /**
         * Month entries have no day field, so each reports day 1.
         */
        @Override
        public int getDay() {
            return 1;
        }
    }
}
