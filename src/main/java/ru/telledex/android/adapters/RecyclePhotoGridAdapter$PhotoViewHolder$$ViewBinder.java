/*
 * Binds a photo grid cell's image view and its button view to a PhotoViewHolder by resource id,
 * and clears both on unbind. A missing id makes findRequiredView throw with the quoted field name.
 */
package ru.telledex.android.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import ru.telledex.android.R;

public class RecyclePhotoGridAdapter$PhotoViewHolder$$ViewBinder<T extends RecyclePhotoGridAdapter.PhotoViewHolder> implements ButterKnife.ViewBinder<T> {
   public RecyclePhotoGridAdapter$PhotoViewHolder$$ViewBinder() {
   }

   @Override
   public void bind(final ButterKnife.Finder finder, final T target, Object source) {
      View view;
      view = (View)finder.findRequiredView(source, R.id.list_item_photo_grid_image, "field \'photo\'");
      target.photo = (ImageView)finder.castView(view, R.id.list_item_photo_grid_image, "field \'photo\'");
      view = (View)finder.findRequiredView(source, R.id.list_item_photo_grid_button, "field \'button\'");
      // The button field is declared as a plain View, so the found view is stored without a
      // castView step.
      target.button = view;
   }

   @Override
   public void unbind(T target) {
      target.photo = null;
      target.button = null;
   }
}
