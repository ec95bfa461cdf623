/*
 * Pages through full-screen photos whose paths relative to the API come in the "DATA" extra,
 * titled from the "NAME" extra. The pager adapter inflates a page for each position, and the image
 * loader fills it from the API URL plus that path. The action bar subtitle counts pages, and it is
 * set once on creation and again on every page change. A UI session runs from onResume to onPause.
 */
package ru.telledex.android.activities;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import ru.telledex.android.App;
import ru.telledex.android.R;
import ru.telledex.android.helpers.uisession.UiSession;
import ru.telledex.android.helpers.uisession.UiSessionHelper;

/**
 * Pages through the photos whose API paths come in the "DATA" extra, under the title from "NAME".
 */
public class GalleryActivity extends AppCompatActivity {

    private UiSession uiSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        setTitle(getIntent().getStringExtra("NAME"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Final so the anonymous adapter and listener can read it; getCount and the counter both
        // use its size.
        final ArrayList<String> urls = getIntent().getStringArrayListExtra("DATA");

        ViewPager pager = findViewById(R.id.gallery_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = getLayoutInflater().inflate(R.layout.image_fullscreen_preview, container, false);
                // Each path is relative to the API, so App.getApiUrl() is prefixed; a path list of
                // size N gives N pages.
                App.getImageLoader().displayImage(App.getApiUrl() + urls.get(position), (ImageView) view.findViewById(R.id.image_preview));
                // The adapter adds the page to the container itself, and destroyItem removes the
                // same view.
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page view is itself the key object returned by instantiateItem, so identity
                // matches it.
                return view == object;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showCounter(position, urls.size());
            }
        });
        // onPageSelected does not fire for the initial page, so the first counter is set here.
        showCounter(pager.getCurrentItem(), urls.size());
    }

    private void showCounter(int position, int count) {
        // The position is zero-based; for the first of five photos the string gets 1 and 5.
        getSupportActionBar().setSubtitle(getString(R.string.of, position + 1, count));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the finish in onPause, so each session covers one foreground period.
        uiSession = UiSessionHelper.begin(this);
    }

    @Override
    protected void onPause() {
        uiSession.finish();
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
