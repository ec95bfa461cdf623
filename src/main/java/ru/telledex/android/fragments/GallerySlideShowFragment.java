/*
 * Full-screen dialog that pages through a list of image strings, starting at a given index.
 * showGallery puts the list and start position into the arguments and shows the dialog.
 * onViewCreated reads them, installs SlideViewPagerAdapter and jumps to the start page. The
 * page-change listener then keeps the "n of m" counter and the optional description in step with
 * the visible page. Views are bound in onCreateView and unbound in onDestroy.
 */
package ru.telledex.android.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import ru.telledex.android.App;
import ru.telledex.android.R;
import ru.telledex.android.view.TouchImageView;

public class GallerySlideShowFragment extends DialogFragment {
    @Bind(R.id.viewPager)
    ViewPager viewPager;

    @Bind(R.id.countLabel)
    TextView countLabel;

    @Bind(R.id.title)
    TextView titleLabel;

    /**
     * imagesDesc comes from a "DESC" argument that showGallery does not set, so it can be null. In
     * that case titles are skipped.
     */
    private ArrayList<String> images, imagesDesc;
    private SlideViewPagerAdapter slideViewPagerAdapter;
    private int selectedPosition = 0;


    private static final String TAG = "GallerySlideShowFragment";

    /**
     * current should be a valid index into images. It becomes the first page shown.
     */
    public static void showGallery(FragmentManager fm, ArrayList<String> images, int current) {
        Bundle b = new Bundle();
        b.putStringArrayList("IMAGES", images);
        b.putInt("POSITION", current);

        GallerySlideShowFragment f = new GallerySlideShowFragment();
        f.setArguments(b);
        f.show(fm, GallerySlideShowFragment.class.getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gallery_slide_fragment, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        images = getArguments().getStringArrayList("IMAGES");
        imagesDesc = getArguments().getStringArrayList("DESC");
        selectedPosition = getArguments().getInt("POSITION");

        Log.e(TAG, "position: " + selectedPosition);
        // images must be non-null here and below, since the adapter's page count comes from its
        // size.
        Log.e(TAG, "images size: " + images.size());

        slideViewPagerAdapter = new SlideViewPagerAdapter();
        viewPager.setAdapter(slideViewPagerAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);

        setCurrentItem(selectedPosition);
    }

    /**
     * Only page selection matters; scroll progress and scroll state changes are ignored.
     */
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            displayMetaInfo(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    private void setCurrentItem(int position) {
        // The jump is not animated, so the dialog opens directly on the chosen image.
        viewPager.setCurrentItem(position, false);
        displayMetaInfo(selectedPosition);
    }

    private void displayMetaInfo(int position) {
        // Converts the zero-based position to one-based. Example: position 2 of 5 images passes 3
        // and 5 to the R.string.of format.
        countLabel.setText(getString(R.string.of, position + 1, images.size()));
        // When descriptions are present, each one must line up by index with images.
        if (imagesDesc != null && !imagesDesc.isEmpty()) {
            titleLabel.setText(imagesDesc.get(position));
        }
    }

    /**
     * View pager adapter
     */
    public class SlideViewPagerAdapter extends PagerAdapter {

        private LayoutInflater layoutInflater;

        public SlideViewPagerAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            layoutInflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            View view = layoutInflater.inflate(R.layout.image_fullscreen_preview, container, false);
            TouchImageView imageViewPreview = (TouchImageView) view.findViewById(R.id.image_preview);

            String image = images.get(position);

            App.getImageLoader().displayImage(image, imageViewPreview);

            container.addView(view);

            return view;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Identity comparison works because instantiateItem returns the page view as its key.
            return view == obj;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added, so pages the pager drops leave the
            // container.
            container.removeView((View) object);
        }
    }

    @OnClick(R.id.closeBtn)
    public void closeButton() {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set in onCreate, before the dialog is built, so the full-screen no-title theme applies
        // to it.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }
}
