/*
 * Light task reference in a plan target: task id, planogram steps by key, an optional flag and
 * validity begin and end strings, all read-only after parsing.
 */
package ru.telledex.android.models.json;

import java.util.Map;

import ru.telledex.android.models.customreport.json.StepPlanogramJson;

public class TradePointLightTaskJson {

    private Map<String, StepPlanogramJson> planogram; // Map used for GSON deserialization magic
    private long id;
    private boolean optional;
    private String validityBegin;
    private String validityEnd;

    public long getId() {
        return id;
    }

    public Map<String, StepPlanogramJson> getPlanogram() {
        return planogram;
    }

    public boolean isOptional() {
        return optional;
    }

    public String getValidityBegin() {
        return validityBegin;
    }

    public String getValidityEnd() {
        return validityEnd;
    }
}
