/*
 * Answers progress queries over a Questionary by walking its screens in order and the questions
 * within each screen. The shared QuestionaryValidator signals an incomplete question or screen by
 * throwing IllegalArgumentException, which these methods catch and turn into results. The methods
 * differ in whether an empty value or an optional question counts against completion.
 */
package ru.telledex.android.models.customreport;

import android.util.Pair;

import java.util.Arrays;

import ru.telledex.android.helpers.guava.Strings;
import ru.telledex.android.helpers.textwatchers.QuestionaryValidator;
import ru.telledex.android.models.baseReport.Questionary;

public class CustomScreenUtils {

    private QuestionaryValidator validator;

    public CustomScreenUtils(QuestionaryValidator validator) {
        this.validator = validator;
    }

    /**
     * A screen counts as complete when validateScreenOrThrow returns normally; exceptions other
     * than IllegalArgumentException propagate to the caller.
     */
    public boolean isScreenCompleted(CustomScreen customScreen) {
        try {
            validator.validateScreenOrThrow(customScreen);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Returns the screen index and question index of the first question that fails
     * validateQuestion, or null if all pass. Emptiness is not checked here, so whether an empty
     * optional question stops the search depends on the validator.
     */
    public Pair<Integer, Integer> getFirstRequiredUnansweredQuestion(Questionary questionary) {
        for (int screenId = 0; screenId < questionary.getScreens().size(); screenId++) {
            final CustomScreen screen = questionary.getScreens().get(screenId);
            for (int questionId = 0; questionId < screen.getQuestions().size(); questionId++) {
                final CustomQuestion question = screen.getQuestions().get(questionId);
                boolean questionCompleted;
                try {
                    validator.validateQuestion(question);
                    questionCompleted = true;
                } catch (IllegalArgumentException ignored) {
                    questionCompleted = false;
                }
                if (!questionCompleted) {
                    return Pair.create(screenId, questionId);
                }
            }
        }

        return null;
    }

    /**
     * @return null if all questions are answered. Or pair, with screen index and question index of first unanswered question
     */
    public Pair<Integer, Integer> getFirstUnansweredQuestion(Questionary questionary) {
        for (int screenId = 0; screenId < questionary.getScreens().size(); screenId++) {
            final CustomScreen screen = questionary.getScreens().get(screenId);
            for (int questionId = 0; questionId < screen.getQuestions().size(); questionId++) {
                final CustomQuestion question = screen.getQuestions().get(questionId);
                // An empty value counts as unanswered whether or not the question is optional, and
                // is checked before validation.
                if (Strings.isNullOrEmpty(question.getValue())) {
                    return Pair.create(screenId, questionId);
                }
                //also check for incomplete validation
                try {
                    validator.validateQuestion(question);
                } catch (IllegalArgumentException e) {
                    return Pair.create(screenId, questionId);
                }
            }
        }

        return null;
    }

    /**
     * Each question is counted at most once: either its value is empty, or it is non-empty and
     * fails validation.
     */
    public int getUnansweredQuestionCount(Questionary questionary) {
        int unansweredCounter = 0;
        for (CustomScreen screen : questionary.getScreens()) {
            for (CustomQuestion question : screen.getQuestions()) {
                if (Strings.isNullOrEmpty(question.getValue())) {
                    unansweredCounter++;
                } else {
                    try {
                        validator.validateQuestion(question);
                    } catch (IllegalArgumentException e) {
                        //also count questions that are not completely answered
                        unansweredCounter++;
                    }
                }
            }
        }

        return unansweredCounter;
    }

    public int getUnansweredRequiredQuestionCount(Questionary questionary) {
        int unansweredCounter = 0;
        for (CustomScreen screen : questionary.getScreens()) {
            for (CustomQuestion question : screen.getQuestions()) {
                // Empty optional questions fall through to validation and count only if the
                // validator rejects them. Example: an empty required question, an empty optional
                // one that the validator accepts, and a filled but invalid one give 2.
                if (Strings.isNullOrEmpty(question.getValue()) && !question.isOptional()) {
                    unansweredCounter++;
                } else {
                    try {
                        validator.validateQuestion(question);
                    } catch (IllegalArgumentException e) {
                        //also count questions that are not completely answered
                        unansweredCounter++;
                    }
                }
            }
        }

        return unansweredCounter;
    }

    /**
     * The result has one entry per screen, and entry i is true exactly when screen i passes
     * validation; all entries start true and failing screens are cleared.
     */
    public boolean[] getAnswerScreenArray(Questionary questionary) {
        int screenCount = questionary.getScreens().size();
        boolean[] result = new boolean[screenCount];

        Arrays.fill(result, true);

        for (int i = 0; i < screenCount; i++) {
            CustomScreen screen = questionary.getScreens().get(i);
            if (!isScreenCompleted(screen)) {
                result[i] = false;
            }
        }

        return result;
    }

}
