/*
 * Connects a catalog screen's views to its CatalogPresenter, forwarding user actions to the
 * presenter and applying the presenter's results to the views. Helper objects arrive in the
 * constructor and view references arrive through bindView. bindView must run before any display or
 * presenter call, because those methods use the fields it sets. onResume and onPause bind and
 * unbind the presenter. onDestroyView stores the presenter in the PresenterManager under a tag
 * built from the screen code, the presenter's external id and its user.
 */
package android.telledex.ru.ordermodule.ui.catalog;

import android.content.Context;
import android.telledex.ru.ordermodule.R;
import android.telledex.ru.ordermodule.models.Sku;
import android.telledex.ru.ordermodule.navigation.Navigation;
import android.telledex.ru.ordermodule.ui.SkuFocusHolder;
import android.telledex.ru.ordermodule.utils.KeyboardHelper;
import android.telledex.ru.ordermodule.utils.PresenterManager;
import android.telledex.ru.ordermodule.utils.TagMaker;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.util.List;

@SuppressWarnings("unused")
public class CatalogDelegate {

    private CatalogPresenter mPresenter;

    private Context mContext;
    private SwipeRefreshLayout mRefreshLayout;
    private CatalogAdapter mCatalogAdapter;
    private RecyclerView mrvCatalog;
    private View mCheckoutButton;
    private TextView mtvOrderValue;
    private TextView mtvMessage;

    private KeyboardHelper mKeyboardHelper;
    private SkuFocusHolder mSkuFocusHolder;
    private FragmentManager mFragmentManager;
    private PresenterManager mPresenterManager;


    /**
     * Groups the views and the presenter passed to bindView. Every field is copied into the
     * delegate, so each one must be set before the call.
     */
    public static class Views {
        public View checkoutButton;
        public CatalogAdapter catalogAdapter;
        public RecyclerView rvCatalog;
        public SwipeRefreshLayout refreshLayout;
        public TextView tvMessage;
        public TextView tvOrderValue;
        public CatalogPresenter presenter;
    }

    /**
     * Groups the long-lived helpers passed to the constructor.
     */
    public static class Helpers {
        public Context context;
        public FragmentManager fragmentManager;
        public KeyboardHelper keyboardHelper;
        public SkuFocusHolder skuFocusHolder;
        public PresenterManager presenterManager;
    }

    public CatalogDelegate(Helpers helpers) {
        mContext = helpers.context;
        mKeyboardHelper = helpers.keyboardHelper;
        mSkuFocusHolder = helpers.skuFocusHolder;
        mFragmentManager = helpers.fragmentManager;
        mPresenterManager = helpers.presenterManager;
    }

    public void bindView(Views views) {
        mPresenter = views.presenter;
        mCatalogAdapter = views.catalogAdapter;
        mrvCatalog = views.rvCatalog;
        mRefreshLayout = views.refreshLayout;
        mtvMessage = views.tvMessage;
        mtvOrderValue = views.tvOrderValue;
        mCheckoutButton = views.checkoutButton;
    }

    public void hideProgress() {
        mRefreshLayout.setRefreshing(false);
    }

    public void showProgress() {
        mRefreshLayout.setRefreshing(true);
    }

    /**
     * The full-screen error states clear SKU focus first, then hide the list and show the message
     * view in its place. showEmpty and showError follow the same sequence.
     */
    public void showSessionError() {
        mSkuFocusHolder.clearFocus();
        mrvCatalog.setVisibility(View.GONE);
        mtvMessage.setText(R.string.order_session_error_message);
        mtvMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike showSessionError, this keeps the list visible and shows a transient Snackbar anchored
     * to the list.
     */
    public void showFloatingSessionError() {
        Snackbar.make(mrvCatalog, R.string.order_session_error_message, Snackbar.LENGTH_LONG).show();
    }

    public void showFloatingError() {
        Snackbar.make(mrvCatalog, R.string.order_loading_error, Snackbar.LENGTH_LONG).show();
    }

    public void onSkuQuantityChanged(Sku sku) {
        mPresenter.onSkuQuantityChanged(sku);
    }

    /**
     * The checkout button is enabled only when skusCount is non-zero. For example, a count of 0
     * disables it while the total text is still updated.
     */
    public void updateCheckoutButton(SpannableStringBuilder totalOrderValue, int skusCount) {
        mtvOrderValue.setText(totalOrderValue);
        mCheckoutButton.setEnabled(skusCount != 0);
    }


    /**
     * A pull-to-refresh reloads the data through the presenter. Progress display is driven
     * separately through showProgress and hideProgress.
     */
    public void onRefresh() {
        mPresenter.loadData();
    }

    public void onCreate(Fragment fragment) {
        fragment.setHasOptionsMenu(true);
    }

    public void onResume(CatalogView view, Navigation navigation) {
        mPresenter.bindView(view, navigation);
    }

    public void onPause() {
        mPresenter.unbindView();
    }

    /**
     * The tag combines the screen code with the presenter's external id and user, so a presenter
     * saved for one order and user is stored apart from presenters for other orders or users.
     */
    public void onDestroyView(String screenCode) {
        String tag = TagMaker.createTag(screenCode,
                mPresenter.getExternalId(),
                mPresenter.getUser());
        mPresenterManager.savePresenter(mPresenter, tag);
    }

    /**
     * The adapter adds its own footer row, so a list of n SKUs shows n + 1 rows.
     */
    public void showSkus(List<Sku> skuList) {
        mCatalogAdapter.setData(skuList);
        mtvMessage.setVisibility(View.GONE);
        mrvCatalog.setVisibility(View.VISIBLE);
    }

    /**
     * Focus is cleared before checkout is triggered, so an open quantity edit is finished before
     * the presenter acts.
     */
    public void onCheckoutButtonClick() {
        mSkuFocusHolder.clearFocus();
        mPresenter.onCheckoutClick();
    }

    public void showEmpty() {
        mSkuFocusHolder.clearFocus();
        mrvCatalog.setVisibility(View.GONE);
        mtvMessage.setText(R.string.order_no_data_to_display);
        mtvMessage.setVisibility(View.VISIBLE);
    }

    public void showError() {
        mSkuFocusHolder.clearFocus();
        mrvCatalog.setVisibility(View.GONE);
        mtvMessage.setText(R.string.order_loading_error);
        mtvMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Clears focus from the whole list and hides the soft keyboard anchored on it.
     */
    public void resetFocus() {
        mrvCatalog.clearFocus();
        mKeyboardHelper.hideKeyboard(mContext, mrvCatalog);
    }

    /**
     * Only the toolbar's home button is handled here, and it behaves like the system back button.
     */
    public void onOptionsItemSelected(AppCompatActivity appCompatActivity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            appCompatActivity.onBackPressed();
        }
    }

    public void onBackPressed() {
        mSkuFocusHolder.clearFocus();
        mPresenter.onBackPressed();
    }

}
