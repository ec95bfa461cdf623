/*
 * Creates the main screen's drawer view and presenter from the session. The view gets only whether
 * orders are allowed. The presenter gets the view, a header view built on the view's header, the
 * drawer toggle and the session. createView must come first, because createPresenter needs the
 * view it returned.
 */
package ru.telledex.android.view.navdrawer;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;

import ru.telledex.android.interfaces.mvc.NavDrawerPresenter;
import ru.telledex.android.interfaces.mvc.NavigationDrawerFactory;
import ru.telledex.android.interfaces.mvc.NavigationDrawerView;
import ru.telledex.android.models.json.Session;

/**
 * Drawer of the main screen; the orders item is shown only when the session allows orders.
 */
public class MainNavigationDrawerFactory implements NavigationDrawerFactory {

    @Override
    public NavigationDrawerView createView(DrawerLayout drawerLayout, Session session) {
        return new NavigationDrawerViewImpl(drawerLayout, session.isOrderAllowed());
    }

    @Override
    public NavDrawerPresenter createPresenter(AppCompatActivity activity, NavigationDrawerView view,
                                              ActionBarDrawerToggle actionBarDrawerToggle, Session session) {
        return new NavDrawerPresenterImpl(activity, view, new NavDrawerHeaderViewImpl(view.getHeaderView()),
                actionBarDrawerToggle, session);
    }
}
