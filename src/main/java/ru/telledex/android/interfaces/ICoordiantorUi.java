/*
 * Host UI exposing its floating action button, the button's click listener, the selected tab index
 * and snackbar messages.
 */
package ru.telledex.android.interfaces;

import android.support.design.widget.FloatingActionButton;
import android.view.View;

public interface ICoordiantorUi extends ISnackBar {
    void setFabClickListener(View.OnClickListener listener);
    FloatingActionButton getFab();
    int getCurrentSelectedTab();
}
