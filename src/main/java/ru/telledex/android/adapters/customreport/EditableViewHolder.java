/*
 * Base for question rows whose answer is typed into a text field. bindAnswerValue stores the
 * question and lets the subclass render its value. After that, each text change writes the text
 * into the question and either resets the row or asks the subclass to validate it. Gaining focus
 * attaches a TextWatcher that the subclass picks for the answer type, and any focus change removes
 * the previous one. In read-only mode the field cannot take focus, and a click shows a message
 * instead.
 */
package ru.telledex.android.adapters.customreport;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnFocusChange;
import butterknife.OnLongClick;
import butterknife.OnTextChanged;

import ru.telledex.android.R;
import ru.telledex.android.fragments.customreport.QuestionaryScreenFragment;
import ru.telledex.android.helpers.KeyboardHelper;
import ru.telledex.android.helpers.guava.Strings;
import ru.telledex.android.models.customreport.CustomQuestion;

abstract class EditableViewHolder extends BaseQuestionViewHolder {

    @Bind(R.id.edit_answer)
    TextInputEditText editAnswer;

    @Bind(R.id.layout_answer_wrapper)
    TextInputLayout answerWrapper;

    /**
     * Stays null until bindAnswerValue runs; until then, text changes are not saved.
     */
    private CustomQuestion question;
    /**
     * Kept so the watcher attached on the last focus gain can be removed on the next focus change.
     */
    private TextWatcher textChangeListener;

    EditableViewHolder(View itemView, QuestionaryScreenFragment fragment, boolean readOnly) {
        super(itemView, fragment, readOnly);
        // With focus disabled the keyboard never opens, but clicks still reach onEditClick.
        if (readOnly) {
            editAnswer.setFocusable(false);
            editAnswer.setFocusableInTouchMode(false);
        }
    }

    @OnEditorAction(R.id.edit_answer)
    boolean onEditorAction(TextView edit, int actionId, KeyEvent event) {
        // On Done, clearing focus calls onFocus(false), which detaches the watcher; the keyboard
        // is then hidden.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            editAnswer.clearFocus();
            KeyboardHelper.hideKeyboard(itemView.getContext(), edit);
        }
        return false;
    }

    @OnClick(R.id.edit_answer)
    void onEditClick() {
        if (isReadOnly()) {
            showEntrancePhotoMessage();
        }
    }

    @OnLongClick(R.id.edit_answer)
    boolean onAnswerLongClick() {
        // Consumes the long press so the field's default long-press handling does not run.
        return true;
    }

    @OnTextChanged(value = R.id.edit_answer)
    void onAnswerChanged() {
        // Ignores changes made before the first bind and changes on read-only rows.
        if (question != null && !isReadOnly()) {
            saveAnswer(question);
        }
    }

    private void saveAnswer( @NonNull CustomQuestion question)
    {
        // An empty answer restores the default colour and hides the error; any other text is
        // checked by the subclass through validateUi.
        updateQuestionCount();

        String answer = this.editAnswer.getText().toString();
        question.setValue(answer);
        if (Strings.isNullOrEmpty(answer)) {
            setBackgroundColor(R.color.answered_default_question_color);

            answerWrapper.setErrorEnabled(false);
        } else {
            validateUi(question);
        }
    }

    @OnFocusChange(R.id.edit_answer)
    void onFocus(boolean focused) {
        if (isReadOnly()) {
            return;
        }

        // The watcher is removed on both gaining and losing focus, so at most one stays attached.
        editAnswer.removeTextChangedListener(textChangeListener);
        if (focused) {
            // createTextWatcher may return null, in which case no watcher is attached.
            textChangeListener = createTextWatcher(question.getAnswerType());
            if (textChangeListener != null) {
                editAnswer.addTextChangedListener(textChangeListener);
            }
        }

        updateQuestionCount();
    }

    @Override
    public void requestFocus() {
        editAnswer.requestFocus();
        KeyboardHelper.showKeyboard(itemView.getContext(), editAnswer);
    }

    abstract void validateUi(CustomQuestion question);

    abstract TextWatcher createTextWatcher(String answerType);

    abstract void bindValue(String answer, TextView textView, String answerType, @Nullable TextView dimensionView);

    @Override
    void bindAnswerValue(CustomQuestion question) {
        // Assigned before bindValue so that the setText inside it triggers onAnswerChanged, which
        // saves and validates the bound value.
        this.question = question;
        bindValue(question.getValue(), editAnswer, question.getAnswerType(), null);
    }

    /**
     * Does nothing for a null view, and sets text only when the view is visible, so a caller
     * hiding it may pass 0 as textId.
     */
    void bindDimenView(@Nullable TextView dimenView, @StringRes int textId, int visibility) {
        if (dimenView != null) {
            dimenView.setVisibility(visibility);
            if (visibility == View.VISIBLE) {
                dimenView.setText(textId);
            }
        }
    }
}
