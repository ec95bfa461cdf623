/*
 * Deprecated wrapper around one planogram step's key-to-value string map, built by
 * StepPlanogramDeserializer and returned as given.
 */
package ru.telledex.android.models.customreport.json;

import java.util.Map;

@Deprecated
public class StepPlanogramJson {

    private Map<String, String> planogramStep;

    public StepPlanogramJson(Map<String, String> planogramStep) {
        this.planogramStep = planogramStep;
    }

    public Map<String, String> getPlanogramStep() {
        return planogramStep;
    }
}
