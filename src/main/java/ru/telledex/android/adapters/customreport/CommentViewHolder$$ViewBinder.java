/*
 * Extends the editable-row binding with a counter label and two listeners on the answer edit
 * field. One is a long-click listener that returns the holder's onAnswerLongClick result. The
 * other is a text watcher that calls onAnswerChanged on each text change. The parent binding runs
 * first, so its fields are set before these listeners attach. unbind clears only the counter field
 * here; the listeners stay on the view.
 */
package ru.telledex.android.adapters.customreport;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import ru.telledex.android.R;

public class CommentViewHolder$$ViewBinder<T extends CommentViewHolder> extends EditableViewHolder$$ViewBinder<T>
{
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source)
    {
        super.bind(finder, target, source);
        target.labelCounter = finder.castView((View) finder.findRequiredView(source, R.id.counter, "field 'labelCounter'"), R.id.counter, "field 'labelCounter'");

        // One lookup serves both listeners; the view is cast to TextView so that the watcher can
        // be added.
        View view = (View) finder.findRequiredView(source, R.id.edit_answer, "method 'onAnswerLongClick' and method 'onAnswerChanged'");
        view.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                return target.onAnswerLongClick();
            }
        });
        ((TextView) view).addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count)
            {
                target.onAnswerChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
            }
        });
    }

    @Override
    public void unbind(T target)
    {
        super.unbind(target);
        target.labelCounter = null;
    }
}
