/*
 * Daily KPI response: a list of named categories plus a summary category, each holding per-day
 * entries. The entries are exposed through the IKpiCategory and IKpiPeriodData interfaces, which
 * the month response's types also implement.
 */
package ru.telledex.android.providers.kpi;

import java.util.List;
import java.util.Random;

import ru.telledex.android.models.json.DefaultMstAnswer;
import ru.telledex.android.view.kpi.IKpiCategory;
import ru.telledex.android.view.kpi.IKpiPeriodData;

public class KpiDayAnswer extends DefaultMstAnswer {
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
        private List<PeriodData> days;

        @Override
        public String getName() {
            return name;
        }

        @Override
        public List<? extends IKpiPeriodData> getPeriodList() {
            return days;
        }
    }

    /**
     * One day's figures. fact is returned as the real value, while the integer value is the one
     * setPercent measures against a denominator.
     */
    public static class PeriodData implements IKpiPeriodData {
        private int day;
        private int month;
        private int year;
        private String fact;
        private String unit;
        private int value;
        private int progress;

        @Override
        public String getRealValue() {
            return fact;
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
        public int getDay() {
            return day;
        }

        @Override
        public int getYear() {
            return year;
        }

        public int getValue() {
            return value;
        }

        /**
         * Recomputes progress as value's whole-percent share of denominator, truncated by integer
         * division. For example, value 3 and denominator 8 give 300 / 8 = 37. A zero denominator
         * yields 0 instead of throwing ArithmeticException.
         */
        public void setPercent(int denominator) {
            if (denominator == 0)
                this.progress = 0;
            else
                this.progress = (100 * this.value) / denominator;
        }

        /**
         * Orders by year, then month, then day. When all three match, it returns 1.
         */
        @Override
        public int compareTo(IKpiPeriodData periodData) {
            if (year < periodData.getYear())
                return -1;
            if (year > periodData.getYear())
                return 1;
            if (month < periodData.getMonth())
                return -1;
            if (month > periodData.getMonth())
                return 1;
            if (day < periodData.getDay())
                return -1;
            return 1;
        }

        @Override
        public String getUnit() {
            return unit;
        }

        /**
         * Day entries hold no plan or forecast, so this and getPredictValue return null.
         */
        @Override
        public String getPlannedValue() {
            return null;
        }

        @Override
        public String getPredictValue() {
            return null;
        }
    }

    static Random rnd = new Random();
}
