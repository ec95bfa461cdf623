/*
 * Shows a searchable list of users under a manager for a KPI template, with a header naming the
 * role returned by the loader. Item clicks go to the host activity, which must implement
 * OnHierarchyItemClickListener. The loader answer supplies both the role and the user list. The
 * role is kept in a field and in saved state, so the header survives recreation before the data
 * reloads.
 */
package ru.telledex.android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;

import java.util.ArrayList;
import java.util.List;

import ru.telledex.android.R;
import ru.telledex.android.adapters.kpi.KpiHierarchyListAdapter;
import ru.telledex.android.adapters.kpi.KpiUsersListAdapter;
import ru.telledex.android.adapters.kpi.KpiUsersListAdapter.OnHierarchyItemClickListener;
import ru.telledex.android.helpers.guava.Strings;
import ru.telledex.android.models.User;
import ru.telledex.android.providers.kpi.KpiUsersAnswer;
import ru.telledex.android.providers.kpi.KpiUsersAnswer.UserJson;
import ru.telledex.android.tasks.kpi.KpiUsersLoader;

public class KpiUsersListFragment extends KpiHierarchyFragment<UserJson> implements LoaderCallbacks<KpiUsersAnswer> {

  private static final String ROLE_EXTRA = "role";

  private static final int USER_LOADER_ID = 450;

  private String role;

  private OnHierarchyItemClickListener listener;

  private KpiUsersListAdapter mAdapter;

  public static KpiUsersListFragment newInstance(User user) {
    Bundle args = new Bundle();
    args.putParcelable("selected_user", user);
    KpiUsersListFragment fragment = new KpiUsersListFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Casting the host activity here means a host that does not implement the listener fails with
    // ClassCastException at attach time. Because onAttach runs before onCreate, the listener is
    // already set when the adapter is wired.
    listener = (OnHierarchyItemClickListener) getActivity();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mAdapter = new KpiUsersListAdapter();
    mAdapter.setOnItemClickListener(listener);
    setSearchHint(R.string.search_users_hint);
    // After recreation the saved role is put back into the header, so it shows before the loader
    // delivers again.
    if (savedInstanceState != null) {
      role = savedInstanceState.getString(ROLE_EXTRA);
      mAdapter.setHeader(role);
    }
  }

  @Override
  KpiHierarchyListAdapter<UserJson> getAdapter() {
    return mAdapter;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The role may be null if no answer has arrived yet, and then null is restored.
    outState.putString(ROLE_EXTRA, role);
  }

  @Override
  public Loader<KpiUsersAnswer> onCreateLoader(int i, Bundle bundle) {
    Loader<KpiUsersAnswer> loader = null;
    switch (i) {
      case USER_LOADER_ID:
        long templateId = bundle.getLong("template_id");
        // USER_ID is read as an int with a default of -1 and widened to a long manager id.
        long managerId = bundle.getInt("USER_ID", -1);
        loader = new KpiUsersLoader(getContext(), templateId, managerId);
        break;
    }
    return loader;
  }

  @Override
  public void onLoadFinished(Loader<KpiUsersAnswer> loader, KpiUsersAnswer loaderAnswer) {
    // A null answer still ends the loading state, and the previous role and header are left
    // unchanged.
    if (loaderAnswer == null) {
      doDataLoaded(null);
    } else {
      // The role is stored so that onSaveInstanceState can persist it.
      role = loaderAnswer.getRole();
      mAdapter.setHeader(loaderAnswer.getRole());
      doDataLoaded(loaderAnswer.getUsers());
    }
  }

  @Override
  public void onLoaderReset(Loader<KpiUsersAnswer> loader) {
  }

  @Override
  List<UserJson> performSearch(List<UserJson> users, String text) {
    text = text.toLowerCase();
    List<UserJson> tmpUserList = new ArrayList<>();
    for (UserJson user : users) {
      // A user matches on name, or on route id when the route id is non-empty. The route id is
      // checked first, so a null route id is never lowercased. For example, the query "r12" keeps
      // a user with route id "R12-north".
      if (user.getName().toLowerCase().contains(text) || (!Strings.isNullOrEmpty(user.getRouteId()) && user.getRouteId().toLowerCase().contains(text))) {
        tmpUserList.add(user);
      }
    }
    return tmpUserList;
  }

  @Override
  LoaderManager.LoaderCallbacks getLoaderCallbacks() {
    return this;
  }

  @Override
  int getLoaderId() {
    return USER_LOADER_ID;
  }

}
