/*
 * RecyclerView adapter for one questionnaire screen: a header row followed by one row per question
 * on the screen. onCreateViewHolder inflates the layout and creates the holder that match the view
 * type. Each question holder receives the fragment and the read-only flag. onBindViewHolder binds
 * the header with the whole screen, and a question holder with its question and the report type.
 * The question list passed to the parent is the dataset read here.
 */
package ru.telledex.android.adapters.customreport;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.telledex.android.R;
import ru.telledex.android.fragments.customreport.QuestionaryScreenFragment;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.models.customreport.CustomScreen;
import ru.telledex.android.view.HeaderRecycleViewAdapter;

public class CustomQuestionsAdapter extends HeaderRecycleViewAdapter
{
    private final QuestionaryScreenFragment fragment;
    private final CustomScreen screen;
    private final String reportType;
    private final boolean readOnly;

    /**
     * The screen's questions become the parent's dataset; the screen itself is kept so that the
     * header can be bound with it.
     */
    public CustomQuestionsAdapter(QuestionaryScreenFragment questionaryFragment, CustomScreen screen, String reportType, boolean readOnly)
    {
        super(screen.getQuestions());

        this.fragment = questionaryFragment;
        this.screen = screen;
        this.reportType = reportType;
        this.readOnly = readOnly;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Layouts are inflated with the fragment's context rather than the parent view's.
        Context context = fragment.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View view;
        switch (viewType)
        {
            // header
            case TYPE_HEADER:
                view = inflater.inflate(R.layout.question_page_header, parent, false);
                return new HeaderViewHolder(view);

            case TYPE_ITEM_NUMERIC:
                view = inflater.inflate(R.layout.custom_question_numeric, parent, false);
                return new NumericViewHolder(view, fragment, readOnly);

            case TYPE_ITEM_YESNO:
                view = inflater.inflate(R.layout.custom_question_yesno, parent, false);
                return new YesNoViewHolder(view, fragment, readOnly);

            case TYPE_ITEM_COMMENT:
                view = inflater.inflate(R.layout.custom_question_comment, parent, false);
                return new CommentViewHolder(view, fragment, readOnly);

            case TYPE_ITEM_DATE:
                view = inflater.inflate(R.layout.custom_question_date, parent, false);
                return new DateViewHolder(view, fragment, readOnly);

            case TYPE_ITEM_ENUM:
                view = inflater.inflate(R.layout.custom_question_enum, parent, false);
                return new EnumViewHolder(view, fragment, readOnly);

            // An unrecognised view type is logged and still gets a generic row, so creating the
            // list does not fail.
            default:
                Logger.warn(getClass(), "unknown view type : " + viewType);
                view = inflater.inflate(R.layout.custom_question_unknown, parent, false);
                return new UnknownTypeViewHolder(view, fragment, readOnly);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Only position 0 is the header here; each later position reads one index lower, so
        // position 1 reads question 0.
        int viewType = getItemViewType(position);

        if (viewType == TYPE_HEADER)
        {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.bind(screen);
        }
        else
        {
            int indexToRead = position - 1;

            // Any holder that is not a header must be a BaseQuestionViewHolder, or this cast
            // fails.
            BaseQuestionViewHolder customQuestionViewHolder = (BaseQuestionViewHolder) holder;
            customQuestionViewHolder.bind(dataset.get(indexToRead), reportType);
        }
    }
}
