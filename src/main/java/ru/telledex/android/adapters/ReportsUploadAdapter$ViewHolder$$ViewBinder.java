/*
 * Fills a ReportsUploadAdapter holder with seven views looked up by resource id and cast to their
 * field types, plus two colors read from the resources of the source's context. unbind clears only
 * the view references; the two color fields are ints and keep their values.
 */
package ru.telledex.android.adapters;

import android.content.res.Resources;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import ru.telledex.android.R;

public class ReportsUploadAdapter$ViewHolder$$ViewBinder<T extends ReportsUploadAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
   public ReportsUploadAdapter$ViewHolder$$ViewBinder() {
   }

   @Override
   public void bind(final ButterKnife.Finder finder, final T target, Object source) {
      View view;
      view = (View)finder.findRequiredView(source, R.id.label_name, "field \'name\'");
      target.name = (TextView)finder.castView(view, R.id.label_name, "field \'name\'");
      view = (View)finder.findRequiredView(source, R.id.label_address, "field \'address\'");
      target.address = (TextView)finder.castView(view, R.id.label_address, "field \'address\'");
      view = (View)finder.findRequiredView(source, R.id.label_finish_time, "field \'finishedTime\'");
      target.finishedTime = (TextView)finder.castView(view, R.id.label_finish_time, "field \'finishedTime\'");
      view = (View)finder.findRequiredView(source, R.id.label_status, "field \'status\'");
      target.status = (TextView)finder.castView(view, R.id.label_status, "field \'status\'");
      view = (View)finder.findRequiredView(source, R.id.label_progress, "field \'txtProgress\'");
      target.txtProgress = (TextView)finder.castView(view, R.id.label_progress, "field \'txtProgress\'");
      view = (View)finder.findRequiredView(source, R.id.progress, "field \'progress\'");
      target.progress = (ProgressBar)finder.castView(view, R.id.progress, "field \'progress\'");
      view = (View)finder.findRequiredView(source, R.id.layout_progress, "field \'layoutProgress\'");
      // layoutProgress is a plain View field, so no cast is made.
      target.layoutProgress = view;
      // Colors come from the context of the bound source through Resources.getColor(int), which
      // ignores the theme.
      Resources res = finder.getContext(source).getResources();
      target.colorSent = res.getColor(R.color.secondary_dark_text_color);
      target.colorUnsent = res.getColor(R.color.hotline_not_done_task_color);
   }

   @Override
   public void unbind(T target) {
      target.name = null;
      target.address = null;
      target.finishedTime = null;
      target.status = null;
      target.txtProgress = null;
      target.progress = null;
      // colorSent and colorUnsent are primitives, so there is nothing to release for them.
      target.layoutProgress = null;
   }
}
