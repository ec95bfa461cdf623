/*
 * Defines how the navigation drawer is built: createView makes the view from a DrawerLayout and
 * session, and createPresenter needs that view, so the view must be created first.
 */
package ru.telledex.android.interfaces.mvc;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;

import ru.telledex.android.models.json.Session;

public interface NavigationDrawerFactory {

    /**
     * Создаем представление
     */
    NavigationDrawerView createView(DrawerLayout drawerLayout, Session session);

    /**
     * Создаем presenter
     */
    NavDrawerPresenter createPresenter(AppCompatActivity activity, NavigationDrawerView view, ActionBarDrawerToggle actionBarDrawerToggle, Session session);

}
