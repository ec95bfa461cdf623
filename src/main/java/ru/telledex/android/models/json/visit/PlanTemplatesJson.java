/*
 * Response model for plan templates: a list under planned_values_sets, each with an id, nested
 * string maps of contents, and its updated_at timestamp kept as a version string.
 */
package ru.telledex.android.models.json.visit;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

import ru.telledex.android.models.json.DefaultMstAnswer;

public class PlanTemplatesJson extends DefaultMstAnswer {

    @SerializedName("planned_values_sets")
    public ArrayList<PlanTemplate> planned_values_sets;


    public static class PlanTemplate {
        @SerializedName("id")
        public int id;
        @SerializedName("contents")
        public Map<String, Map<String, String>> contents;
        @SerializedName("updated_at")
        public String version;
    }

}
