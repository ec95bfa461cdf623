/*
 * Checks questionnaire answers and throws on the first problem it finds. The report-level entry
 * points walk screens and then questions. Each question goes through an empty/optional check, a
 * type-specific bound or format check, and a photo count check. A Questionary must first have at
 * least one answer, and a photo-only questionary needs five photos instead of per-question checks.
 */
package ru.telledex.android.helpers.textwatchers;

import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Arrays;

import ru.telledex.android.helpers.DateHelper;
import ru.telledex.android.helpers.guava.Strings;
import ru.telledex.android.models.baseReport.IllegalPhotoCountException;
import ru.telledex.android.models.baseReport.Questionary;
import ru.telledex.android.models.baseReport.VisitUtils;
import ru.telledex.android.models.customreport.CustomQuestion;
import ru.telledex.android.models.customreport.CustomScreen;
import ru.telledex.android.models.legacy.CustomReport;

public final class QuestionaryValidator {

    /**
     * DecimalFormat is not synchronized, so calls on one instance from several threads need
     * outside locking.
     */
    private final TextWatcherUtils utils = new TextWatcherUtils(new DecimalFormatSymbols(), "0.00");

    /**
     * Bounds are inclusive, so a value equal to min or max passes. The comparison uses value's
     * compareTo, so callers cast the bounds to the value's type, such as double for price.
     */
    private <U extends Number, T extends Comparable<U>> void validateMinMax(U min, U max, T value, String questionName) {
        if (value.compareTo(min) < 0 || value.compareTo(max) > 0) {
            throw new IllegalArgumentException(
                String.format("Answer is [%s : %s]. Should be in the interval [%s : %s]",
                    questionName, String.valueOf(value), String.valueOf(min), String.valueOf(max)));
        }
    }

    public void validateQuestion(CustomQuestion question) throws IllegalArgumentException {
        // проверка на null
        if (Strings.isNullOrEmpty(question.getValue())) {
            if (!question.isOptional()) {
                throw new IllegalArgumentException(question.toString() + " value should not be null");
            }
            // если опциональный, то можно и не проверять больше
            return;
        }

        validateQuestionBounds(question);
        validatePhotoCount(question);
    }

    private void validateQuestionBounds(CustomQuestion question) throws IllegalArgumentException {
        // Answer types not listed here are parsed as numbers first. An unknown type with
        // non-numeric text therefore fails with NumberFormatException rather than the unknown-type
        // message.
        switch (question.getAnswerType()) {
            case "enum":
                if (!Arrays.asList(question.getAnswers()).contains(question.getValue())) {
                    throw new IllegalArgumentException("\u041f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u0435\u043b\u044c\u0441\u043a\u0438\u0439 \u043e\u0442\u0432\u0435\u0442 \u043d\u0435 \u0441\u043e\u0432\u043f\u0430\u0434\u0430\u0435\u0442 \u0441 \u043f\u0440\u0435\u0434\u0443\u0441\u0442\u0430\u043d\u043e\u0432\u043b\u0435\u043d\u043d\u044b\u043c\u0438 \u043e\u0442\u0432\u0435\u0442\u0430\u043c\u0438");
                }
                break;
            case "yesno":
                // Only the exact strings "true" and "false" are accepted; "True" fails.
                if (!String.valueOf(false).equals(question.getValue()) &&
                    !String.valueOf(true).equals(question.getValue())) {
                    throw new IllegalArgumentException("вопрос не относится к да/нет: " + question.getValue());
                }
                break;
            case "comment":
                // Length is counted in UTF-16 chars. For example, a 250-char comment with a
                // maximum of 200 throws TOO_LONG with value 200.
                if (question.getValue().length() > question.getMaxCommentLength()) {
                    throw new CommentSymbolCountException("превышена длина комментария: " + question.getValue().length(),
                            CommentSymbolCountException.TOO_LONG, question.getMaxCommentLength());
                }
                if (question.getValue().length() < question.getMinCommentLength()) {
                    throw new CommentSymbolCountException("комментарий слишком короткий: " + question.getValue().length(),
                            CommentSymbolCountException.TOO_SHORT, question.getMinCommentLength());
                }
                break;
            case "date":
                // Проверка формата
                DateHelper.parseDateTypeQuestionAnswer(question.getValue());
                break;
            default:
                try {
                    // DecimalFormat.parse reads the longest leading number, so "12abc" parses as
                    // 12. Only text without a leading number fails here.
                    Number targetValue = utils.toDecimal(question.getValue());

                    switch (question.getAnswerType()) {
                        case "percent":
                            // intValue truncates toward zero first, so 100.9 is checked as 100 and
                            // passes, while 101.2 is checked as 101 and fails.
                            validateMinMax(0, 100, Math.round(targetValue.intValue()), question.toString());
                            break;
                        case "number":
                            // The value is truncated to a long, so 5.7 against [0 : 5] is checked
                            // as 5 and passes.
                            validateMinMax(question.getMinimum(), question.getMaximum(), targetValue.longValue(), question.toString());
                            break;
                        case "price":
                            // Fractions are kept, so 5.01 against [0 : 5] fails.
                            validateMinMax((double) question.getMinimum(), (double) question.getMaximum(), targetValue.doubleValue(), question.toString());
                            break;
                        default:
                            throw new IllegalArgumentException("неизвестный тип вопроса: " + question.getAnswerType());
                    }
                } catch (ParseException e) {
                    // NumberFormatException extends IllegalArgumentException, so callers catching
                    // the declared type still get it, with the raw value as the message.
                    throw new NumberFormatException(question.getValue());
                }
        }
    }

    private void validatePhotoCount(CustomQuestion question) throws IllegalArgumentException {
        int actualPhotoCount = question.getPhotoList().size();
        int expectedPhotoCount = question.getRequiredPhotoCount();

        //количество фото 0 значит, что на вопрос фото не обязательны
        if (expectedPhotoCount == 0) {
            return;
        }

        // The count must match exactly, so extra photos fail just as missing ones do.
        if (actualPhotoCount != expectedPhotoCount) {
            throw new IllegalPhotoCountException("некорректное количество фотографий: " + actualPhotoCount);
        }
    }

    public void validateReportOrThrow(CustomReport report) throws IllegalArgumentException {
        // Unlike the Questionary overload, a CustomReport gets no has-any-answer check.
        for (CustomScreen screen : report.getScreens()) {
            validateScreenOrThrow(screen);
        }
    }

    public void validateReportOrThrow(Questionary report) throws IllegalArgumentException {
        if (!hasAnyAnswer(report)) {
            throw new IllegalArgumentException ("questionary has no answers");
        }

        // анкета только из фото: будем требовать минимум пять фоток
        if (VisitUtils.isPhotoOnlyQuestionary(report)) {

            int photos = report.getPhotoCount();
            // The minimum of 5 is fixed here and does not depend on per-question photo counts.
            if (photos < 5) {
                throw new IllegalArgumentException("insufficient photos: " + photos + ". should be at least " +
                        5);
            }

        // обычный случай
        } else {
            for (CustomScreen screen : report.getScreens()) {
                validateScreenOrThrow(screen);
            }
        }
    }

    public void validateScreenOrThrow(CustomScreen screen) throws IllegalArgumentException {
        for (CustomQuestion question : screen.getQuestions()) {
            validateQuestion(question);
        }
    }

    /**
     * In a photo-only questionary any photo counts as an answer; otherwise the first non-empty
     * question value is enough. The break leaves only the inner loop, so later screens are still
     * scanned, but the result does not change.
     */
    public boolean hasAnyAnswer(Questionary report) {
        boolean result = false;
        if (VisitUtils.isPhotoOnlyQuestionary(report)) {
            result = report.getPhotoCount() > 0;
        } else {
            for (CustomScreen screen : report.getScreens()) {
                for (CustomQuestion question : screen.getQuestions()) {
                    if (!Strings.isNullOrEmpty(question.getValue())) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }
}
