/*
 * Assigns the title, address and icon views of a NearbyAdapter row layout to an ItemViewHolder by
 * resource id, and clears those fields on unbind. findRequiredView throws, naming the quoted
 * field, when an id is missing from the layout, and castView checks the view's type before it is
 * stored.
 */
package ru.telledex.android.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import ru.telledex.android.R;

public class NearbyAdapter$ItemViewHolder$$ViewBinder<T extends NearbyAdapter.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
   public NearbyAdapter$ItemViewHolder$$ViewBinder() {
   }

   @Override
   public void bind(final ButterKnife.Finder finder, final T target, Object source) {
      View view;
      view = (View)finder.findRequiredView(source, R.id.list_item_title, "field \'title\'");
      target.title = (TextView)finder.castView(view, R.id.list_item_title, "field \'title\'");
      view = (View)finder.findRequiredView(source, R.id.list_item_subtitle, "field \'address\'");
      target.address = (TextView)finder.castView(view, R.id.list_item_subtitle, "field \'address\'");
      view = (View)finder.findRequiredView(source, R.id.list_item_target_icon, "field \'icon\'");
      target.icon = (ImageView)finder.castView(view, R.id.list_item_target_icon, "field \'icon\'");
   }

   @Override
   public void unbind(T target) {
      // Nulling the three fields drops the holder's references to the row's views.
      target.title = null;
      target.address = null;
      target.icon = null;
   }
}
