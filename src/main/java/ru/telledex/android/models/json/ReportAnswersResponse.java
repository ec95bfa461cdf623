/*
 * Response wrapping the "reports" array of ReportAnswersJson; it does not extend DefaultMstAnswer,
 * so it has no code or status of its own.
 */
package ru.telledex.android.models.json;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import ru.telledex.android.models.json.visit.ReportAnswersJson;

public class ReportAnswersResponse {
    @SerializedName("reports")
    public ArrayList<ReportAnswersJson> reports;

}
