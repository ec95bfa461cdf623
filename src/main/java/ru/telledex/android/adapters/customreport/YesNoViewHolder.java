/*
 * Question row answered with two toggle buttons that act as exclusive yes and no choices, plus a
 * third state where neither is set. A click keeps the clicked toggle in whatever state it flipped
 * to and clears the other. saveAnswer then maps the pair to "true", "false" or null and sets the
 * row colour. bindAnswerValue maps the stored string back to the buttons. On read-only rows a
 * click clears both toggles and shows a message instead.
 */
package ru.telledex.android.adapters.customreport;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.OnClick;

import ru.telledex.android.R;
import ru.telledex.android.fragments.customreport.QuestionaryScreenFragment;
import ru.telledex.android.models.customreport.CustomQuestion;

class YesNoViewHolder extends NonEditableViewHolder {

    @Bind(R.id.btn_yes)
    ToggleButton btnYes;

    @Bind(R.id.btn_no)
    ToggleButton btnNo;

    @OnClick(R.id.btn_yes)
    void positiveClick() {
        if (isReadOnly()) {
            showEntrancePhotoMessage();
            // The toggle has already flipped itself before this handler runs, so both buttons are
            // cleared here.
            btnNo.setChecked(false);
            btnYes.setChecked(false);
            return;
        }
        // Passing isChecked() keeps the flipped state. For example, if yes is checked and is
        // clicked again, it becomes unchecked, no stays cleared, and null is saved.
        btnYes.setChecked(btnYes.isChecked());
        btnNo.setChecked(false);
        saveAnswer();
        requestFocus();
    }

    @OnClick(R.id.btn_no)
    void negativeClick() {
        if (isReadOnly()) {
            showEntrancePhotoMessage();
            btnNo.setChecked(false);
            btnYes.setChecked(false);
            return;
        }
        btnNo.setChecked(btnNo.isChecked());
        btnYes.setChecked(false);
        saveAnswer();
    }

    YesNoViewHolder(View itemView, QuestionaryScreenFragment fragment, boolean readOnly) {
        super(itemView, fragment, readOnly);
    }

    @Override
    void bindValue(final String answer, TextView textView, String answerType, TextView dimensionView) {

        // Only "yesno" answers are accepted.
        if (!"yesno".equals(answerType)) {
            throw new IllegalStateException("Numeric view holder expected");
        }

        dimensionView.setVisibility(View.GONE);

        // "true" and "false" are shown as the localised yes and no strings; any other value is
        // shown as it is.
        if ("true".equals(answer)) {
            textView.setText(R.string.yes);
        } else if ("false".equals(answer)) {
            textView.setText(R.string.no);
        } else {
            textView.setText(answer);
        }
    }

    @Override
    void bindAnswerValue(CustomQuestion question) {
        // Only the exact strings "true" and "false" count as answered; null or any other value
        // clears both buttons and sets the default colour.
        if ("true".equals(question.getValue())) {
            btnYes.setChecked(true);
            btnNo.setChecked(false);

            setBackgroundColor(R.color.answered_ok_question_color);
        } else if ("false".equals(question.getValue())) {
            btnYes.setChecked(false);
            btnNo.setChecked(true);

            setBackgroundColor(R.color.answered_ok_question_color);
        } else {
            btnYes.setChecked(false);
            btnNo.setChecked(false);

            setBackgroundColor(R.color.answered_default_question_color);
        }
    }

    private void saveAnswer() {
        // The click handlers leave at most one button checked, so checking yes first decides
        // nothing in practice.
        if (btnYes.isChecked()) {
            saveAnswer("true");
            setBackgroundColor(R.color.answered_ok_question_color);
        } else if (btnNo.isChecked()) {
            saveAnswer("false");
            setBackgroundColor(R.color.answered_ok_question_color);
        } else {
            // With neither button checked, the stored answer is cleared to null.
            saveAnswer(null);
            setBackgroundColor(R.color.answered_default_question_color);
        }
        updateQuestionCount();
    }
}
