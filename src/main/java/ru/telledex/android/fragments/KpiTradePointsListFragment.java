/*
 * Shows a searchable list of KPI trade points for a user and opens KpiActivity when one is tapped.
 * It supplies the hierarchy base class with its adapter, its search filter, its loader callbacks
 * and loader id 460. The loader is built from the "template_id" and "USER_ID" entries of the
 * loader bundle, and the loaded list goes straight to doDataLoaded.
 */
package ru.telledex.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;

import java.util.ArrayList;
import java.util.List;

import ru.telledex.android.R;
import ru.telledex.android.activities.KpiActivity;
import ru.telledex.android.adapters.kpi.KpiHierarchyListAdapter;
import ru.telledex.android.adapters.kpi.KpiTradePointListAdapter;
import ru.telledex.android.models.User;
import ru.telledex.android.providers.kpi.KpiTradePointsListAnswer.TradePoint;
import ru.telledex.android.tasks.kpi.KpiTradePointsLoader;

public class KpiTradePointsListFragment extends KpiHierarchyFragment<TradePoint> implements LoaderCallbacks<List<TradePoint>> {

  private static final int TRADE_POINT_LOADER_ID = 460;

  private KpiTradePointListAdapter mAdapter;

  /**
   * Starts KpiActivity for result with request code 0, passes the tapped trade point under
   * "kpi_location", and slides the new screen in from the right.
   */
  KpiTradePointListAdapter.OnTradePointClickListener tradePointClickListener = new KpiTradePointListAdapter.OnTradePointClickListener() {
    @Override public void onClick(TradePoint tradePoint) {
      Activity activity = getActivity();
      Intent intent = new Intent(activity, KpiActivity.class);
      intent.putExtra("kpi_location", tradePoint);
      activity.startActivityForResult(intent, 0);
      activity.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }
  };

  /**
   * The user is stored in the fragment arguments under "selected_user", so it survives fragment
   * recreation.
   */
  public static KpiTradePointsListFragment newInstance(User user) {
    Bundle args = new Bundle();
    args.putParcelable("selected_user", user);
    KpiTradePointsListFragment fragment = new KpiTradePointsListFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mAdapter = new KpiTradePointListAdapter();
    mAdapter.setOnClickListener(tradePointClickListener);
    setSearchHint(R.string.search_trade_points_hint);
    // The header is set only when a current user is known; its extra value is formatted into the
    // route_title string.
    if (currentUser != null) {
      mAdapter.setHeader(getString(R.string.route_title, currentUser.extra));
    }
  }

  @Override
  KpiHierarchyListAdapter<TradePoint> getAdapter() {
    return mAdapter;
  }

  @Override
  List<TradePoint> performSearch(List<TradePoint> tradePoints, String text) {
    // The query is lowercased once before the loop, and each trade point matches if its name or
    // its address contains it, ignoring case. For example, "lenina" keeps a point whose address is
    // "Ul. Lenina 5". An empty query keeps every point, because every string contains "".
    text = text.toLowerCase();
    List<TradePoint> tmpTradePointList = new ArrayList<>();
    for (TradePoint tp : tradePoints) {
      if (tp.getName().toLowerCase().contains(text) || tp.getAddress().toLowerCase().contains(text)) {
        tmpTradePointList.add(tp);
      }
    }
    return tmpTradePointList;
  }

  @Override
  public Loader<List<TradePoint>> onCreateLoader(int i, Bundle bundle) {
    Loader<List<TradePoint>> loader = null;
    // Any loader id other than TRADE_POINT_LOADER_ID falls through and returns null.
    switch (i) {
      case TRADE_POINT_LOADER_ID:
        long id = bundle.getLong("template_id");
        // USER_ID is stored as an int and widened to long here, and it defaults to -1 when absent.
        // A missing template_id reads as 0.
        long userId = bundle.getInt("USER_ID", -1);
        loader = new KpiTradePointsLoader(getContext(), id, userId);
        break;
    }
    return loader;
  }

  @Override
  public void onLoadFinished(Loader<List<TradePoint>> loader, List<TradePoint> tradePoints) {
    doDataLoaded(tradePoints);
  }

  @Override
  public void onLoaderReset(Loader<List<TradePoint>> loader) {
  }

  @Override
  LoaderManager.LoaderCallbacks getLoaderCallbacks() {
    return this;
  }

  @Override
  int getLoaderId() {
    return TRADE_POINT_LOADER_ID;
  }

}
