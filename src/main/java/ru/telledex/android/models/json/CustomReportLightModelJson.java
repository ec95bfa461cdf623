/*
 * Light custom report reference inside a plan target: only its id and the planogram steps mapped
 * by key.
 */
package ru.telledex.android.models.json;

import java.util.Map;

import ru.telledex.android.models.customreport.json.StepPlanogramJson;

public class CustomReportLightModelJson {
    private Map<String, StepPlanogramJson> planogram;
    private long id;

    public long getId() {
        return id;
    }

    public Map<String, StepPlanogramJson> getPlanogram() {
        return planogram;
    }
}
