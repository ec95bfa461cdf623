/*
 * Pages through a fixed set of drawable resources, one full ImageView per page, so the page count
 * is the array length. Each created view is added to the container and returned as the page key.
 */
package ru.telledex.android.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class TutorAdapter extends PagerAdapter {

    Context context;
    private int[] ids;

    public TutorAdapter(Context context, int[] ids) {
        this.context = context;
        this.ids = ids;
    }

    @Override
    public int getCount() {
        return ids.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Throws ArrayIndexOutOfBoundsException if position is outside the ids array.
        int drawableId = ids[position];

        ImageView imageView = new ImageView(context);
        // Index 0 inserts the view first among the container's children.
        container.addView(imageView, 0);

        imageView.setImageResource(drawableId);

        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the ImageView returned by instantiateItem.
        container.removeView((ImageView) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity check works because instantiateItem returns the view itself as the key.
        return view == object;
    }
}
