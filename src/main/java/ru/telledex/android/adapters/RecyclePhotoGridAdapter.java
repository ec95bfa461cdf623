/*
 * Shows a grid of local photo files, each loaded from its file path by the shared image loader
 * with EXIF-aware options. Taps on a cell's image and on its button both go to one
 * ConfirmActionListener, as action "show_image" or "show_dialog" with the current adapter
 * position, and the listener decides what to do. The adapter holds the given list by reference and
 * reads its size and entries on each count and bind.
 */
package ru.telledex.android.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import ru.telledex.android.App;
import ru.telledex.android.R;
import ru.telledex.android.interfaces.ConfirmActionListener;

public class RecyclePhotoGridAdapter extends RecyclerView.Adapter<RecyclePhotoGridAdapter.PhotoViewHolder>{

  private List<String> photoList;
  private DisplayImageOptions options;
  private ConfirmActionListener confirmActionListener;

  public RecyclePhotoGridAdapter(List<String> photoList, ConfirmActionListener confirmActionListener) {
    this.confirmActionListener = confirmActionListener;
    // considerExifParams makes the loader apply the EXIF orientation, so rotated camera photos
    // display upright.
    options=new DisplayImageOptions.Builder().considerExifParams(true).build();
    this.photoList = photoList;
  }

  @Override
  public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Inflated with a null parent, so layout_ attributes on the cell's root are not resolved
    // against the grid.
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_photo_grid,null);
    return new PhotoViewHolder(view,confirmActionListener);
  }

  @Override
  public void onBindViewHolder(PhotoViewHolder holder, int position) {
    String photoPath = photoList.get(position);
    holder.photoPath=photoPath;
    App.getImageLoader().displayImage("file://"+photoPath,holder.photo,options);
  }

  @Override
  public int getItemCount() {
    return photoList.size();
  }

  /**
   * Static nested class, so it reaches the listener only through its constructor argument.
   */
  static class PhotoViewHolder extends RecyclerView.ViewHolder{

    String photoPath;
    @Bind(R.id.list_item_photo_grid_image) ImageView photo;
    @Bind(R.id.list_item_photo_grid_button) View button;

    PhotoViewHolder(View itemView,final ConfirmActionListener confirmActionListener) {
      super(itemView);
      ButterKnife.bind(this,itemView);
      photo.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Clicks arriving while the holder has no adapter position, such as during a layout
          // change, are ignored.
          if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
          confirmActionListener.onConfirm("show_image", getAdapterPosition());
        }
      });
      button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
          confirmActionListener.onConfirm("show_dialog", getAdapterPosition());
        }
      });

    }
  }
}
