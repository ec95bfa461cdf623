package ru.telledex.android.models.customreport.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * One screen of a custom report schema: its titles, the names of its required steps and the
 * description of each step.
 */
public class ScreenDescJson {

    /**
     * Gson leaves any field whose key is missing from the JSON as null, so callers must check
     * title, subtitle and both collections.
     */
    @SerializedName("title")
    private String title;

    @SerializedName("subtitle")
    private String subtitle;

    /**
     * The JSON key "required" holds the step names; their descriptions come from "properties".
     */
    @SerializedName("required")
    private List<String> stepsNames;

    @SerializedName("properties")
    private Map<String, StepDescJson> stepsDesc;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public List<String> getStepsNames() {
        return stepsNames;
    }

    public Map<String, StepDescJson> getStepsDesc() {
        return stepsDesc;
    }
}
