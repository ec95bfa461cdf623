/*
 * Models the server answer carrying an audit report: the "audit_report" object is parsed into the
 * nested AuditSchemeJson, which adds per-step audit answers and the audited checkin's route and id
 * to the SchemaJson fields.
 */
package ru.telledex.android.models.customreport.json;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

import ru.telledex.android.models.json.DefaultMstAnswer;

public class AuditReportAnswerJson extends DefaultMstAnswer {

    public class AuditSchemeJson extends SchemaJson {

        private Map<String, StepAuditMerchAnswerJson> answers;
        private String audited_checkin_route;
        private int audited_checkin_id;


        /**
         * Always false, whatever optional flag came in the JSON, so an audit report is never
         * treated as optional.
         */
        @Override
        public boolean isOptional() {
            return false;
        }

        public Map<String, StepAuditMerchAnswerJson> getAnswers() {
            return answers;
        }

        public String getAuditedCheckinRoute() {
            return audited_checkin_route;
        }

        public int getAuditedCheckinId() {
            return audited_checkin_id;
        }

    }


    @SerializedName("audit_report")
    private AuditSchemeJson auditScheme;

    public AuditSchemeJson getAuditScheme() {
        return auditScheme;
    }
}
