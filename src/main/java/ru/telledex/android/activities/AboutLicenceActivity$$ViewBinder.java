/*
 * ButterKnife binder for AboutLicenceActivity. bind looks up each of the five required text views
 * by id in the given source, casts it and stores it in the matching field of the target, failing
 * with the quoted field description if a view is missing. unbind nulls the same five fields so the
 * activity no longer holds its views. The ids here must match the @Bind annotations on the
 * activity.
 */
package ru.telledex.android.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import ru.telledex.android.R;

public class AboutLicenceActivity$$ViewBinder<T extends AboutLicenceActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvButterKnife, "field 'tvButterKnife'");
    target.tvButterKnife = finder.castView(view, R.id.tvButterKnife, "field 'tvButterKnife'");
    view = finder.findRequiredView(source, R.id.tvGson, "field 'tvGson'");
    target.tvGson = finder.castView(view, R.id.tvGson, "field 'tvGson'");
    view = finder.findRequiredView(source, R.id.tvAppMsg, "field 'tvAppMsg'");
    target.tvAppMsg = finder.castView(view, R.id.tvAppMsg, "field 'tvAppMsg'");
    view = finder.findRequiredView(source, R.id.tvStickyListHeaders, "field 'tvStickyListHeaders'");
    target.tvStickyListHeaders = finder.castView(view, R.id.tvStickyListHeaders, "field 'tvStickyListHeaders'");
    view = finder.findRequiredView(source, R.id.tvUniversalImageLoader, "field 'tvUniversalImageLoader'");
    target.tvUniversalImageLoader = finder.castView(view, R.id.tvUniversalImageLoader, "field 'tvUniversalImageLoader'");
  }

  @Override
  public void unbind(final T target) {
    target.tvButterKnife = null;
    target.tvGson = null;
    target.tvAppMsg = null;
    target.tvStickyListHeaders = null;
    target.tvUniversalImageLoader = null;
  }
}
