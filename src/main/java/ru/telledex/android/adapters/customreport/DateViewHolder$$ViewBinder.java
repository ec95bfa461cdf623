/*
 * Adds the date label to the non-editable row binding and wires taps on it to the date picker
 * through a debouncing listener, which drops repeated taps made in quick succession. unbind clears
 * the label after the parent's fields.
 */
package ru.telledex.android.adapters.customreport;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ru.telledex.android.R;

public class DateViewHolder$$ViewBinder<T extends DateViewHolder> extends NonEditableViewHolder$$ViewBinder<T>
{
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source)
    {
        super.bind(finder, target, source);

        // One lookup serves both the field and the click listener, so the description names both.
        View view = (View) finder.findRequiredView(source, R.id.label_date, "field 'labelDate' and method 'showDatePickerDialog'");
        target.labelDate = finder.castView(view, R.id.label_date, "field 'labelDate'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view)
            {
                target.showDatePickerDialog();
            }
        });
    }

    @Override
    public void unbind(T target)
    {
        super.unbind(target);
        target.labelDate = null;
    }
}
