/*
 * Date question row: it parses the stored answer into a DateTime, shows it in a tappable label and
 * opens a date picker from that label. The picker's result comes back through onComplete, which
 * saves the answer, redraws the row and refreshes the question count. The dateTime field is shared
 * across these steps, so the picker opens on the current answer.
 */
package ru.telledex.android.adapters.customreport;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import org.joda.time.DateTime;

import ru.telledex.android.R;
import ru.telledex.android.fragments.customreport.QuestionaryScreenFragment;
import ru.telledex.android.helpers.DateHelper;
import ru.telledex.android.helpers.dialogs.DatePickerDialogFragment;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.interfaces.OnCompleteListener;
import ru.telledex.android.models.customreport.CustomQuestion;

class DateViewHolder extends NonEditableViewHolder implements OnCompleteListener<DateTime>
{
    private DateTime dateTime;

    @Bind(R.id.label_date)
    TextView labelDate;

    DateViewHolder(View view, QuestionaryScreenFragment questionaryFragment, boolean readOnly)
    {
        super(view, questionaryFragment, readOnly);
    }

    @Override
    void bindValue(String providedValue, TextView valueView, String type, TextView valueDim)
    {
        valueView.setText(providedValue);
        valueDim.setVisibility(View.GONE);
    }

    @Override
    void bindAnswerValue(CustomQuestion customQuestion)
    {
        try
        {
            // An answer that cannot be parsed is logged and treated as no answer, so the row shows
            // empty with the default colour instead of failing bind.
            dateTime = customQuestion.getValue() == null ? null : DateHelper.parseDateTypeQuestionAnswer(customQuestion.getValue());
        }
        catch (Exception e)
        {
            Logger.warn(getClass(), "невозможно преобразовать ответ в дату: " + customQuestion.getValue());
            dateTime = null;
        }
        updateUi(dateTime);
    }

    @OnClick(R.id.label_date)
    void showDatePickerDialog()
    {
        if (isReadOnly())
        {
            showEntrancePhotoMessage();
        }
        else
        {
            DatePickerDialogFragment dialogFragment = new DatePickerDialogFragment();
            Bundle bundle = new Bundle();

            // The current date, which may be null, is handed to the picker under the "DATA" key.
            bundle.putSerializable("DATA", dateTime);
            dialogFragment.setArguments(bundle);
            dialogFragment.setListener(this);

            dialogFragment.show(getFragmentManager(), "dlg_date_picker");
        }
    }

    @Override
    public void onComplete(DateTime result)
    {
        dateTime = result;
        // A null result clears the saved answer; any other result is saved in the answer format
        // from DateHelper.
        saveAnswer(result == null ? null : DateHelper.formatDateTypeQuestionAnswer(result));
        updateUi(dateTime);
        updateQuestionCount();
    }

    /**
     * A set date gives the label text and the ok colour; no date gives an empty label and the
     * default colour.
     */
    private void updateUi(DateTime dateTime)
    {
        if (dateTime != null)
        {
            labelDate.setText(DateHelper.toQuestionAnswer(dateTime));
            setBackgroundColor(R.color.answered_ok_question_color);
        }
        else
        {
            labelDate.setText(null);
            setBackgroundColor(R.color.answered_default_question_color);
        }
    }
}
