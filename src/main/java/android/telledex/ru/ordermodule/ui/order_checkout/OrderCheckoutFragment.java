/*
 * Runs a two-screen order checkout: a list of SKUs with editable quantities, and a detail form
 * with a commentary and a delivery date. Nearly every view call and user event is passed to one of
 * three delegates. onCreate builds the delegates from helper bundles. onCreateView then finds the
 * views, creates the adapter, restores or creates the presenter, and binds each delegate to its
 * views. The presenter calls back through the OrderCheckoutView methods, and those calls are
 * forwarded to the matching delegate. Resume, pause and view-destroy events go to the SKU
 * delegate.
 */
package android.telledex.ru.ordermodule.ui.order_checkout;

import android.content.DialogInterface;
import android.telledex.ru.ordermodule.OrderKit;
import android.telledex.ru.ordermodule.R;
import android.telledex.ru.ordermodule.async_tasks.send_order.SendOrderTask;
import android.telledex.ru.ordermodule.db.CacheRepositoryProvider;
import android.telledex.ru.ordermodule.models.Sku;
import android.telledex.ru.ordermodule.models.TargetInfo;
import android.telledex.ru.ordermodule.navigation.Navigation;
import android.telledex.ru.ordermodule.ui.BackButtonListener;
import android.telledex.ru.ordermodule.ui.ErrorDialog;
import android.telledex.ru.ordermodule.ui.SkuFocusHolder;
import android.telledex.ru.ordermodule.ui.order_checkout.date_picker.DatePickerDialog;
import android.telledex.ru.ordermodule.utils.DeliveryDateFormatter;
import android.telledex.ru.ordermodule.utils.KeyboardHelper;
import android.telledex.ru.ordermodule.utils.OrderManager;
import android.telledex.ru.ordermodule.utils.PresenterManager;
import android.telledex.ru.ordermodule.utils.PriceFormatter;
import android.telledex.ru.ordermodule.utils.TagMaker;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The adapter calls back here through three of these interfaces, and the date picker dialog
 * through a fourth, because this instance is passed as their listener.
 */
public class OrderCheckoutFragment extends Fragment
        implements OrderCheckoutAdapter.OnSkuQuantityChangeListener,
        OrderCheckoutAdapter.OnSkuQuantityFocusChangeListener,
        OrderCheckoutAdapter.OnItemRemoveListener,
        OrderCheckoutView, BackButtonListener,
        DatePickerDialog.OnDataPickerActionClickListener {

    //Presenter
    private OrderCheckoutPresenter mPresenter;

    //Delegates
    private OrderDetailInfoDelegate mDetailInfoDelegate;
    /**
     * Handles the SKU list, the empty, progress and success states, the error dialogs, item
     * removal and the lifecycle events passed on from this fragment.
     */
    private SkusCheckoutDelegate mSkusCheckoutDelegate;
    /**
     * Switches between the SKU and detail screens and handles the Next and Back actions.
     */
    private NavigationDelegate mNavigationDelegate;

    //Helpers
    private SkuFocusHolder mFocusHolder;

    //Views
    private RecyclerView mrvSkus;
    private TextView mtvEmpty;
    private TextView mtvOrderValue;
    private TextView mtvOrderSkuQuantity;
    private View mOrderInfo;
    private View mRootScrollView;
    private TextView mtvSuccess;
    private Button mbtnNext;
    private ProgressBar mProgressBar;
    private View mDetailInfo;
    private EditText metCommentary;
    /**
     * Created in initRecycler and then placed in the SKU delegate's Views bundle, so it has to
     * exist before that bundle is built.
     */
    private OrderCheckoutAdapter mAdapter;
    private View mCheckoutView;
    private TextView mtvDeliveryDate;

    /**
     * Stores the target under the "target" key, which onCreateView reads back; without these
     * arguments getArguments returns null and onCreateView fails.
     */
    public static OrderCheckoutFragment newInstance(TargetInfo targetInfo) {
        OrderCheckoutFragment fragment = new OrderCheckoutFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("target", targetInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onSkuQuantityChanged(Sku sku) {
        mSkusCheckoutDelegate.onSkuQuantityChanged(sku);
    }

    @Override
    public void onSkuItemFocused(View view) {
        mFocusHolder.onSkuItemFocused(view);
    }

    @Override
    public void onSkuItemHideFocus() {
        mFocusHolder.onSkuItemHideFocus();
    }

    /**
     * Builds the confirmation dialog but does not show it; the SKU delegate decides how to display
     * it. The position is captured when the dialog is built and used again when the user confirms.
     */
    @Override
    public void onItemRemove(final int position) {
        AlertDialog alertDialog = (new AlertDialog.Builder(getActivity())).setTitle(R.string.order_remove_title)
                .setMessage(R.string.order_remove_message)
                .setPositiveButton(R.string.order_positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The item is read from the adapter before removeSku runs; in the other
                        // order, the position could point at the next SKU or past the end of the
                        // list.
                        mPresenter.onItemRemove(mAdapter.getItem(position));
                        mAdapter.removeSku(position);
                    }
                })
                .setNegativeButton(R.string.order_negative, new DialogInterface.OnClickListener() {
                    // Cancelling does nothing, so the dialog simply closes and the SKU stays in
                    // the list.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        mSkusCheckoutDelegate.onItemRemove(alertDialog);
    }

    //Контроллер

    @Override
    public void setSkus(List<Sku> skus) {
        mSkusCheckoutDelegate.setSkus(skus);
    }

    @Override
    public void setOrderData(float orderValue, int skuCount, String commentary, Calendar deliveryDate) {
        // The device's default locale is passed in for formatting the value and the date.
        mDetailInfoDelegate.setOrderData(Locale.getDefault(), orderValue, skuCount, commentary, deliveryDate);
    }

    @Override
    public void showEmpty() {
        mSkusCheckoutDelegate.showEmpty();
    }

    @Override
    public void showError() {
        // Builds the dialog from the generic error title and the send-order message, and lets the
        // delegate show it.
        mSkusCheckoutDelegate.showError(ErrorDialog.newInstance((getString(R.string.order_error)),
                getString(R.string.order_send_order_error)));
    }

    @Override
    public void hideProgress() {
        mSkusCheckoutDelegate.hideProgress();
    }

    @Override
    public void showProgress() {
        mSkusCheckoutDelegate.showProgress();
    }

    @Override
    public void showSuccess() {
        mSkusCheckoutDelegate.showSuccess();
    }

    @Override
    public void showSessionError() {
        // Uses the same error title as showError, with the session message instead.
        mSkusCheckoutDelegate.showSessionError(ErrorDialog.newInstance((getString(R.string.order_error)),
                getString(R.string.order_session_error_message)));
    }

    @Override
    public void updateOrderData(float orderValue, int skuCount) {
        mDetailInfoDelegate.updateOrderData(orderValue, skuCount);
    }

    @Override
    public void showDetailScreen(boolean isAnimated) {
        // The host activity is cast to AppCompatActivity, so hosting this fragment in any other
        // kind of activity throws ClassCastException.
        mNavigationDelegate.showDetailScreen((AppCompatActivity) getActivity(), isAnimated);
    }

    @Override
    public void showSkusScreen(boolean isAnimated) {
        mNavigationDelegate.showSkusScreen((AppCompatActivity) getActivity(), isAnimated);
    }

    @Override
    public void showDeliveryDatePicker(final Calendar deliveryDate) {
        // A new picker is built on each request, with this fragment as its listener and an empty
        // argument bundle, and is seeded with the current delivery date.
        mDetailInfoDelegate.showDeliveryDatePicker(new DatePickerDialog(), deliveryDate, this, new Bundle());
    }


    @Override
    public void updateDeliveryDate(Calendar calendar) {
        mDetailInfoDelegate.updateOrderDate(calendar, Locale.getDefault());
    }

    @Override
    public void onDateSelected(Calendar date) {
        mDetailInfoDelegate.onDeliveryDateSelected(date);
    }

    /**
     * Dismissing the picker leaves the stored delivery date untouched.
     */
    @Override
    public void onCancelDatePicker() {
    }

    @Override
    public void onClearDate() {
        // Clearing the date goes through a different delegate method from selecting a date.
        mDetailInfoDelegate.onDeliveryDateCanceled();
    }

    //Контроллер

    //Жизненный цикл

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The focus holder must exist before the delegates are built, because the navigation and
        // SKU helper bundles both hold a reference to it.
        mFocusHolder = new SkuFocusHolder(getContext(), KeyboardHelper.getInstance());

        mNavigationDelegate = new NavigationDelegate(getNavigationDelegateHelpers());
        mSkusCheckoutDelegate = new SkusCheckoutDelegate(getSkusCheckoutDelegateHelpers());
        mDetailInfoDelegate = new OrderDetailInfoDelegate(getOrderDetailInfoDelegateHelpers());

        // Only the SKU delegate receives onCreate; the other two delegates need nothing until
        // their views are bound.
        mSkusCheckoutDelegate.onCreate(this);
    }

    @NonNull
    private OrderDetailInfoDelegate.Helpers getOrderDetailInfoDelegateHelpers() {
        OrderDetailInfoDelegate.Helpers helpers = new OrderDetailInfoDelegate.Helpers();
        helpers.context = getContext();
        helpers.deliveryDateFormatter = new DeliveryDateFormatter();
        helpers.fragmentManager = getFragmentManager();
        // Prices are formatted in Russian rubles for the current context.
        helpers.priceFormatter = PriceFormatter.getInstance(getContext(), PriceFormatter.Currency.RU_RUBLE);
        return helpers;
    }

    @NonNull
    private NavigationDelegate.Helpers getNavigationDelegateHelpers() {
        NavigationDelegate.Helpers helpers = new NavigationDelegate.Helpers();
        helpers.focusHolder = mFocusHolder;
        helpers.context = getContext();
        helpers.keyboardHelper = KeyboardHelper.getInstance();
        return helpers;
    }

    @NonNull
    private SkusCheckoutDelegate.Helpers getSkusCheckoutDelegateHelpers() {
        SkusCheckoutDelegate.Helpers helpers = new SkusCheckoutDelegate.Helpers();
        helpers.focusHolder = mFocusHolder;
        helpers.fragmentManager =getFragmentManager();
        helpers.presenterManager = PresenterManager.getInstance();
        return helpers;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_order_checkout, container, false);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        mrvSkus = (RecyclerView) view.findViewById(R.id.recycler_view);
        mtvEmpty = (TextView) view.findViewById(R.id.empty);
        mtvOrderValue = (TextView) view.findViewById(R.id.tv_order_price);
        mtvOrderSkuQuantity = (TextView) view.findViewById(R.id.order_sku_quantity);
        mOrderInfo = view.findViewById(R.id.order_info);
        mRootScrollView = view.findViewById(R.id.root_layout);
        mtvSuccess = (TextView) view.findViewById(R.id.tv_success);
        mbtnNext = (Button) view.findViewById(R.id.btn_next);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress);
        mDetailInfo = view.findViewById(R.id.detail_form);
        metCommentary = (EditText) view.findViewById(R.id.et_commentary);
        // Each commentary edit reaches the detail delegate through mOrderInfoWatcher, and the Next
        // button goes through the navigation delegate.
        metCommentary.addTextChangedListener(mOrderInfoWatcher);
        mbtnNext.setOnClickListener(mNextButtonListener);
        mCheckoutView = view.findViewById(R.id.checkout_view);
        mtvDeliveryDate = (TextView) view.findViewById(R.id.tv_delivery_date);
        mtvDeliveryDate.setOnClickListener(mDeliveryDateClickListener);

        // Must run before getSkusCheckoutDelegateViews, because that bundle takes mAdapter.
        initRecycler();

        // Read from the arguments set in newInstance; the title, the subtitle and the presenter
        // tag all depend on it.
        TargetInfo target = getArguments().getParcelable("target");
        // Sets mPresenter, which every Views bundle below takes, so it has to run before the
        // delegates are bound.
        getPresenter(target);

        setupToolbar(toolbar, target.getSignboard(), target.getAddress());

        // Binding happens last, once every view, the adapter and the presenter are in their
        // fields.
        mSkusCheckoutDelegate.bindView(getSkusCheckoutDelegateViews());
        mNavigationDelegate.bindView(getNavigationDelegateViews());
        mDetailInfoDelegate.bindView(getOrderDetailInfoDelegateViews());

        return view;
    }

    /**
     * Despite its name, this assigns mPresenter and returns nothing. The tag combines this class's
     * simple name with the target's external id and user, so each target and user pair looks up
     * its own stored presenter. A new one is built only when nothing is stored under that tag.
     */
    private void getPresenter(TargetInfo target) {
        String tag= TagMaker.createTag(this.getClass().getSimpleName(), target.getExternalId(), target.getUser());
        mPresenter = (OrderCheckoutPresenter) PresenterManager.getInstance().restorePresenter(tag);
        if (mPresenter == null) {
            mPresenter = new OrderCheckoutPresenter(new SendOrderTask(),
                    OrderManager.getInstance(CacheRepositoryProvider.getRepository(), OrderKit.getInstance().getLogger()), target);
        }
    }

    /**
     * Makes the toolbar the activity's action bar, with an up arrow, the signboard as title and
     * the address as subtitle.
     */
    private void setupToolbar(Toolbar toolbar, String signboard, String address) {
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getActivity().setTitle(signboard);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setSubtitle(address);

        // If the toolbar's third child is a TextView, long text in it is cut at the start, so its
        // end stays visible.
        if (toolbar.getChildAt(2) instanceof TextView)
            ((TextView) toolbar.getChildAt(2)).setEllipsize(TextUtils.TruncateAt.START);

    }

    @NonNull
    private OrderDetailInfoDelegate.Views getOrderDetailInfoDelegateViews() {
        OrderDetailInfoDelegate.Views views = new OrderDetailInfoDelegate.Views();
        views.tvOrderValue = mtvOrderValue;
        views.tvOrderSkuQuantity = mtvOrderSkuQuantity;
        views.etCommentary = metCommentary;
        views.tvDeliveryDate = mtvDeliveryDate;
        views.presenter = mPresenter;
        return views;
    }

    @NonNull
    private NavigationDelegate.Views getNavigationDelegateViews() {
        NavigationDelegate.Views views = new NavigationDelegate.Views();
        views.rvSkus = mrvSkus;
        views.btnNext = mbtnNext;
        views.tvSuccess = mtvSuccess;
        views.detailInfo = mDetailInfo;
        views.etCommentary = metCommentary;
        views.checkoutView = mCheckoutView;
        views.presenter = mPresenter;
        return views;
    }

    @NonNull
    private SkusCheckoutDelegate.Views getSkusCheckoutDelegateViews() {
        SkusCheckoutDelegate.Views views = new SkusCheckoutDelegate.Views();
        views.rvSkus = mrvSkus;
        views.tvEmpty = mtvEmpty;
        views.orderInfo = mOrderInfo;
        views.btnNext = mbtnNext;
        views.rootScrollView = mRootScrollView;
        views.tvSuccess = mtvSuccess;
        views.progressBar = mProgressBar;
        views.detailInfo = mDetailInfo;
        views.adapter = mAdapter;
        views.presenter = mPresenter;
        return views;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host activity is also cast to Navigation, so it has to implement that interface.
        mSkusCheckoutDelegate.onResume(this, (Navigation) getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        mSkusCheckoutDelegate.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passes this class's simple name to the delegate.
        mSkusCheckoutDelegate.onDestroyView(getClass().getSimpleName());
    }

    //Жизненный цикл

    //Слушатели

    View.OnClickListener mNextButtonListener = new View.OnClickListener() {
        // Whether Next opens the detail screen or sends the order is decided further on, by the
        // presenter's screen mode.
        @Override
        public void onClick(View v) {
            mNavigationDelegate.onBtnNextClick();
        }
    };

    View.OnClickListener mDeliveryDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The presenter answers this click by asking the view to show the date picker.
            mDetailInfoDelegate.onDeliveryDateClick();
        }
    };


    //Отсюда в Делегат Детальной Инфы
    TextWatcher mOrderInfoWatcher = new TextWatcher() {
        // Only onTextChanged forwards anything; every change sends the whole current text, not
        // just the edited part.
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mDetailInfoDelegate.onOrderCommentChanged(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    //Слушатели


    //Прочее

    private void initRecycler() {
        // This fragment is passed three times, as the quantity-change, focus and remove listener.
        mAdapter = new OrderCheckoutAdapter(getActivity(), this, this, this);
        mrvSkus.setLayoutManager(new LinearLayoutManager(getActivity()));
        mrvSkus.setAdapter(mAdapter);
        // Each change in scroll state notifies the SKU delegate; the scroll offsets themselves are
        // not used.
        mrvSkus.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                mSkusCheckoutDelegate.onScrollChanged();
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The delegate sees every menu item first, and the superclass result is returned whatever
        // the delegate did.
        mSkusCheckoutDelegate.onOptionsItemSelected((AppCompatActivity)getActivity(), item);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back goes to the navigation delegate, which then calls the presenter's onBackPressed
        // with the right flag.
        mNavigationDelegate.onBackPressed();
    }

    //Прочее

}
