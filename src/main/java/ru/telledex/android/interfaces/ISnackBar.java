/*
 * Shows a snackbar from a plain string or a string resource. The longest overload adds an action
 * label resource, its click listener and a duration.
 */
package ru.telledex.android.interfaces;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.View;

public interface ISnackBar {
    void showSnackBarMessage(@NonNull String msg);
    void showSnackBarMessage(@StringRes int resId);
    void showSnackBarMessage(@StringRes int resId, @StringRes int stringId, View.OnClickListener onClickListener, int duration);
}
