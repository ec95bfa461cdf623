/*
 * Looks up each view of a question row by its resource id and stores it in the matching field of
 * the holder, then fills three string fields from the app resources. unbind clears the view fields
 * again. findRequiredView is given the field name it is meant for, so a layout that lacks one of
 * these ids fails with a message naming that field, and castView converts the found view to the
 * field's declared type. Binders for subclasses call this bind first and then add their own
 * fields.
 */
package ru.telledex.android.adapters.customreport;

import android.content.res.Resources;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import ru.telledex.android.R;

public class BaseQuestionViewHolder$$ViewBinder<T extends BaseQuestionViewHolder> implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source)
    {
        target.label = finder.castView((View) finder.findRequiredView(source, R.id.lbl_question, "field 'label'"), R.id.lbl_question, "field 'label'");
        target.textPlanValue = finder.castView((View) finder.findRequiredView(source, R.id.text_plan_value, "field 'textPlanValue'"), R.id.text_plan_value, "field 'textPlanValue'");
        target.textMerchValue = finder.castView((View) finder.findRequiredView(source, R.id.text_merch_value, "field 'textMerchValue'"), R.id.text_merch_value, "field 'textMerchValue'");
        target.btnAddPhoto = finder.castView((View) finder.findRequiredView(source, R.id.btn_add_photo, "field 'btnAddPhoto'"), R.id.btn_add_photo, "field 'btnAddPhoto'");
        target.txtPhotoHint = finder.castView((View) finder.findRequiredView(source, R.id.text_photo_hint, "field 'txtPhotoHint'"), R.id.text_photo_hint, "field 'txtPhotoHint'");
        // The container layouts are declared as plain View fields, so they need no castView step.
        target.layoutPhoto = (View) finder.findRequiredView(source, R.id.layout_photo, "field 'layoutPhoto'");

        target.planValueDim = finder.castView((View) finder.findRequiredView(source, R.id.plan_value_dim, "field 'planValueDim'"), R.id.plan_value_dim, "field 'planValueDim'");
        target.merchAnswerDim = finder.castView((View) finder.findRequiredView(source, R.id.merch_answer_dim, "field 'merchAnswerDim'"), R.id.merch_answer_dim, "field 'merchAnswerDim'");
        target.layoutPlanValue = (View) finder.findRequiredView(source, R.id.layout_plan_value, "field 'layoutPlanValue'");
        target.layoutMerchAnswer = (View) finder.findRequiredView(source, R.id.layout_merch_answer, "field 'layoutMerchAnswer'");
        target.cardView = finder.castView((View) finder.findRequiredView(source, R.id.card_view, "field 'cardView'"), R.id.card_view, "field 'cardView'");

        // The strings are read through the context of the bound source, so they follow that
        // context's current resources.
        Resources resources = finder.getContext(source).getResources();

        target.questionNoAnswer = resources.getString(R.string.questrion_no_answer);
        target.photosLabel = resources.getString(R.string.photos);
        target.requiredPhotosLabel = resources.getString(R.string.required_photos);
    }

    /**
     * Only view references are cleared; the three resource strings hold no view and stay set.
     */
    @Override
    public void unbind(T target)
    {
        target.label = null;
        target.textPlanValue = null;
        target.textMerchValue = null;
        target.btnAddPhoto = null;
        target.txtPhotoHint = null;
        target.layoutPhoto = null;

        target.planValueDim = null;
        target.merchAnswerDim = null;
        target.layoutPlanValue = null;
        target.layoutMerchAnswer = null;
        target.cardView = null;
    }
}
