/*
 * Supplies a PagerAdapter with one page per entry of a URL array, each page a new ImageView that
 * begins loading its picture as soon as the page is instantiated. Every URL is treated as a path
 * relative to App.getApiUrl() and handed to the shared image loader with display options built
 * once in the constructor. Pages are added to and removed from the container directly, and
 * isViewFromObject depends on the page key object being that same ImageView.
 */
package ru.telledex.android.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import ru.telledex.android.App;

public class ImagePagerAdapter extends PagerAdapter {

  private String[] urls;
  private DisplayImageOptions displayImageOptions;
  Context context;

  public ImagePagerAdapter(Context context, String[] urls) {
    this.context = context;
    this.urls = urls;
    // Options shared by every page: disc caching on, memory caching off, and the bitmap stretched
    // to exactly fill the view's bounds.
    this.displayImageOptions = new DisplayImageOptions.Builder()
        .cacheOnDisc(true)
        .cacheInMemory(false)
        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
        .build();
  }

  @Override
  public int getCount() {
    return urls.length;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    String url = urls[position];

    // A new view is built for each instantiation; pages are not reused, so the view and its bitmap
    // go away when destroyItem removes it.
    ImageView imageView = new ImageView(context);
    container.addView(imageView, 0);
    loadImage(imageView, url);
    return imageView;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    // The key object is the ImageView returned by instantiateItem, so the cast always holds for
    // objects this adapter produced.
    container.removeView((ImageView) object);
  }

  private void loadImage(ImageView imageView, String url) {
    // The stored URL is appended to the API base, e.g. a base of "B" and url "img/1.jpg" load
    // "Bimg/1.jpg", so entries must not repeat the base themselves.
    App.getImageLoader().displayImage(App.getApiUrl() + url, imageView, displayImageOptions,
        new ImageLoadingListener() {
          @Override
          public void onLoadingStarted(String imageUri, View view) {

          }

          @Override
          public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

          }

          @Override
          public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

          }

          @Override
          public void onLoadingCancelled(String imageUri, View view) {

          }
        });
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    // Identity comparison works because instantiateItem returns the page view itself as the key.
    return view == object;
  }
}
