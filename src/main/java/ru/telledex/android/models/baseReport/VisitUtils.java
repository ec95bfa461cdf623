/*
 * Builds and maintains visits from locally cached data: it pauses a trade point's other running
 * visits, recognises visits the server rejected as repeats, orders a visit's questionaries, and
 * assembles questionaries and planograms from a VisitInfo. composeVisitFromCache drives the
 * assembly by batch-loading schemas, plan templates and saved answers from an IRepository. It then
 * hands each triple to generateQuestionary, which maps the schema group to a report type and
 * delegates screen and question building to generateReportScreensInternal. All methods are static
 * and keep no state between calls.
 */
package ru.telledex.android.models.baseReport;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;
import android.util.SparseArray;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.telledex.android.database.IRepository;
import ru.telledex.android.database.ReportDataBase;
import ru.telledex.android.helpers.DateHelper;
import ru.telledex.android.helpers.guava.Strings;
import ru.telledex.android.models.PlanogramImage;
import ru.telledex.android.models.VisitInfo;
import ru.telledex.android.models.customreport.CustomQuestion;
import ru.telledex.android.models.customreport.CustomScreen;
import ru.telledex.android.models.json.visit.PlanTemplatesJson.PlanTemplate;
import ru.telledex.android.models.json.visit.QuestionariesJson.QuestionaryJson;
import ru.telledex.android.models.json.visit.QuestionariesJson.QuestionaryScreenJson;
import ru.telledex.android.models.json.visit.QuestionariesJson.QuestionaryStepJson;
import ru.telledex.android.models.json.visit.QuestionaryInfo;
import ru.telledex.android.models.json.visit.ReportAnswersJson;

public final class VisitUtils {

    /**
     * Sent-error text that isRepeatedSendError compares against; it must match the stored error
     * exactly, case included.
     */
    public static final String REPEATED_VISIT = "repeated visit";

    /**
     * Every visit returned by getUnpaused for this visit's trade point is auto-paused and saved
     * immediately, so after the call none of them is running; the returned list holds the same
     * objects, already paused.
     */
    public static List<IVisit> pauseUnpausedReports(@NonNull IVisit visit) {
        List<IVisit> pausedVisits = new ArrayList<>();
        List<IVisit> unpaused = ReportDataBase.getUnpaused(visit.getTradePointId());
        for (IVisit visitToPause : unpaused) {
            pausedVisits.add(visitToPause);
            visitToPause.autoPause();
            ReportDataBase.update(visitToPause, true);
        }
        return pausedVisits;
    }

    /**
     * Если этот визит был заблокирован бэком, то он ошибкой 200.
     *
     * @param visit визит для проверки.
     * @return true если это повторно посланный визит, заблокированный бэком. false, в остальных случаях
     */
    public static boolean isRepeatedSendError(@NonNull IVisit visit) {
        // Both conditions are needed: a visit carrying this error text but in any status other
        // than SENT_ERROR is not treated as a repeated send.
        return REPEATED_VISIT.equals(visit.getSentError()) && visit.getStatus() == VisitConstants.SENT_ERROR;
    }

    /**
     * Проверяет если этот опросник только для фото.
     */
    public static boolean isPhotoOnlyQuestionary(@NonNull Questionary questionary) {
        // Matches the type string exactly and case-sensitively; a null type yields false.
        return "CUSTOM_REPORT_PHOTO".equals(questionary.getType());
    }

    /**
     * Сортировка в правильном порядке
     * Сначала все не опциональное в алфавитном порядке
     * Затем все опциональное в алфавитном порядке
     */
    public static void sortQuestionariesForVisit(@NonNull IVisit visit) {
        // A visit with no questionary list is left untouched rather than failing.
        if (visit.getQuestionaries() != null) {
            // Collator uses the device's default locale, so alphabetical order follows local rules
            // rather than raw character codes.
            final Collator collator = Collator.getInstance();
            Collections.sort(visit.getQuestionaries(), new Comparator<Questionary>() {
                @Override
                public int compare(Questionary one, Questionary two) {
                    // Optionality decides first: comparing an optional "A" with a required "Z"
                    // puts "Z" first, and only two entries with the same optionality fall through
                    // to the name comparison.
                    if (one.isOptional() && !two.isOptional()) {
                        return 1;
                    } else if (!one.isOptional() && two.isOptional()) {
                        return -1;
                    } else {
                        // Null names count as empty strings, so unnamed questionaries sort before
                        // named ones within their group.
                        return collator.compare(Strings.nullToEmpty(one.getName()), Strings.nullToEmpty(two.getName()));
                    }
                }
            });
        }
    }

    public static void composeVisitFromCache(@NonNull IRepository repository, @NonNull IVisit visit, @NonNull VisitInfo visitInfo) throws IllegalStateException {
        // An empty questionary list skips all repository lookups, but planograms are still loaded
        // below.
        if (!visitInfo.getQuestionaryInfoList().isEmpty()) {
            //composing questionary lists
            Set<Integer> schemaIds = new HashSet<>();
            Set<Integer> planTemplateIds = new HashSet<>();
            Set<Long> reportAnswersIds = new HashSet<>();
            for (QuestionaryInfo info : visitInfo.getQuestionaryInfoList()) {
                schemaIds.add(info.id);
                planTemplateIds.add(info.planned_template_id);
                reportAnswersIds.add(info.reportId);
            }
            SparseArray<QuestionaryJson> schemas = repository.getSchemas(new ArrayList<>(schemaIds));
            SparseArray<PlanTemplate> planTemplates = repository.getPlanTemplates(new ArrayList<>(planTemplateIds));
            LongSparseArray<ReportAnswersJson> reports = repository.getReports(new ArrayList<>(reportAnswersIds));
            // Questionaries are added in the order of the info list, not the order of the sets or
            // of the arrays returned by the repository.
            for (QuestionaryInfo info : visitInfo.getQuestionaryInfoList()) {
                QuestionaryJson schema = schemas.get(info.id);
                // A missing schema aborts composition with IllegalStateException. Entries handled
                // before it have already been added to the visit and stay there.
                if (schema == null) {
                    throw new IllegalStateException("\u0412 \u0431\u0430\u0437\u0435 \u043d\u0435\u0442 \u043d\u0435\u043e\u0431\u0445\u043e\u0434\u0438\u043c\u044b\u0445 \u0441\u0445\u0435\u043c \u043e\u043f\u0440\u043e\u0441\u043d\u0438\u043a\u043e\u0432. \u041d\u0435\u0432\u043e\u0437\u043c\u043e\u0436\u043d\u043e \u0441\u043e\u0437\u0434\u0430\u0442\u044c \u0432\u0438\u0437\u0438\u0442.");
                } else {
                    // A missing plan template or saved report is passed on as null, which
                    // generateQuestionary accepts.
                    Questionary questionary = VisitUtils.generateQuestionary(schema, planTemplates.get(info.planned_template_id),
                            reports.get(info.reportId), info.reportId, info.required);
                    visit.addQuestionary(questionary);
                }
            }
        }
        //composing planograms list
        if (visitInfo.getPlanogrammIds().length != 0) {
            List<Integer> planogramIds = new ArrayList<>();
            // Copies the primitive ids into a list because the repository lookup takes a List of
            // Integer.
            for (int planogramId : visitInfo.getPlanogrammIds()) {
                planogramIds.add(planogramId);
            }
            SparseArray<PlanogramImage> planograms = repository.getPlanograms(planogramIds);
            List<PlanogramImage> planogramsList = new ArrayList<>();
            // Iterating the requested ids keeps the visit's planograms in the order VisitInfo
            // lists them, duplicates included; an id the repository did not return adds a null
            // element.
            for (Integer id : planogramIds) {
                planogramsList.add(planograms.get(id));
            }
            visit.setPlanogramImages(planogramsList);
        }
    }

    private static Questionary generateQuestionary(@NonNull QuestionaryJson schema, PlanTemplate planTemplate, ReportAnswersJson reportAnswers, long reportId, boolean required) {
        String type;
        // A null group becomes empty and falls to the default, so anything other than "audit" or
        // "sku" (for example null or "promo") produces "custom_report".
        switch (Strings.nullToEmpty(schema.questionaryGroup)) {
            case "audit":
                type = "audit_report";
                break;
            case "sku":
                type = "sku_report";
                break;
            default:
                type = "custom_report";
        }
        // The questionary is optional exactly when the info entry is not required. The report date
        // and route come from the saved answers and are null when no answers were cached.
        Questionary result = Questionary.FACTORY.createRegular(schema.name, schema.id, !required,
                schema.starts_at,
                schema.ends_at,
                reportAnswers == null ? null : reportAnswers.reportDate,
                reportAnswers != null ? reportAnswers.route : null,
                reportId, type);
        result.setScreens(generateReportScreensInternal(schema, planTemplate, reportAnswers));
        return result;
    }

    private static List<CustomScreen> generateReportScreensInternal(@NonNull QuestionaryJson schema, @Nullable PlanTemplate planTemplate, @Nullable ReportAnswersJson reportAnswers) {
        // A schema without a body or without screens yields an empty, mutable screen list instead
        // of null.
        if (schema.schema == null || schema.schema.screens == null) {
            return new ArrayList<>();
        }
        List<CustomScreen> result = new ArrayList<>();
        // Screens are produced in the iteration order of the schema's screen map.
        for (Map.Entry<String, QuestionaryScreenJson> screenEntry : schema.schema.screens.entrySet()) {
            if (screenEntry == null) {
                continue;
            }
            CustomScreen screen = new CustomScreen(screenEntry.getKey());
            final String screenKey = screenEntry.getKey();
            QuestionaryScreenJson newScreen = screenEntry.getValue();
            screen.setTitle(newScreen.title);
            screen.setSubtitle(newScreen.subtitle);
            if (newScreen.steps != null) {
                List<CustomQuestion> customQuestions = new ArrayList<>();
                for (String stepKey : newScreen.steps.keySet()) {
                    QuestionaryStepJson step = newScreen.steps.get(stepKey);
                    // Null step entries are skipped, so a screen may end up with fewer questions
                    // than its map has keys.
                    if (step == null) {
                        continue;
                    }
                    CustomQuestion customQuestion = new CustomQuestion(step.questionId, stepKey, step.answer_type);
                    customQuestion.setPhotoRequired(step.is_photo_required);
                    customQuestion.setQuestionText(step.title);
                    customQuestion.setRequiredPhotoCount(step.required_photo_count);
                    // Limits and answer choices are set only when properties exist; otherwise the
                    // question keeps CustomQuestion's own defaults.
                    if (step.step_properties != null && step.step_properties.properties != null) {
                        customQuestion.setMaximum(step.step_properties.properties.maximum);
                        customQuestion.setMinimum(step.step_properties.properties.minimum);
                        customQuestion.setMaxCommentLength(step.step_properties.properties.maxCommentLength);
                        customQuestion.setMinCommentLength(step.step_properties.properties.minCommentLength);
                        //список значений возможных ответов на вопрос
                        customQuestion.setAnswers(step.step_properties.properties.answers);
                    }
                    // Any step whose key is absent from the screen's required_steps list is marked
                    // optional.
                    if (!newScreen.required_steps.contains(stepKey)) {
                        customQuestion.setOptional(true);
                    }
                    //Вставляет тесктовые значения для поля planogramm
                    if (planTemplate != null) {
                        // The plan template's contents are keyed first by screen key and then by
                        // step key, so the planogram value for step "s1" on screen "main" comes
                        // from contents["main"]["s1"].
                        Map<String, String> content = planTemplate.contents.get(screenKey);
                        if (content != null && !content.isEmpty()) {
                            customQuestion.setPlanogramValue(content.get(stepKey));
                        }
                    }
                    //Вставляет значения от мерчендайзера в качестве checked value
                    if (reportAnswers != null) {
                        // A null at any point in the answer chain (no answers for this screen, or
                        // no audit step map) raises NullPointerException here. The catch turns
                        // that into an empty merchandiser answer.
                        try {
                            String answerValue = Strings.nullToEmpty(reportAnswers.answers.get(screenKey).getAuditStep()
                                    .get(stepKey));
                            // Only non-empty answers to date questions are converted; a missing
                            // answer stays as an empty string.
                            if (!answerValue.isEmpty() && "date".equals(customQuestion.getAnswerType())) {
                                answerValue = DateHelper.convertMerchAnswerDateType(answerValue);
                            }
                            customQuestion.setMerchAnswerValue(answerValue);
                        } catch (NullPointerException npe) {
                            customQuestion.setMerchAnswerValue("");
                        }
                    }
                    customQuestions.add(customQuestion);
                }
                screen.setQuestions(customQuestions);
            }
            result.add(screen);
        }
        return result;
    }
}
