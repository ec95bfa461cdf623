package ru.telledex.android.helpers;

import android.view.View;

import java.util.Set;

public class UIUtils {

    /**
     * Minimum gap in milliseconds between accepted button clicks, used by CameraActivity.onRetry.
     */
    public static final int BTN_CLICK_DELAY = 1000;

    /**
     * Этот метод преднозначен для работы с неким сетом кнопо, которые могут
     * быть видимы, только если входят в другой сет.
     * @param actions вью, которые могут изменять свої видимость
     * @param visibleActions вью, которые должны стать видимы
     */
    public static void remainVisibleViews(Iterable<View> actions, Set<View> visibleActions, int goneOrHide) {

        // Only views in actions are touched. Views that appear only in visibleActions keep their
        // current visibility.
        for (View action : actions) {
            showView(action, visibleActions.contains(action), goneOrHide);
        }
    }

    /**
     * @param goneOrHide видимость, которую получает скрываемая вью
     */
    public static void showView(View view, boolean show, int goneOrHide) {

        int visibility = view.getVisibility();
        // setVisibility is called only when the state actually changes. goneOrHide is meant to be
        // View.GONE or View.INVISIBLE.
        if (show && visibility != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        } else if (!show && visibility != goneOrHide) {
            view.setVisibility(goneOrHide);
        }
    }

}
