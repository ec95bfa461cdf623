/*
 * Base for question rows answered with controls other than a text field. It holds a stub EditText
 * that is used only as the target for requestFocus. Rendering the value and restoring the controls
 * from the stored answer are left to subclasses.
 */
package ru.telledex.android.adapters.customreport;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import ru.telledex.android.R;
import ru.telledex.android.fragments.customreport.QuestionaryScreenFragment;
import ru.telledex.android.models.customreport.CustomQuestion;

abstract class NonEditableViewHolder extends BaseQuestionViewHolder {

    @Bind(R.id.stub_edit)
    EditText stubEdit;

    NonEditableViewHolder(View itemView, QuestionaryScreenFragment fragment, boolean readOnly) {
        super(itemView, fragment, readOnly);
    }

    @Override
    abstract void bindValue(String answer, TextView textView, String answerType, TextView dimensionView);

    @Override
    public void requestFocus() {
        // Focus goes to the stub field, because these rows have no answer field of their own.
        stubEdit.requestFocus();
    }

    @Override
    abstract void bindAnswerValue(CustomQuestion question);
}
