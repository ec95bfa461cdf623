/*
 * Shows the order history for one target as a swipe-to-refresh list under a toolbar titled with
 * the target's signboard and address. The fragment implements the view interface, the row click
 * listener, the refresh listener and back handling, and passes each of these to an
 * OrdersHistoryDelegate, which works on the fields below. onCreateView must run before any of that
 * forwarding happens. It obtains the presenter (a saved one from PresenterManager for this
 * target's tag, otherwise a new one), looks up the views, builds the adapter and creates the
 * delegate. The lifecycle then binds the presenter in onResume, unbinds it in onPause and saves it
 * in onDestroyView.
 */
package android.telledex.ru.ordermodule.ui.history;

import android.telledex.ru.ordermodule.R;
import android.telledex.ru.ordermodule.async_tasks.locations.GetLocationHistoryTask;
import android.telledex.ru.ordermodule.models.HistoricalOrder;
import android.telledex.ru.ordermodule.models.TargetInfo;
import android.telledex.ru.ordermodule.ui.BackButtonListener;
import android.telledex.ru.ordermodule.utils.PresenterManager;
import android.telledex.ru.ordermodule.utils.TagMaker;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class OrdersHistoryFragment extends Fragment implements
        OrdersHistoryView,
        BackButtonListener,
        OrdersHistoryAdapter.OnOrderClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Package-private so OrdersHistoryDelegate, in the same package, can read and update these
     * fields directly.
     */
    OrdersHistoryPresenter mPresenter;
    OrdersHistoryAdapter mAdapter;
    SwipeRefreshLayout mRefreshLayout;
    RecyclerView mrvHistory;
    TextView mtvMessage;

    private OrdersHistoryDelegate mOrdersHistoryDelegate;

    /**
     * The TargetInfo travels as a Parcelable argument under the "target" key, which onCreateView
     * reads back.
     */
    public static OrdersHistoryFragment newInstance(TargetInfo targetInfo) {
        OrdersHistoryFragment fragment = new OrdersHistoryFragment();
        Bundle args = new Bundle();
        args.putParcelable("target", targetInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each view-interface method only forwards to the delegate, which exists only once
     * onCreateView has run.
     */
    @Override
    public void showError() {mOrdersHistoryDelegate.showError();}

    @Override
    public void showFloatingError() {mOrdersHistoryDelegate.showFloatingError();}

    @Override
    public void showSessionError() {mOrdersHistoryDelegate.showSessionError();}

    @Override
    public void showFloatingSessionError() {mOrdersHistoryDelegate.showFloatingSessionError();}

    @Override
    public void showEmpty() {mOrdersHistoryDelegate.showEmpty();}

    @Override
    public void showProgress() {
        mOrdersHistoryDelegate.showProgress();
    }

    @Override
    public void hideProgress() {
        mOrdersHistoryDelegate.hideProgress();
    }

    @Override
    public void showHistory(List<HistoricalOrder> history) {mOrdersHistoryDelegate.showHistory(history);
    }

    @Override
    public void onOrderClick(HistoricalOrder order) {
        mOrdersHistoryDelegate.onOrderClick(order);
    }

    @Override
    public void onRefresh() {
        mOrdersHistoryDelegate.onRefresh();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables options-menu callbacks so the toolbar's home arrow reaches
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        // Arguments are expected to come from newInstance; without a "target" entry, getParcelable
        // returns null and the calls below throw.
        TargetInfo targetInfo = getArguments().getParcelable("target");
        mPresenter = getPresenter(targetInfo);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        mRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        mrvHistory = view.findViewById(R.id.rv_history);
        mtvMessage = view.findViewById(R.id.tv_message);

        setupToolbar(toolbar, targetInfo.getSignboard(), targetInfo.getAddress());
        setupRefreshLayout();
        setupRVHistory();
        // The delegate is created last, after every field it reads has been set.
        createDelegate();
        return view;
    }

    private void setupRVHistory() {
        // The fragment itself is the row click listener, so a tap travels from the holder's item
        // delegate to this fragment, then to OrdersHistoryDelegate and on to the presenter.
        mAdapter = new OrdersHistoryAdapter(getActivity(), this);
        mrvHistory.setLayoutManager(new LinearLayoutManager(getActivity()));
        mrvHistory.setAdapter(mAdapter);
    }

    private void setupRefreshLayout() {
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimaryOrder);
        mRefreshLayout.setOnRefreshListener(this);
    }

    private void createDelegate(){
        OrdersHistoryDelegate.Helpers helpers = new OrdersHistoryDelegate.Helpers();
        helpers.presenterManager = PresenterManager.getInstance();
        mOrdersHistoryDelegate = new OrdersHistoryDelegate(this, helpers);
    }

    @Override
    public void onPause() {
        super.onPause();
        mOrdersHistoryDelegate.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mOrdersHistoryDelegate.onResume();
    }

    /**
     * Saving here and restoring in getPresenter lets a re-created view reuse the same presenter
     * object and its loaded history, as long as the manager returns it for the same tag.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mOrdersHistoryDelegate.onDestroyView();
    }

    /**
     * The tag combines the class simple name with the target's external id and user, so each
     * target and user pair has its own saved presenter. A null from restorePresenter means nothing
     * was saved, and a new presenter with a fresh GetLocationHistoryTask is built.
     */
    private OrdersHistoryPresenter getPresenter(TargetInfo targetInfo) {
        String tag = TagMaker.createTag(this.getClass().getSimpleName(),
                targetInfo.getExternalId(),
                targetInfo.getUser());
        OrdersHistoryPresenter presenter = (OrdersHistoryPresenter) PresenterManager.getInstance().restorePresenter(tag);
        return presenter == null ? new OrdersHistoryPresenter(targetInfo, new GetLocationHistoryTask()) : presenter;
    }

    private void setupToolbar(Toolbar toolbar, String title, String subtitle) {
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getActivity().setTitle(title);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(subtitle);
        // Child index 2 of the toolbar is given start-side ellipsizing only when it is a TextView,
        // so long text keeps its end visible; any other view there is left alone.
        View view = toolbar.getChildAt(2);
        if (view instanceof TextView) {
            ((TextView) view).setEllipsize(TextUtils.TruncateAt.START);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow goes through the activity's back handling, and the item is still passed
        // to the superclass, whose result is returned.
        if (item.getItemId() == android.R.id.home){
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back presses go to the presenter, which navigates backward only while navigation is bound.
     */
    @Override
    public void onBackPressed() {
        mOrdersHistoryDelegate.onBackPressed();
    }
}
