/*
 * Question row whose answer is picked from the question's answer list in a spinner that also has a
 * hint entry. bind builds a new adapter from the answers before calling the base bind, and
 * bindAnswerValue needs that adapter to find the stored value's position. Picking an item saves
 * its string; picking the hint saves null. Both update the question count. On read-only rows the
 * spinner cannot be opened, and touching it shows a message.
 */
package ru.telledex.android.adapters.customreport;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.Bind;

import ru.telledex.android.App;
import ru.telledex.android.R;
import ru.telledex.android.fragments.customreport.QuestionaryScreenFragment;
import ru.telledex.android.models.customreport.CustomQuestion;
import ru.telledex.android.view.MSTSpinner;

class EnumViewHolder extends NonEditableViewHolder implements MSTSpinner.OnItemSelectedListener {

    @Bind(R.id.spinner_answers)
    MSTSpinner answersSpinner;

    private ArrayAdapter<String> adapter;

    EnumViewHolder(View itemView, QuestionaryScreenFragment fragment, boolean readOnly) {
        super(itemView, fragment, readOnly);
    }

    @Override
    void bind(CustomQuestion question, String value) {
        // A new adapter is built on every bind so that the list always matches the current
        // question's answers.
        adapter = new ArrayAdapter<>(App.getInstance(), R.layout.list_item_enum_answer);
        adapter.setDropDownViewResource(R.layout.list_item_enum_answer);

        adapter.addAll(question.getAnswers());

        answersSpinner.setAdapter(adapter);
        answersSpinner.setOnItemOrHintSelectedListener(this);
        // On read-only rows every touch is consumed, so the spinner never opens; the message is
        // shown once per gesture, on ACTION_DOWN.
        answersSpinner.setOnTouchListener((view, event) -> {
            if (isReadOnly()) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    showEntrancePhotoMessage();
                }
                return true;
            } else {
                return false;
            }
        });

        // Called last so that the adapter and listeners are in place before the base bind runs.
        super.bind(question, value);
    }

    @Override
    void bindValue(final String answer, TextView textView, String answerType, TextView dimensionView) {

        if (!"enum".equals(answerType)) {
            throw new IllegalStateException("Enum view holder expected");
        }

        // Here dimensionView must not be null.
        dimensionView.setVisibility(View.GONE);
        textView.setText(answer);
    }

    @Override
    void bindAnswerValue(CustomQuestion question) {
        if (question.getValue() != null) {
            // ArrayAdapter.getPosition returns -1 when the stored value is not among the answers.
            int index = adapter.getPosition(question.getValue());
            answersSpinner.setUserSelection(index);
        } else {
            answersSpinner.selectHint();
        }

    }

    @Override
    public void onHintSelected() {
        updateAnswer(null);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        updateAnswer(adapter.getItem(i));
    }

    /**
     * Nothing to do here; the saved answer stays as it was.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private void updateAnswer(String value) {
        saveAnswer(value);
        updateQuestionCount();
    }

}
