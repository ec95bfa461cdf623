/*
 * Extends the navigation drawer toggle with two extras. It keeps a menu badge showing how many
 * reports still wait to upload. It also hides the soft keyboard as the drawer moves. The count is
 * read from a fresh Repository at construction and again each time the drawer finishes opening,
 * and it is written into the TextView that serves as the send-report item's action view. Slide
 * events clear focus from whatever view the activity has focused.
 */
package ru.telledex.android.view;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import ru.telledex.android.database.Repository;
import ru.telledex.android.helpers.KeyboardHelper;

public class UnsentReportDrawerToggle extends ActionBarDrawerToggle {

    @NonNull
    private final Menu menu;
    private final int sendReportActionId;
    private Activity activity;

    public UnsentReportDrawerToggle(final Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
                                    @StringRes int openDrawerContentDescRes,
                                    @StringRes int closeDrawerContentDescRes,
                                    @NonNull final Menu menu,
                                    @IdRes int sendReportActionId) {
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.menu = menu;
        this.activity = activity;
        this.sendReportActionId = sendReportActionId;
        // Filling the badge at construction shows the count before the drawer is first opened.
        updateUndeliveredReportBadge(menu);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        updateUndeliveredReportBadge(menu);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        super.onDrawerSlide(drawerView, slideOffset);
        // This runs on every slide step, so the keyboard closes as soon as the drawer starts
        // moving.
        hideKeyboard();
    }

    private void updateUndeliveredReportBadge(Menu menu) {
        int count = new Repository().getReportsToUploadCount();
        MenuItem reportUploadAction = menu.findItem(sendReportActionId);
        // The item's action view must be a TextView, or the cast throws.
        TextView view = (TextView) MenuItemCompat.getActionView(reportUploadAction);

        // A zero count clears the text, so no badge shows; 3 shows as "3".
        String badgeText = count == 0 ? null : String.valueOf(count);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setTypeface(null, Typeface.BOLD);
        view.setText(badgeText);
    }

    private void hideKeyboard() {
        final View view = activity.getCurrentFocus();
        if (view != null) {
            KeyboardHelper.hideKeyboard(activity, view);
            // Clearing focus as well stops the focused field from holding the input.
            view.clearFocus();
        }
    }
}
