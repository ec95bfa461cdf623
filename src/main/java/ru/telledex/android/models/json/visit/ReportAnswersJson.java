/*
 * Response model for a saved report: questionnaire id, report date and route as strings, the long
 * report id, and answers keyed by string, each a StepAuditMerchAnswerJson.
 */
package ru.telledex.android.models.json.visit;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

import ru.telledex.android.models.customreport.json.StepAuditMerchAnswerJson;
import ru.telledex.android.models.json.DefaultMstAnswer;

public class ReportAnswersJson extends DefaultMstAnswer {

    @SerializedName("questionary_id")
    public int questionaryId;

    @SerializedName("report_date")
    public String reportDate;

    @SerializedName("route")
    public String route;

    @SerializedName("report_id")
    public long reportId;

    @SerializedName("answers")
    public Map<String, StepAuditMerchAnswerJson> answers;

}
