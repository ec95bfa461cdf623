/*
 * Adds a second selection callback, onNavigationItemSelectedUponDemand, that takes a non-null menu
 * item and returns nothing.
 */
package ru.telledex.android.interfaces.mvc;

import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.view.MenuItem;

public interface NavDrawerClickListener extends NavigationView.OnNavigationItemSelectedListener {

    void onNavigationItemSelectedUponDemand(@NonNull MenuItem item);

}
