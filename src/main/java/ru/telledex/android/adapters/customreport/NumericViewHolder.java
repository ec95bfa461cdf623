/*
 * Text-field question for numeric answers. bindValue sets the field's hint and the dimension label
 * for percent and price answers, and shows plain text for number and any other type. Stored price
 * values are reformatted through utils with the pattern "0.00". validateUi runs the questionary
 * validator and turns its exceptions into an error message and a row colour. On focus, price
 * answers get a PriceTextWatcher and every other type gets a NumberTextWatcher.
 */
package ru.telledex.android.adapters.customreport;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.text.DecimalFormatSymbols;

import ru.telledex.android.R;
import ru.telledex.android.fragments.customreport.QuestionaryScreenFragment;
import ru.telledex.android.helpers.guava.Strings;
import ru.telledex.android.helpers.textwatchers.NumberTextWatcher;
import ru.telledex.android.helpers.textwatchers.PriceTextWatcher;
import ru.telledex.android.helpers.textwatchers.QuestionaryValidator;
import ru.telledex.android.helpers.textwatchers.TextWatcherUtils;
import ru.telledex.android.models.baseReport.IllegalPhotoCountException;
import ru.telledex.android.models.customreport.CustomQuestion;

class NumericViewHolder extends EditableViewHolder {
    private final QuestionaryValidator validator = new QuestionaryValidator();
    /**
     * new DecimalFormatSymbols() uses the default locale, so the decimal separator follows the
     * device's locale.
     */
    private final TextWatcherUtils utils = new TextWatcherUtils(new DecimalFormatSymbols(), "0.00");

    NumericViewHolder(View itemView, QuestionaryScreenFragment fragment, boolean readOnly) {
        super(itemView, fragment, readOnly);
    }

    @Override
    void bindValue(final String answer, TextView textView, String answerType, @Nullable TextView dimensionView) {

        // A null answerType throws NullPointerException from the String switch.
        switch (answerType) {

            case "percent":
                // The hint becomes the "answer" string, a comma, then the percent unit, and the
                // same unit is shown in the dimension view.
                answerWrapper.setHint(textView.getContext().getString(R.string.answer) + ", " + textView.getContext().getString(R.string.percent_dim));
                textView.setText(answer);
                bindDimenView(dimensionView, R.string.percent_dim, View.VISIBLE);
                break;

            case "price":
                answerWrapper.setHint(textView.getContext().getString(R.string.answer) + ", " + textView.getContext().getString(R.string.price_dim));
                bindDimenView(dimensionView, R.string.price_dim, View.VISIBLE);

                // An empty price stays blank instead of being formatted as a number.
                if (Strings.isNullOrEmpty(answer)) {
                    textView.setText("");
                } else {
                    textView.setText(utils.toDecimalString(answer));
                }
                break;

            // "number" and any unrecognised type end up here: plain hint, raw text, and the
            // dimension view hidden.
            case "number":
            default:
                answerWrapper.setHint(answerWrapper.getContext().getString(R.string.answer));
                textView.setText(answer);
                bindDimenView(dimensionView, 0, View.GONE);
        }
    }

    @Override
    void validateUi(CustomQuestion question) {
        try {
            // An IllegalPhotoCountException from the validator is ignored, so the row still counts
            // as valid.
            try {
                validator.validateQuestion(question);
            } catch (IllegalPhotoCountException ignore) {
            }
            answerWrapper.setErrorEnabled(false);

            setBackgroundColor(R.color.answered_ok_question_color);
        } catch (NumberFormatException nfex) {
            answerWrapper.setError(itemView.getContext().getString(R.string.message_answer_invalid_format));

            setBackgroundColor(R.color.answered_default_question_color);
        } catch (IllegalArgumentException ex) {
            // The range message is filled in with the question's minimum and maximum.
            answerWrapper.setError(itemView.getContext().getString(
                    R.string.message_answer_not_in_range, question.getMinimum(), question.getMaximum()
            ));

            setBackgroundColor(R.color.answered_default_question_color);
        }
    }

    @Override
    protected TextWatcher createTextWatcher(@NonNull String answerType) {
        // Calling equals on the literal means a null answerType falls through to
        // NumberTextWatcher.
        if ("price".equals(answerType)) {
            return new PriceTextWatcher(editAnswer);
        } else {
            return new NumberTextWatcher();
        }
    }
}
