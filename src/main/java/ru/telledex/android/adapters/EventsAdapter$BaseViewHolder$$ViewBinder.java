/*
 * Binds the view fields of EventsAdapter.BaseViewHolder to child views of an inflated card, and
 * clears them again. bind looks up each id under source through the Finder and assigns the result
 * to the matching field of target. unbind sets those same twelve fields back to null. ButterKnife
 * finds this class by the holder's class name plus "$$ViewBinder". The subclass binders for the
 * two concrete holders call bind and unbind here first, so the shared fields are filled before
 * their own.
 */
package ru.telledex.android.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import ru.telledex.android.R;

public class EventsAdapter$BaseViewHolder$$ViewBinder<T extends EventsAdapter.BaseViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws if the id is not in the layout, so every card layout used with these
   * holders must contain all twelve ids. castView converts the found view to the field's declared
   * type. The quoted string is only the description used in the error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.iconTaskStatus, "field 'iconTaskStatus'");
    target.iconTaskStatus = finder.castView(view, R.id.iconTaskStatus, "field 'iconTaskStatus'");
    view = finder.findRequiredView(source, R.id.text_author, "field 'author'");
    target.author = finder.castView(view, R.id.text_author, "field 'author'");
    view = finder.findRequiredView(source, R.id.text_author_time, "field 'authorTime'");
    target.authorTime = finder.castView(view, R.id.text_author_time, "field 'authorTime'");
    view = finder.findRequiredView(source, R.id.btn_do_task, "field 'btnExecuteTask'");
    target.btnExecuteTask = finder.castView(view, R.id.btn_do_task, "field 'btnExecuteTask'");
    view = finder.findRequiredView(source, R.id.text_executor_message, "field 'executorMessage'");
    target.executorMessage = finder.castView(view, R.id.text_executor_message, "field 'executorMessage'");
    // lineExecuteTask and lineExecutorLayout are declared as plain View, so the found view is
    // assigned without a cast.
    view = finder.findRequiredView(source, R.id.btn_do_task_line, "field 'lineExecuteTask'");
    target.lineExecuteTask = view;
    view = finder.findRequiredView(source, R.id.executor_layout_line, "field 'lineExecutorLayout'");
    target.lineExecutorLayout = view;
    view = finder.findRequiredView(source, R.id.executor_layout, "field 'executorLayout'");
    target.executorLayout = finder.castView(view, R.id.executor_layout, "field 'executorLayout'");
    view = finder.findRequiredView(source, R.id.text_executor_time, "field 'executorTime'");
    target.executorTime = finder.castView(view, R.id.text_executor_time, "field 'executorTime'");
    view = finder.findRequiredView(source, R.id.text_executor, "field 'executor'");
    target.executor = finder.castView(view, R.id.text_executor, "field 'executor'");
    view = finder.findRequiredView(source, R.id.img_executor_error, "field 'imgExecutorError'");
    target.imgExecutorError = finder.castView(view, R.id.img_executor_error, "field 'imgExecutorError'");
  }

  /**
   * Only the view references are cleared; nothing else in the holder is reset.
   */
  @Override public void unbind(T target) {
    target.icon = null;
    target.iconTaskStatus = null;
    target.author = null;
    target.authorTime = null;
    target.btnExecuteTask = null;
    target.executorMessage = null;
    target.lineExecuteTask = null;
    target.lineExecutorLayout = null;
    target.executorLayout = null;
    target.executorTime = null;
    target.executor = null;
    target.imgExecutorError = null;
  }
}
