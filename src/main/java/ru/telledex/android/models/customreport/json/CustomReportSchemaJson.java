/*
 * Report schema shaped like JSON Schema: the "required" array gives screen names, and "properties"
 * maps each name to its ScreenDescJson description.
 */
package ru.telledex.android.models.customreport.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class CustomReportSchemaJson {

    @SerializedName("required")
    private List<String> screenNames;

    @SerializedName("properties")
    private Map<String, ScreenDescJson> screenDesc;

    public List<String> getScreenNames() {
        return screenNames;
    }

    public Map<String, ScreenDescJson> getScreenDesc() {
        return screenDesc;
    }
}
