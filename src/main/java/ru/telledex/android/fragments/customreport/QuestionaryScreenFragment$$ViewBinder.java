/*
 * Binds the fragment's questionListView field to the RecyclerView with id questionsView when
 * ButterKnife binds the fragment, failing if that view is missing. On unbind it sets the field
 * back to null so the fragment stops referencing the destroyed view.
 */
package ru.telledex.android.fragments.customreport;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import ru.telledex.android.R;

public class QuestionaryScreenFragment$$ViewBinder<T extends ru.telledex.android.fragments.customreport.QuestionaryScreenFragment> implements
        ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.questionsView, "field " +
                "'questionListView'");
        target.questionListView = (RecyclerView) finder.castView(view, R.id.questionsView, "field 'questionListView'");
    }

    @Override
    public void unbind(T target) {
        target.questionListView = null;
    }
}
