/*
 * Free-text comment question row: it limits input to the question's maximum comment length, shows
 * how many characters remain, and sets the card's colour and error text from the validator's
 * result. bind applies the question's limit after the base bind, and onAnswerChanged refreshes the
 * counter on every text change after the parent's handling.
 */
package ru.telledex.android.adapters.customreport;

import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnLongClick;
import butterknife.OnTextChanged;

import ru.telledex.android.R;
import ru.telledex.android.fragments.customreport.QuestionaryScreenFragment;
import ru.telledex.android.helpers.textwatchers.CommentSymbolCountException;
import ru.telledex.android.helpers.textwatchers.QuestionaryValidator;
import ru.telledex.android.models.baseReport.IllegalPhotoCountException;
import ru.telledex.android.models.customreport.CustomQuestion;

class CommentViewHolder extends EditableViewHolder
{
    /**
     * Starting limit, used until bind reads the question's own limit.
     */
    private int maxLength = 150;

    @Bind(R.id.counter)
    TextView labelCounter;

    private final QuestionaryValidator validator;

    CommentViewHolder(View view, QuestionaryScreenFragment questionaryFragment, boolean readOnly)
    {
        super(view, questionaryFragment, readOnly);
        validator = new QuestionaryValidator();
    }

    @Override
    @OnTextChanged(R.id.edit_answer)
    void onAnswerChanged()
    {
        super.onAnswerChanged();
        // Shows the characters left: with a limit of 150 and 40 characters typed, it shows 110.
        labelCounter.setText(Integer.toString(maxLength - editAnswer.length()));
    }

    @Override
    void bind(CustomQuestion customQuestion, String reportType)
    {
        super.bind(customQuestion, reportType);

        this.maxLength = customQuestion.getMaxCommentLength();
        // Replaces any earlier filters on the field with a single length limit taken from the
        // question.
        editAnswer.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        labelCounter.setText(Integer.toString(maxLength - editAnswer.length()));
    }

    @Override
    void bindValue(String providedValue, TextView valueView, String type, @Nullable TextView valueDim)
    {
        answerWrapper.setHint(valueView.getContext().getString(R.string.answer_comment));
        valueView.setText(providedValue);
        bindDimenView(valueDim, View.VISIBLE, View.GONE);
    }

    @Override
    void validateUi(CustomQuestion customQuestion)
    {
        // A comment length error shows the max or min message, with the plural chosen by that
        // limit, and keeps the default colour. A photo count error is ignored, so a valid comment
        // still turns the card to the ok colour.
        try
        {
            validator.validateQuestion(customQuestion);
        }
        catch (CommentSymbolCountException e)
        {
            Resources resources = itemView.getContext().getResources();
            if (e.type == CommentSymbolCountException.TOO_LONG)
                answerWrapper.setError(resources.getQuantityString(R.plurals.plural_required_max_symbols, customQuestion.getMaxCommentLength(), customQuestion.getMaxCommentLength()));
            else
                answerWrapper.setError(resources.getQuantityString(R.plurals.plural_required_min_symbols, customQuestion.getMinCommentLength(), customQuestion.getMinCommentLength()));
            setBackgroundColor(R.color.answered_default_question_color);
            return;
        }
        catch (IllegalPhotoCountException ignore)
        {
            // photo count is not validated here
        }

        answerWrapper.setErrorEnabled(false);
        setBackgroundColor(R.color.answered_ok_question_color);
    }

    /**
     * This row supplies no extra watcher for a provided value.
     */
    @Override
    protected TextWatcher createTextWatcher(String providedValue)
    {
        return null;
    }

    /**
     * Returning false leaves the long click unconsumed, so the field's own long-click handling
     * still runs.
     */
    @Override
    @OnLongClick(R.id.edit_answer)
    boolean onAnswerLongClick()
    {
        return false;
    }
}
