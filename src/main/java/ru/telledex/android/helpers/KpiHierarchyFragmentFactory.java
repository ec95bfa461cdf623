/*
 * Maps a KPI content type to its list fragment for a user: users or locations, each built by its
 * newInstance with the same user.
 */
package ru.telledex.android.helpers;

import android.support.v4.app.Fragment;

import ru.telledex.android.fragments.KpiTradePointsListFragment;
import ru.telledex.android.fragments.KpiUsersListFragment;
import ru.telledex.android.models.User;
import ru.telledex.android.providers.kpi.KpiContentType;

public abstract class KpiHierarchyFragmentFactory {
    public static Fragment createFragment(final KpiContentType type, User user) {
        switch (type) {
            case USERS: {
                return KpiUsersListFragment.newInstance(user);
            }
            case LOCATIONS: {
                return KpiTradePointsListFragment.newInstance(user);
            }
            default: {
                // Any other type fails fast with its name in the message; a null type throws
                // NullPointerException at the switch.
                throw new IllegalStateException("fragment is not implemented for content type: " + type.name());
            }
        }

    }
}
