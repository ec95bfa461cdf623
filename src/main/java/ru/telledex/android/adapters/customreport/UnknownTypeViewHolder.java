/*
 * Fallback row for answer types that have no dedicated holder. It shows the stored answer as plain
 * text with the dimension view hidden, and bindAnswerValue does nothing because there is no
 * control to restore. requestFocus moves focus to a stub field.
 */
package ru.telledex.android.adapters.customreport;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import ru.telledex.android.R;
import ru.telledex.android.fragments.customreport.QuestionaryScreenFragment;
import ru.telledex.android.models.customreport.CustomQuestion;

class UnknownTypeViewHolder extends BaseQuestionViewHolder {

    @Bind(R.id.stub_edit)
    EditText stubEdit;

    UnknownTypeViewHolder(View itemView, QuestionaryScreenFragment fragment, boolean readOnly) {
        super(itemView, fragment, readOnly);
    }

    @Override
    void bindValue(final String answer, TextView textView, String answerType, TextView dimensionView) {

        // Here dimensionView must not be null.
        dimensionView.setVisibility(View.GONE);
        textView.setText(answer);
    }

    @Override
    public void requestFocus() {
        stubEdit.requestFocus();
    }


    @Override
    void bindAnswerValue(CustomQuestion question) {

    }
}
