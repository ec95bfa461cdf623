/*
 * Converts server report schemas into the app's report models. generateQuestionary turns a
 * SchemaJson into a custom_report questionary, or into a default photo-report questionary when
 * there is no schema, and fills it with screens from generateReportScreensInternal. That method
 * walks the schema's screen and step maps, building a CustomScreen for each screen entry and a
 * CustomQuestion for each non-null step. It copies in limits, optionality and planogram values.
 * generateAuditReport uses the same screen builder for an audit schema, wraps the result in an
 * AuditReport, and attaches the merchandiser's earlier answers to each question.
 */
package ru.telledex.android.helpers;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.telledex.android.models.ITarget;
import ru.telledex.android.models.baseReport.Questionary;
import ru.telledex.android.models.customreport.AuditReport;
import ru.telledex.android.models.customreport.CustomQuestion;
import ru.telledex.android.models.customreport.CustomScreen;
import ru.telledex.android.models.customreport.json.AnswerTypeJson;
import ru.telledex.android.models.customreport.json.AuditReportAnswerJson;
import ru.telledex.android.models.customreport.json.CustomReportSchemaJson;
import ru.telledex.android.models.customreport.json.SchemaJson;
import ru.telledex.android.models.customreport.json.ScreenDescJson;
import ru.telledex.android.models.customreport.json.StepAuditMerchAnswerJson;
import ru.telledex.android.models.customreport.json.StepDescJson;
import ru.telledex.android.models.customreport.json.StepPlanogramJson;
import ru.telledex.android.models.legacy.CustomReport;
import ru.telledex.android.models.legacy.CustomReportOnlyPhoto;

@Deprecated
public class CustomReportHelper {

    public static Questionary generateQuestionary(SchemaJson schemaJson) {
        // A null schema means a photo-only visit; the default questionary is created with a fixed
        // title and false as its second argument.
        if (schemaJson == null) {
            //In this case visit is photo report
            return Questionary.FACTORY.createDefault(
                    "\u0424\u043e\u0442\u043e-\u043e\u0442\u0447\u0435\u0442",
                    false);
        } else {
            // Only the name, id and optional flag come from the schema. The four nulls and 0L are
            // passed as given, and the type is fixed to custom_report, which Analytics logs as its
            // custom visit event.
            Questionary questionary = Questionary.FACTORY.createRegular(
                    schemaJson.getName(),
                    schemaJson.getId(),
                    schemaJson.isOptional(),
                    null,
                    null,
                    null,
                    null,
                    0L,
                    "custom_report"
            );
            questionary.setScreens(generateReportScreensInternal(schemaJson));

            return questionary;
        }

    }

    /**
     * Method generates custom report screens from SchemaJson
     */
    public static List<CustomScreen> generateReportScreensInternal(@NonNull SchemaJson schema) {
        CustomReportSchemaJson customSchemeJSON = schema.getSchema();
        // A schema with no inner schema, or no screen map, gives an empty mutable list rather than
        // null.
        if (customSchemeJSON == null || customSchemeJSON.getScreenDesc() == null) {
            return new ArrayList<>();
        }
        List<CustomScreen> customScreens = new ArrayList<>();
        // Screens come out in the iteration order of the map returned by getScreenDesc, so their
        // order depends on that map's type.
        for (Map.Entry<String, ScreenDescJson> screenEntrySet : customSchemeJSON.getScreenDesc().entrySet()) {
            if (screenEntrySet == null) {
                continue;
            }
            CustomScreen screen = new CustomScreen(screenEntrySet.getKey());
            String screenKey = screenEntrySet.getKey();
            ScreenDescJson screenDesc = screenEntrySet.getValue();
            screen.setTitle(screenDesc.getTitle());
            screen.setSubtitle(screenDesc.getSubtitle());

            // A screen with no step descriptions is still added, with no questions set on it.
            if (screenDesc.getStepsDesc() == null) {
                customScreens.add(screen);
                continue;
            }

            List<CustomQuestion> customQuestions = new ArrayList<>();
            for (String key : screenDesc.getStepsDesc().keySet()) {
                StepDescJson stepDesc = screenDesc.getStepsDesc().get(key);
                if (stepDesc == null) {
                    continue;
                }
                // Every question is created with 0 as its first argument and the step key as its
                // key.
                CustomQuestion question = new CustomQuestion(0, key, stepDesc.getAnswerType());
                question.setPhotoRequired(stepDesc.isPhotoRequired());
                question.setQuestionText(stepDesc.getTitle());

                // Limits come only from the "value" entry of valuesTypes. Other entries are
                // ignored, and without that entry the question keeps its default limits.
                if (stepDesc.getValuesTypes() != null && stepDesc.getValuesTypes().size() > 0) {
                    AnswerTypeJson answerType = stepDesc.getValuesTypes().get("value");
                    if (answerType != null) {
                        question.setMaximum(answerType.getMaximum());
                        question.setMinimum(answerType.getMinimum());
                    }
                }

                // A step that is described in stepsDesc but absent from stepsNames is optional.
                // For example, steps {a, b} with names [a] make b optional.
                if (!screenDesc.getStepsNames().contains(key)) {
                    question.setOptional(true);
                }

                // adding planogram value
                Map<String, StepPlanogramJson> planogramJsonMap = schema.getPlanogram();
                // The planogram value is looked up first by screen key, then by step key. A
                // question gets a value only when the screen entry exists and is non-empty;
                // otherwise its planogram value is left unset.
                if (planogramJsonMap != null) {
                    StepPlanogramJson planogramJson = planogramJsonMap.get(screenKey);
                    if (planogramJson != null && planogramJson.getPlanogramStep() != null
                            && !planogramJson.getPlanogramStep().isEmpty()) {
                        String value = planogramJson.getPlanogramStep().get(key);
                        question.setPlanogramValue(value);
                    }
                }

                customQuestions.add(question);
            }
            screen.setQuestions(customQuestions);
            customScreens.add(screen);
        }
        return customScreens;
    }

    @Deprecated
    public static CustomReport generateAuditReport(AuditReportAnswerJson.AuditSchemeJson auditSchemeJSON, ITarget outlet, long totalAdditionalTimeMillis) {
        // Without an audit schema a photo-only report is returned and no answers are attached.
        if (auditSchemeJSON == null) {
            return new CustomReportOnlyPhoto(outlet, totalAdditionalTimeMillis);
        }
        // The audit schema is passed as a SchemaJson here, so its screens are built exactly as for
        // a regular custom report.
        List<CustomScreen> screens = generateReportScreensInternal(auditSchemeJSON);
        CustomReport report = new CustomReport(
                auditSchemeJSON.getId(),
                auditSchemeJSON.getName(),
                outlet,
                false,
                totalAdditionalTimeMillis);
        report.setScreens(screens);
        // The audited checkin's id and route are taken from the schema.
        AuditReport auditReport = AuditReport.create(
                report,
                auditSchemeJSON.getAuditedCheckinId(),
                auditSchemeJSON.getAuditedCheckinRoute()
        );

        Map<String, StepAuditMerchAnswerJson> answers = auditSchemeJSON.getAnswers();
        if (answers == null) {
            return auditReport;
        }

        // Each question looks up the answer under its screen key and then its own key. A missing
        // or empty screen entry leaves the answer unset, while a screen entry that lacks that step
        // sets it to null.
        for (CustomScreen screen : auditReport.getScreens()) {
            for (CustomQuestion question : screen.getQuestions()) {
                StepAuditMerchAnswerJson stepAuditJson = answers.get(screen.getKey());
                if (stepAuditJson != null && stepAuditJson.getAuditStep() != null && !stepAuditJson.getAuditStep().isEmpty()) {
                    String merchAnswerValue = stepAuditJson.getAuditStep().get(question.getKey());
                    question.setMerchAnswerValue(merchAnswerValue);
                }
            }
        }
        return auditReport;
    }
}
