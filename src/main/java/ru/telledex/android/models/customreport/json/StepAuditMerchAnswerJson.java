/*
 * Holds one audit step's answers as a key-to-value string map; Lombok's @Getter generates
 * getAuditStep.
 */
package ru.telledex.android.models.customreport.json;

import java.util.Map;

import lombok.Getter;

@Getter
public class StepAuditMerchAnswerJson {
    private Map<String, String> auditStep;

    public StepAuditMerchAnswerJson(Map<String, String> auditStep) {
        this.auditStep = auditStep;
    }
}
