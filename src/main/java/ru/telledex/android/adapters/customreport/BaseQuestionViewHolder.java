/*
 * Base for one question row in the questionnaire list: it renders the question text, the plan and
 * merch values and a photo hint, and it leaves answer rendering to subclasses through
 * bindAnswerValue and bindValue. The adapter calls bind for each position; bind fills the shared
 * parts first and calls bindAnswerValue last. Adapter position 0 is a header, so every row
 * subtracts one from its adapter position to get the question index it passes to the questionnaire
 * fragment, both when saving answers and when launching the photo screen. In read-only mode a tap
 * on the photo button shows a snackbar message instead.
 */
package ru.telledex.android.adapters.customreport;

import android.graphics.Color;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindString;
import butterknife.ButterKnife;

import java.util.List;

import ru.telledex.android.R;
import ru.telledex.android.fragments.customreport.QuestionaryScreenFragment;
import ru.telledex.android.helpers.KeyboardHelper;
import ru.telledex.android.helpers.guava.Strings;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.interfaces.ISnackBar;
import ru.telledex.android.models.customreport.CustomQuestion;

public abstract class BaseQuestionViewHolder extends RecyclerView.ViewHolder
{
    /**
     * Bullet placed before required question texts and before the required-photos label; its
     * length bounds the red colour span.
     */
    private static final String REQUIRED_PREFIX = "\u2022 ";

    private final QuestionaryScreenFragment questionaryFragment;
    private final boolean readOnly;

    @BindString(R.string.questrion_no_answer)
    String questionNoAnswer;

    @BindString(R.string.photos)
    String photosLabel;

    @BindString(R.string.required_photos)
    String requiredPhotosLabel;

    @Bind(R.id.lbl_question)
    TextView label;

    @Bind(R.id.text_plan_value)
    TextView textPlanValue;

    @Bind(R.id.text_merch_value)
    TextView textMerchValue;

    @Bind(R.id.btn_add_photo)
    ImageButton btnAddPhoto;

    @Bind(R.id.text_photo_hint)
    TextView txtPhotoHint;

    @Bind(R.id.layout_photo)
    View layoutPhoto;

    @Bind(R.id.plan_value_dim)
    TextView planValueDim;

    @Bind(R.id.merch_answer_dim)
    TextView merchAnswerDim;

    @Bind(R.id.layout_plan_value)
    View layoutPlanValue;

    @Bind(R.id.layout_merch_answer)
    View layoutMerchAnswer;

    @Bind(R.id.card_view)
    CardView cardView;

    /**
     * Subclass hook, called at the end of bind, that shows the current answer of the question.
     */
    abstract void bindAnswerValue(CustomQuestion question);

    /**
     * Subclass hook that renders a non-empty plan or merch value into valueView and decides what
     * happens to its unit view valueDim.
     */
    abstract void bindValue(String value, TextView valueView, String answerType, TextView valueDim);

    public abstract void requestFocus();

    boolean isReadOnly()
    {
        return readOnly;
    }

    /**
     * Shared by the whole row and the add-photo button. A tap anywhere else in the row hides the
     * soft keyboard, unless the tap comes from the answer edit field.
     */
    private class QuestionClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            // A holder that is no longer attached reports NO_POSITION; without this check the
            // index below would be computed from it.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // Minus one skips the header row, so adapter position 3 is question index 2.
            int questionIndex = getAdapterPosition() - 1;

            if (view.getId() == R.id.btn_add_photo)
            {
                if (isReadOnly())
                    showEntrancePhotoMessage();
                else
                    questionaryFragment.launchPhotoActivity(questionIndex);
            }
            else if (view.getId() != R.id.edit_answer)
                KeyboardHelper.hideKeyboard(questionaryFragment.getActivity(), questionaryFragment.getView().findFocus());
        }
    }

    BaseQuestionViewHolder(View itemView, QuestionaryScreenFragment questionaryFragment, boolean readOnly)
    {
        super(itemView);

        // A binding failure is only logged, so construction goes on to the listener setup below.
        try
        {
            ButterKnife.bind(this, itemView);
        }
        catch (Exception e)
        {
            Logger.exception(getClass(), e);
        }

        this.readOnly = readOnly;

        this.questionaryFragment = questionaryFragment;

        QuestionClickListener questionClickListener = new QuestionClickListener();

        itemView.setOnClickListener(questionClickListener);
        btnAddPhoto.setOnClickListener(questionClickListener);
    }

    void bind(CustomQuestion customQuestion, String reportType)
    {
        String questionText = customQuestion.getQuestionText();

        // Required questions get a red bullet: "Price?" becomes "• Price?" with the first two
        // characters red.
        if (!customQuestion.isOptional())
        {
            String requiredQuestionText = REQUIRED_PREFIX + questionText;
            Spannable prefixSpannable = new SpannableString(requiredQuestionText);
            prefixSpannable.setSpan(new ForegroundColorSpan(Color.RED), 0, REQUIRED_PREFIX.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            label.setText(prefixSpannable);
        }
        else
            label.setText(questionText);

        // Audit reports hide both value blocks. Other report types always show the plan block,
        // with the no-answer text when the value is empty, and show the merch block whenever the
        // merch value is non-null, even if it is empty.
        if (reportType.equals("audit_report"))
        {
            layoutPlanValue.setVisibility(View.GONE);
            layoutMerchAnswer.setVisibility(View.GONE);
        }
        else
        {
            setProvidedValue(customQuestion.getPlanValue(), textPlanValue, customQuestion.getAnswerType(), planValueDim);
            if (customQuestion.getMerchAnswerValue() != null)
            {
                layoutMerchAnswer.setVisibility(View.VISIBLE);
                setProvidedValue(customQuestion.getMerchAnswerValue(), textMerchValue, customQuestion.getAnswerType(), merchAnswerDim);
            }
            else
                layoutMerchAnswer.setVisibility(View.GONE);
        }

        if (customQuestion.isPhotoRequired())
        {
            layoutPhoto.setVisibility(View.VISIBLE);
            txtPhotoHint.setText(createPhotoLabelSpannableBuilder(customQuestion), TextView.BufferType.SPANNABLE);
        }
        else
        {
            layoutPhoto.setVisibility(View.GONE);
        }

        // Runs after the shared parts, so the subclass draws the answer on a row that is already
        // filled in.
        bindAnswerValue(customQuestion);
    }

    /**
     * Builds the photo hint. With 2 photos required and 1 taken, the hint is a red bullet, the
     * required-photos label and a grey " (1/2)". With none required and 3 taken, it is the photos
     * label and " (3)". With none required and none taken, it is the label alone.
     */
    private SpannableStringBuilder createPhotoLabelSpannableBuilder(CustomQuestion customQuestion)
    {
        List photoList = customQuestion.getPhotoList();
        int requiredPhotoCount = customQuestion.getRequiredPhotoCount();
        int imageCount = photoList.size();

        SpannableStringBuilder builder = new SpannableStringBuilder();

        String labelPostfix = "";
        String label;

        if (requiredPhotoCount != 0)
        {
            Spannable prefixSpannable = new SpannableString(REQUIRED_PREFIX);
            prefixSpannable.setSpan(new ForegroundColorSpan(Color.RED), 0, REQUIRED_PREFIX.length(), 0);
            builder.append(prefixSpannable);

            label = requiredPhotosLabel;
            labelPostfix = imageCount + "/" + requiredPhotoCount;
        }
        else
        {
            label = photosLabel;
            if (imageCount != 0)
                labelPostfix = String.valueOf(imageCount);
        }

        builder.append(label);

        if (!labelPostfix.isEmpty())
        {
            labelPostfix = " (" + labelPostfix + ")";
            Spannable lableSpannable = new SpannableString(labelPostfix);
            lableSpannable.setSpan(new ForegroundColorSpan(Color.LTGRAY), 0, labelPostfix.length(), 0);
            builder.append(lableSpannable);
        }

        return builder;
    }

    /**
     * A null or empty value shows the no-answer text and hides the unit view; any other value goes
     * to the subclass.
     */
    private void setProvidedValue(String providedValue, TextView valueView, String type, TextView valueDim)
    {
        if (Strings.isNullOrEmpty(providedValue))
        {
            valueView.setText(questionNoAnswer);
            valueDim.setVisibility(View.GONE);
        }
        else
            bindValue(providedValue, valueView, type, valueDim);
    }

    /**
     * Uses the same header offset as the click listener. A null answer is passed to the fragment
     * as is, which is how a cleared date is saved.
     */
    void saveAnswer(@Nullable String answer)
    {
        int questionIndex = getAdapterPosition() - 1;
        questionaryFragment.saveAnswer(questionIndex, answer);
    }

    /**
     * A colour id of 0 falls back to basic_white.
     */
    void setBackgroundColor(@ColorRes int colorId)
    {
        if (colorId == 0)
            colorId = R.color.basic_white;

        cardView.setCardBackgroundColor(ContextCompat.getColor(itemView.getContext(), colorId));
    }

    /**
     * The hosting activity must implement ISnackBar for this cast to succeed; the snackbar's
     * action runs the activity's back navigation.
     */
    void showEntrancePhotoMessage()
    {
        ((ISnackBar) questionaryFragment.getActivity()).showSnackBarMessage(
                R.string.message_need_entrance_photo,
                R.string.message_add,
                v -> questionaryFragment.getActivity().onBackPressed(),
                0);
    }

    FragmentManager getFragmentManager()
    {
        return questionaryFragment.getFragmentManager();
    }

    /**
     * Lets subclasses refresh the fragment's question counter after they save an answer.
     */
    void updateQuestionCount()
    {
        questionaryFragment.updateQuestionCount();
    }
}
