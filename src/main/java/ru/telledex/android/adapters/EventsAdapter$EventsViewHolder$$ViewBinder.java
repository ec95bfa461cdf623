/*
 * Binds EventsAdapter.EventsViewHolder by extending the base binder. super.bind fills the twelve
 * shared fields first. This binder then binds the author error icon and the author message text,
 * and reads four colour values into the holder's int fields. unbind clears the shared fields and
 * the two extra views.
 */
package ru.telledex.android.adapters;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import ru.telledex.android.R;

public class EventsAdapter$EventsViewHolder$$ViewBinder<T extends EventsAdapter.EventsViewHolder> extends EventsAdapter$BaseViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.img_author_error, "field 'imgAuthorError'");
    target.imgAuthorError = finder.castView(view, R.id.img_author_error, "field 'imgAuthorError'");
    view = finder.findRequiredView(source, R.id.text_author_message, "field 'authorMessage'");
    target.authorMessage = finder.castView(view, R.id.text_author_message, "field 'authorMessage'");
    // The colours are read from the resources of the context that owns source, so they follow that
    // context's configuration. The int fields are not reset in unbind.
    Resources res = finder.getContext(source).getResources();
    target.colorNewTask = res.getColor(R.color.hotline_new_task_color);
    target.colorDoneTask = res.getColor(R.color.hotline_done_task_color);
    target.colorNotDoneTask = res.getColor(R.color.hotline_not_done_task_color);
    target.colorMessage = res.getColor(R.color.hotline_message_color);
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.imgAuthorError = null;
    target.authorMessage = null;
  }
}
