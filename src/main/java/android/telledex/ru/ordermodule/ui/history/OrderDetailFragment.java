/*
 * Hosts the detail screen for one past order. It reads the target and order id from its arguments,
 * gets a presenter for them and looks up the list, message, refresh and order-creation widgets. It
 * then creates OrderDetailDelegate, which does the actual view updates. Every OrderDetailView
 * method is forwarded to that delegate, as are pull-to-refresh, back presses and the create-order
 * click. The presenter is looked up in PresenterManager by a tag built from the class name, target
 * and order id, so a presenter saved in onDestroyView is reused when the view is recreated. The
 * hosting activity must be an AppCompatActivity for the toolbar setup.
 */
package android.telledex.ru.ordermodule.ui.history;

import android.telledex.ru.ordermodule.R;
import android.telledex.ru.ordermodule.async_tasks.history.CreateOrderFromDraftTask;
import android.telledex.ru.ordermodule.async_tasks.locations.GetOrderSkusTask;
import android.telledex.ru.ordermodule.models.Sku;
import android.telledex.ru.ordermodule.models.TargetInfo;
import android.telledex.ru.ordermodule.ui.BackButtonListener;
import android.telledex.ru.ordermodule.utils.PresenterManager;
import android.telledex.ru.ordermodule.utils.PriceFormatter;
import android.telledex.ru.ordermodule.utils.TagMaker;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

public class OrderDetailFragment extends Fragment
        implements OrderDetailView, SwipeRefreshLayout.OnRefreshListener, BackButtonListener {
    /**
     * Package-private so OrderDetailDelegate can write to these widgets directly; all of them are
     * assigned during onCreateView.
     */
    RecyclerView mrvSku;
    TextView mtvMessage;
    SwipeRefreshLayout mRefreshLayout;
    OrderDetailAdapter mAdapter;
    View mButtonLayout;
    TextView mtvOrderPrice;
    View mOrderInfo;
    ProgressBar mCreateOrderProgress;
    View mButtonCreateOrder;

    /**
     * Assigned in onCreateView and may be an instance restored from an earlier view of the same
     * order.
     */
    OrderDetailPresenter mPresenter;

    private OrderDetailDelegate mHistoryDelegate;

    /**
     * These argument keys must match the ones read back in onCreateView.
     */
    public static OrderDetailFragment newInstance(TargetInfo target, long orderId) {
        OrderDetailFragment fragment = new OrderDetailFragment();

        Bundle args = new Bundle();
        args.putParcelable("target", target);
        args.putLong("order_id", orderId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showError() {
        mHistoryDelegate.showError();
    }

    @Override
    public void showFloatingError() {
        mHistoryDelegate.showFloatingError();
    }

    @Override
    public void showSessionError() {
        mHistoryDelegate.showSessionError();
    }

    @Override
    public void showFloatingSessionError() {
        mHistoryDelegate.showFloatingSessionError();
    }

    @Override
    public void showEmpty() {
        mHistoryDelegate.showEmpty();
    }

    @Override
    public void showProgress() {
        mHistoryDelegate.showProgress();
    }

    @Override
    public void hideProgress() {
        mHistoryDelegate.hideProgress();
    }

    @Override
    public void showSkus(List<Sku> skus) {
        mHistoryDelegate.showHistory(skus);
    }

    @Override
    public void onRefresh() {
        mHistoryDelegate.onRefresh();
    }

    @Override
    public void setOrderData(SpannableStringBuilder orderPrice) {
        mHistoryDelegate.setOrderData(orderPrice);
    }

    @Override
    public void showCreationOrderProgress() {
        mHistoryDelegate.showCreationOrderProgress();
    }

    @Override
    public void hideCreationOrderProgress() {
        mHistoryDelegate.hideCreationOrderProgress();
    }

    @Override
    public void showCreationOrderError() {
        mHistoryDelegate.showCreationOrderError();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_hitory_detail, container, false);

        TargetInfo target = getArguments().getParcelable("target");
        long orderId = getArguments().getLong("order_id");

        // Assigned before createDelegate runs, since every delegate method reads mPresenter from
        // this fragment.
        mPresenter = getPresenter(target, orderId);

        mrvSku = (RecyclerView) v.findViewById(R.id.rv_sku);
        mtvMessage = (TextView) v.findViewById(R.id.tv_message);
        mRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        mtvOrderPrice = (TextView) v.findViewById(R.id.tv_order_price);
        mButtonLayout = v.findViewById(R.id.button_layout);
        mCreateOrderProgress = (ProgressBar) v.findViewById(R.id.create_order_progress);
        mOrderInfo = v.findViewById(R.id.order_info);
        mButtonCreateOrder = v.findViewById(R.id.button_new_order);

        // The listener reads mHistoryDelegate at click time, so it works even though the delegate
        // is created further down.
        mButtonCreateOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHistoryDelegate.onButtonCreateOrderClick();
            }
        });

        String numberOfOrder = "\u2116" + orderId;
        setupToolbar(toolbar, target.getSignboard(), target.getAddress(), numberOfOrder);
        setupRefreshLayout();
        setupRVSku();
        // Created last, once mAdapter and the widgets it writes to exist. onResume, which binds
        // the presenter through the delegate, runs only after onCreateView.
        createDelegate();

        return v;
    }

    private void setupRefreshLayout() {
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimaryOrder);
        mRefreshLayout.setOnRefreshListener(this);
    }

    private void createDelegate() {
        OrderDetailDelegate.Helpers helpers = new OrderDetailDelegate.Helpers();
        helpers.presenterManager = PresenterManager.getInstance();

        mHistoryDelegate = new OrderDetailDelegate(this, helpers);
    }

    private void setupRVSku() {
        mrvSku.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new OrderDetailAdapter(getContext());
        mrvSku.setAdapter(mAdapter);
    }

    /**
     * The simple class name, the external id, the user and the order id as a string (42 becomes
     * "42") go to TagMaker in that order, and OrderDetailDelegate.onDestroyView saves the
     * presenter under the same parts. Only when nothing is restored are new tasks and a new
     * presenter with a ruble PriceFormatter built.
     */
    private OrderDetailPresenter getPresenter(TargetInfo target, long orderId) {
        String tag = TagMaker.createTag(getClass().getSimpleName(),
                target.getExternalId(),
                target.getUser(),
                String.valueOf(orderId));

        OrderDetailPresenter presenter = (OrderDetailPresenter) PresenterManager.getInstance().restorePresenter(tag);

        if (presenter == null) {
            OrderDetailPresenter.AsyncTasks tasks = new OrderDetailPresenter.AsyncTasks();
            tasks.createOrderFromDraftTask = new CreateOrderFromDraftTask();
            tasks.getOrderSkusTask = new GetOrderSkusTask();

            OrderDetailPresenter.Helpers helpers = new OrderDetailPresenter.Helpers();
            helpers.priceFormatter = PriceFormatter.getInstance(getContext(), PriceFormatter.Currency.RU_RUBLE);

            presenter = new OrderDetailPresenter(target, orderId, helpers, tasks);
        }

        return presenter;
    }

    private void setupToolbar(Toolbar toolbar, String signboard, String address, String numberOfOrder) {
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getActivity().setTitle(numberOfOrder + ", " + signboard);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(address);
        // ellipsize the subtitle view at its start
        View child = toolbar.getChildAt(2);
        if (child instanceof TextView) {
            ((TextView) child).setEllipsize(TextUtils.TruncateAt.START);
        }
    }

    /**
     * The presenter is unbound here and bound again in onResume; its callbacks check viewIsNotNull
     * before touching the view.
     */
    @Override
    public void onPause() {
        super.onPause();
        mHistoryDelegate.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mHistoryDelegate.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView and hands the presenter to PresenterManager, so the next
        // onCreateView can restore it instead of building a new one.
        mHistoryDelegate.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through the activity's back handling rather than straight to
        // the presenter.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Called through BackButtonListener; the presenter navigates backward with the same target.
     */
    @Override
    public void onBackPressed() {
        mHistoryDelegate.onBackPressed();
    }
}
