/*
 * Deprecated report schema parsed from JSON: id, name, a map of planogram steps by key, the screen
 * schema and an optional flag. The planogram and optional flag can be replaced after parsing, and
 * AuditSchemeJson and TaskSchemaJson extend it.
 */
package ru.telledex.android.models.customreport.json;

import java.util.Map;

@Deprecated
public class SchemaJson {

    private int id;
    private String name;
    private Map<String, StepPlanogramJson> planogram;
    private CustomReportSchemaJson schema;
    private boolean optional;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public CustomReportSchemaJson getSchema() {
        return schema;
    }

    public Map<String, StepPlanogramJson> getPlanogram() {
        return planogram;
    }

    public void setPlanogram(Map<String, StepPlanogramJson> planogram) {
        this.planogram = planogram;
    }

    public boolean isOptional() {
        return optional;
    }
    public void setOptional(boolean optional) {
        this.optional = optional;
    }
}
