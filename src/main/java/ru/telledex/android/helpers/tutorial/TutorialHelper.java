/*
 * Covers the activity's content area with a full-screen tutorial overlay whose image is a snapshot
 * of the current window. Both public methods follow the same order. They snapshot the root view,
 * turn the status bar black and add the overlay. On the overlay's click they remove it, restore
 * the primary dark status bar color and forward the click. The KPI variant also passes the overlay
 * the vertical screen span of one view.
 */
package ru.telledex.android.helpers.tutorial;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import ru.telledex.android.R;
import ru.telledex.android.view.tutorial.KpiTutorialView;
import ru.telledex.android.view.tutorial.VisitStartTutorialView;

public class TutorialHelper {
    /**
     * Elevation in pixels, shared by both overlays and applied through ViewCompat.
     */
    private static float TUTORIAL_ELEVATION = 64;

    private static ViewGroup getParentView(final FragmentActivity activity) {
        // android.R.id.content holds the activity's own layout, so the overlay is added beside
        // that layout instead of replacing it.
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    private static void changeStatusBarColor(Window window, @ColorInt int color) {
        // setStatusBarColor exists only from API 21, so older devices keep their current status
        // bar color.
        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(color);
        }
    }

    public static void showKpiSwipeTutorial(final FragmentActivity activity, final View gap, final View.OnClickListener onSubmitListener) {
        final ViewGroup parent = getParentView(activity);

        View rootView = parent.getRootView();
        // getDrawingCache yields a bitmap only while caching is enabled, so caching is switched on
        // just for the snapshot and off right after it.
        rootView.setDrawingCacheEnabled(true);

        final KpiTutorialView tutorialView = new KpiTutorialView(activity);
        Bitmap background = Bitmap.createBitmap(rootView.getDrawingCache());
        tutorialView.setImageBitmap(background);

        rootView.setDrawingCacheEnabled(false);

        final Window window = activity.getWindow();
        changeStatusBarColor(window, Color.BLACK);

        int[] location = new int[2];
        // Only the y coordinate is used. A view at y 300 with height 120 gives setGap(300, 420).
        gap.getLocationOnScreen(location);
        int top = location[1];
        tutorialView.setGap(top, top + gap.getHeight());

        tutorialView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is removed and the status bar restored before the caller's listener
                // runs with the overlay as v. That listener is called without a check, so it must
                // not be null.
                parent.removeView(tutorialView);
                changeStatusBarColor(window, ContextCompat.getColor(activity, R.color.primary_dark_color));
                onSubmitListener.onClick(v);
            }
        });
        ViewCompat.setElevation(tutorialView, TUTORIAL_ELEVATION);
        // MATCH_PARENT on both axes makes the overlay cover the whole content area.
        parent.addView(tutorialView, new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.MATCH_PARENT));
    }

    public static void showVisitStartTutorial(final FragmentActivity activity, final View.OnClickListener onSubmitListener) {
        final ViewGroup parent = getParentView(activity);

        View rootView = parent.getRootView();
        rootView.setDrawingCacheEnabled(true);

        final VisitStartTutorialView tutorialView = new VisitStartTutorialView(activity);
        Bitmap background = Bitmap.createBitmap(rootView.getDrawingCache());
        tutorialView.setImageBitmap(background);

        rootView.setDrawingCacheEnabled(false);

        final Window window = activity.getWindow();
        changeStatusBarColor(window, Color.BLACK);

        tutorialView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.removeView(tutorialView);
                changeStatusBarColor(window, ContextCompat.getColor(activity, R.color.primary_dark_color));
                onSubmitListener.onClick(v);
            }
        });
        ViewCompat.setElevation(tutorialView, TUTORIAL_ELEVATION);
        parent.addView(tutorialView, new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.MATCH_PARENT));
    }
}
