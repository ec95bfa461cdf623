/*
 * Base activity whose three snackbar helpers all attach to the window content view, so subclasses
 * need no anchor of their own.
 */
package ru.telledex.android.activities;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import ru.telledex.android.interfaces.ISnackBar;

/**
 * Base activity that shows snackbar messages over its content view.
 */
public abstract class SnackBarActivity extends AppCompatActivity implements ISnackBar {

    @Override
    public void showSnackBarMessage(@NonNull String msg) {
        // Long duration, with text given directly.
        Snackbar.make(findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showSnackBarMessage(@StringRes int resId) {
        // Long duration, with text from a string resource.
        Snackbar.make(findViewById(android.R.id.content), resId, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showSnackBarMessage(@StringRes int resId, @StringRes int stringId, View.OnClickListener onClickListener, int duration) {
        // The caller sets the duration and an action button labelled by stringId.
        Snackbar.make(findViewById(android.R.id.content), resId, duration)
                .setAction(stringId, onClickListener)
                .show();
    }
}
