/*
 * Shows the product catalog for one target. onCreate must run first: it creates the shared
 * SkuFocusHolder and the two delegates that every later callback uses. onCreateView then finds the
 * views, gets or restores a CatalogPresenter keyed by target, wires listeners and binds the views
 * to both delegates last. The presenter drives the screen back through the CatalogView methods,
 * each forwarded to CatalogDelegate or FiltersDelegate. Lifecycle calls, refresh, quantity edits
 * and back presses go the other way through mCatalogDelegate. Toolbar clicks go to a
 * DevEasterEggDelegate, whose counter refresh and quantity changes reset.
 */
package android.telledex.ru.ordermodule.ui.catalog;

import android.content.Context;
import android.telledex.ru.ordermodule.OrderKit;
import android.telledex.ru.ordermodule.R;
import android.telledex.ru.ordermodule.async_tasks.skus.GetSkusTask;
import android.telledex.ru.ordermodule.custom_view.FilterSpinner;
import android.telledex.ru.ordermodule.custom_view.SearchEditText;
import android.telledex.ru.ordermodule.db.CacheRepositoryProvider;
import android.telledex.ru.ordermodule.models.Sku;
import android.telledex.ru.ordermodule.models.TargetInfo;
import android.telledex.ru.ordermodule.navigation.Navigation;
import android.telledex.ru.ordermodule.ui.BackButtonListener;
import android.telledex.ru.ordermodule.ui.DevEasterEggDelegate;
import android.telledex.ru.ordermodule.ui.SkuFocusHolder;
import android.telledex.ru.ordermodule.ui.server_picker.PasswordDialog;
import android.telledex.ru.ordermodule.utils.KeyboardHelper;
import android.telledex.ru.ordermodule.utils.OrderManager;
import android.telledex.ru.ordermodule.utils.PresenterManager;
import android.telledex.ru.ordermodule.utils.PriceFormatter;
import android.telledex.ru.ordermodule.utils.SkusHolder;
import android.telledex.ru.ordermodule.utils.TagMaker;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class CatalogFragment extends Fragment implements
        CatalogView,
        CatalogAdapter.OnSkuQuantityChangeListener,
        CatalogAdapter.OnSkuQuantityFocusChangeListener,
        SwipeRefreshLayout.OnRefreshListener,
        BackButtonListener {


    /**
     * Bundle key under which newInstance stores the TargetInfo and onCreateView reads it back, so
     * both sides must use this same key.
     */
    private static final String ARG_TARGET_INFO = "target";

    private CatalogAdapter mCatalogAdapter;

    private RecyclerView mrvCatalog;
    private View mCheckoutButton;
    private TextView mtvOrderValue;
    private TextView mtvMessage;
    private SwipeRefreshLayout mRefreshLayout;
    private CatalogPresenter mPresenter;
    private FilterSpinner mCategoriesFilter;
    private SearchEditText metSearch;
    private ArrayAdapter<String> mCategoriesFilterAdapter;
    private View mSearchView;
    private ImageButton mibClear;
    private ImageView mivSearch;
    /**
     * Created at field initialization so it already exists when onCreate hands it to the
     * FiltersDelegate helpers; the same instance is later registered on the search field in
     * setupSearch.
     */
    private TextWatcher mSearchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both colors are resolved on every text change through getContext(), so the watcher
            // relies on the fragment still being attached when the text changes.
            mFiltersDelegate.onSearchTextChanged(
                    ContextCompat.getColor(getContext(), R.color.order_filter_underline_color),
                    ContextCompat.getColor(getContext(), R.color.order_basic_white)
            );
        }

        @Override
        public void afterTextChanged(Editable s) {}
    };

    private CatalogDelegate mCatalogDelegate;
    private FiltersDelegate mFiltersDelegate;
    /**
     * One SkuFocusHolder is shared by both delegates and by the adapter focus callbacks at the
     * bottom of this class, so all of them see the same focus state.
     */
    private SkuFocusHolder mSkuFocusHolder;
    private DevEasterEggDelegate mEasterEggDelegate;


    public CatalogFragment() {}

    /**
     * Stores the target in the arguments bundle, which is kept when the system recreates the
     * fragment through the public empty constructor, unlike constructor parameters.
     */
    public static CatalogFragment newInstance(TargetInfo target) {
        CatalogFragment fragment = new CatalogFragment();

        Bundle args = new Bundle();
        args.putParcelable(ARG_TARGET_INFO, target);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be created before the two helper objects below, since both copy this reference;
        // creating it later would hand them null.
        mSkuFocusHolder = new SkuFocusHolder(getContext(), KeyboardHelper.getInstance());

        mCatalogDelegate = new CatalogDelegate(getCatalogDelegateHelpers());
        mFiltersDelegate = new FiltersDelegate(getFiltersDelegateHelpers());

        mEasterEggDelegate = new DevEasterEggDelegate(
                getFragmentManager(),
                new PasswordDialog()
        );

        // The delegate gets this fragment as its view here, before any views exist; view
        // references reach it only later through bindView in onCreateView.
        mCatalogDelegate.onCreate(this);
    }

    @NonNull
    private CatalogDelegate.Helpers getCatalogDelegateHelpers() {
        CatalogDelegate.Helpers helpers = new CatalogDelegate.Helpers();
        helpers.context = getContext();
        helpers.fragmentManager = getFragmentManager();
        helpers.keyboardHelper = KeyboardHelper.getInstance();
        helpers.presenterManager = PresenterManager.getInstance();
        helpers.skuFocusHolder = mSkuFocusHolder;
        return helpers;
    }

    @NonNull
    private FiltersDelegate.Helpers getFiltersDelegateHelpers() {
        FiltersDelegate.Helpers helpers = new FiltersDelegate.Helpers();
        helpers.context = getContext();
        helpers.keyboardHelper = KeyboardHelper.getInstance();
        helpers.skuFocusHolder = mSkuFocusHolder;
        helpers.analytics = OrderKit.getInstance().getAnalytics();
        helpers.searchTextWatcher = mSearchWatcher;
        return helpers;
    }

    /**
     * This and the following CatalogView methods only forward to a delegate, so the presenter
     * never touches the views directly.
     */
    @Override
    public void showSkus(List<Sku> skus) {
       mCatalogDelegate.showSkus(skus);
    }

    @Override
    public void showFilters() {
        mFiltersDelegate.showFilters();
    }

    @Override
    public void hideFilters() {
        mFiltersDelegate.hideFilters();
    }

    @Override
    public void setCategories(List<String> categories) {
        mFiltersDelegate.setCategories(categories);
    }

    @Override
    public void setInitialFilters() {
        mFiltersDelegate.setInitialFilters(
                ContextCompat.getColor(getContext(), R.color.order_filter_underline_color)
        );
    }

    @Override
    public void setCurrentCategory(String category) {
       mFiltersDelegate.setCurrentCategory(category);
    }

    @Override
    public void setSearchPhrase(String phrase) {
        mFiltersDelegate.setSearchPhrase(phrase, ContextCompat.getColor(getContext(), R.color.order_basic_white));
    }

    @Override
    public void showProgress() {
        mCatalogDelegate.showProgress();
    }

    @Override
    public void hideProgress() {
       mCatalogDelegate.hideProgress();
    }

    @Override
    public void showEmpty() {
        mCatalogDelegate.showEmpty();
    }

    @Override
    public void showError() {
        mCatalogDelegate.showError();
    }

    @Override
    public void showSessionError() {
        mCatalogDelegate.showSessionError();
    }

    @Override
    public void showFloatingSessionError() {
        mCatalogDelegate.showFloatingSessionError();
    }

    @Override
    public void showFloatingError() {
        mCatalogDelegate.showFloatingError();
    }

    @Override
    public void updateCheckoutButton(SpannableStringBuilder formattedPrice, int skuCount) {
        mCatalogDelegate.updateCheckoutButton(formattedPrice, skuCount);
    }

    @Override
    public void resetFocus() {
        mCatalogDelegate.resetFocus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_catalog, container, false);

        // The arguments are expected to hold the target put there by newInstance; a fragment built
        // with the bare constructor has no arguments and fails here.
        TargetInfo target = getArguments().getParcelable(ARG_TARGET_INFO);

        // The presenter is obtained before the delegates are bound, so both Views holders receive
        // the same non-null instance.
        mPresenter = getPresenter(target);

        Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        mSearchView = v.findViewById(R.id.search);
        mivSearch = (ImageView) v.findViewById(R.id.iv_search);
        mibClear = (ImageButton) v.findViewById(R.id.ib_clear);
        metSearch = (SearchEditText) v.findViewById(R.id.et_search);
        mCategoriesFilter = (FilterSpinner) v.findViewById(R.id.filter_categories);
        View btnLayout = v.findViewById(R.id.button_layout);
        mtvOrderValue = (TextView) v.findViewById(R.id.tv_order_price);
        mCheckoutButton = v.findViewById(R.id.checkout_button);
        mtvMessage = (TextView) v.findViewById(R.id.empty);
        mrvCatalog = (RecyclerView) v.findViewById(R.id.recycler_view);
        mRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        mCategoriesFilterAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        // The fragment is passed twice, as quantity listener and as focus listener, so adapter
        // events come back to onSkuQuantityChanged, onSkuItemFocused and onSkuItemHideFocus.
        mCatalogAdapter = new CatalogAdapter(getActivity(), this, this);

        mCheckoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCatalogDelegate.onCheckoutButtonClick();
            }
        });

        // Runs only after the adapter above exists, because it attaches mCatalogAdapter to the
        // list.
        setupCatalogRecyclerView();
        metSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                mFiltersDelegate.onSearchChangedFocus(focused);
            }
        });
        setupSwipeToRefresh();
        setupServerPicker(toolbar);
        setupToolbar(toolbar, target.getSignboard(), target.getAddress());
        setupCategoriesFilter();
        setupSearch();
        placeOrderButtonToBottom(v, btnLayout);

        // Binding comes last so every view field handed to the delegates is already found and
        // configured.
        bindViewsToCatalogDelegate();
        bindViewsToFiltersDelegate();

        return v;
    }

    private void setupToolbar(Toolbar toolbar, String name, String address) {
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getActivity().setTitle(name);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(address);

        // Only a TextView at child index 2 gets start ellipsizing, so long text keeps its end
        // visible; any other child there is left unchanged.
        View view = toolbar.getChildAt(2);
        if (view instanceof TextView) {
            ((TextView)view).setEllipsize(TextUtils.TruncateAt.START);
        }
    }

    private void setupSwipeToRefresh() {
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimaryOrder);
        mRefreshLayout.setOnRefreshListener(this);
    }

    private void setupCatalogRecyclerView() {
        mrvCatalog.setLayoutManager(new LinearLayoutManager(getActivity()));
        mrvCatalog.setAdapter(mCatalogAdapter);
        // onScrolled only calls super; each scroll state change, such as dragging, settling or
        // idle, notifies FiltersDelegate.
        mrvCatalog.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                mFiltersDelegate.onScrollChanged();
            }
        });
    }

    private void setupSearch() {
        metSearch.addTextChangedListener(mSearchWatcher);
        // Returning true marks every editor action as handled, whatever its actionId, so the
        // keyboard's default action does not run as well.
        metSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                mFiltersDelegate.onSearchEditorAction(actionId);
                return true;
            }
        });

        mibClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFiltersDelegate.onSearchClearClick(
                        ContextCompat.getColor(getContext(), R.color.order_filter_underline_color)
                );
            }
        });
    }

    private void setupCategoriesFilter() {
        mCategoriesFilterAdapter.setDropDownViewResource(R.layout.item_category_filter);

        mCategoriesFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The default-category string is read on each selection and passed with the
                // selected position; FiltersDelegate decides what that position means.
                String prevCategory = getString(R.string.order_default_category_filter);
                mFiltersDelegate.onCategoryClick(prevCategory, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });

        mCategoriesFilter.setAdapter(mCategoriesFilterAdapter);
    }

    private CatalogPresenter getPresenter(TargetInfo target) {
        // The tag combines class name, target external id and user, so each target and user pair
        // gets its own cached presenter; onDestroyView passes the same class name.
        String tag = TagMaker.createTag(getClass().getSimpleName(), target.getExternalId(), target.getUser());
        CatalogPresenter presenter = (CatalogPresenter) PresenterManager.getInstance().restorePresenter(tag);

        // A new presenter is built only when none is cached, so a restored one keeps its holder,
        // order manager and task across view recreation.
        if (presenter == null) {
            // The application context goes into the long-lived helpers so a cached presenter does
            // not keep this activity alive.
            Context context = getActivity().getApplicationContext();

            CatalogPresenter.AsyncTasks asyncTasks = new CatalogPresenter.AsyncTasks();
            asyncTasks.getSkusTask = new GetSkusTask();

            CatalogPresenter.Helpers helpers = new CatalogPresenter.Helpers();
            helpers.orderManager = OrderManager.getInstance(CacheRepositoryProvider.getRepository(), OrderKit.getInstance().getLogger());
            helpers.priceFormatter = PriceFormatter.getInstance(context, PriceFormatter.Currency.RU_RUBLE);
            helpers.skusHolder = new SkusHolder(context);

            presenter = new CatalogPresenter(asyncTasks, helpers, target);
        }

        return presenter;
    }

    private void bindViewsToFiltersDelegate() {
        FiltersDelegate.Views views = new FiltersDelegate.Views();
        views.presenter = mPresenter;
        views.categoriesFilterAdapter = mCategoriesFilterAdapter;
        views.categoriesFilter = mCategoriesFilter;
        views.etSearch = metSearch;
        views.searchLayout = mSearchView;
        views.ivSearch = mivSearch;
        views.ibClear = mibClear;
        mFiltersDelegate.bindView(views);
    }

    private void bindViewsToCatalogDelegate() {
        CatalogDelegate.Views views = new CatalogDelegate.Views();
        views.presenter = mPresenter;
        views.catalogAdapter = mCatalogAdapter;
        views.rvCatalog = mrvCatalog;
        views.refreshLayout = mRefreshLayout;
        views.tvMessage = mtvMessage;
        views.tvOrderValue = mtvOrderValue;
        views.checkoutButton = mCheckoutButton;
        mCatalogDelegate.bindView(views);
    }

    //Переносим кнопку оформления заказа в низ корневого view после того, как он измерен.
    private void placeOrderButtonToBottom(final View v, final View btnLayout) {
        // post defers the work until after the pending layout pass, when getHeight() returns
        // measured sizes.
        v.post(new Runnable() {
            @Override
            public void run() {
                // Example: a root 1200 px high and a button 150 px high give a top margin of 1050,
                // so the button's bottom edge meets the root's bottom edge.
                int locationY = v.getHeight();
                int buttonHeight = btnLayout.getHeight();

                //Пока высоты не измерены, ничего не делаем
                if (locationY == 0 || buttonHeight == 0) {
                    // If either height is still zero the button stays where the layout placed it,
                    // and this runnable is posted only once, so nothing repeats the move.
                    return;
                }

                // RelativeLayout params are built here, so the root view is expected to be a
                // RelativeLayout; the button spans the full width.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );

                // The button is then removed and added back with these params, which also makes it
                // the last child, drawn above its siblings.
                params.setMargins(0, locationY - buttonHeight, 0, 0);

                ((ViewGroup) v).removeView(btnLayout);
                ((ViewGroup) v).addView(btnLayout, params);

            }
        });
    }

    private void setupServerPicker(Toolbar toolbar) {
        // Short and long toolbar taps both go to the DevEasterEggDelegate; the long click returns
        // true so it is not also reported as a short click.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEasterEggDelegate.onToolbarClick();
            }
        });

        toolbar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mEasterEggDelegate.onToolbarLongClick();
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The delegate handles the item first, but the result of super is still returned, so this
        // fragment does not report the item as consumed.
        mCatalogDelegate.onOptionsItemSelected((AppCompatActivity) getActivity(), item);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // Refresh and quantity edits reset the DevEasterEggDelegate counter, so its count restarts
        // whenever the user does either.
        mEasterEggDelegate.resetCounter();
        mCatalogDelegate.onRefresh();
    }

    @Override
    public void onSkuQuantityChanged(Sku productItem) {
        mEasterEggDelegate.resetCounter();
        mCatalogDelegate.onSkuQuantityChanged(productItem);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host activity must implement Navigation, otherwise this cast throws
        // ClassCastException.
        mCatalogDelegate.onResume(this, (Navigation) getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        mCatalogDelegate.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passes the simple class name, the same prefix getPresenter uses when building its cache
        // tag.
        mCatalogDelegate.onDestroyView(getClass().getSimpleName());
    }

    @Override
    public void onBackPressed() {
        mCatalogDelegate.onBackPressed();
    }

    @Override
    public void onSkuItemFocused(View view) {
        // Focus events from the adapter go straight to the shared SkuFocusHolder, not through the
        // delegates.
        mSkuFocusHolder.onSkuItemFocused(view);
    }

    @Override
    public void onSkuItemHideFocus() {
        mSkuFocusHolder.onSkuItemHideFocus();
    }

}
