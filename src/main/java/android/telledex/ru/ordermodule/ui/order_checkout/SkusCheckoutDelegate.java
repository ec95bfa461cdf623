/*
 * Drives the visible state of the checkout SKU list (loading, list shown, empty, success) and
 * relays fragment lifecycle, menu and item events to the OrderCheckoutPresenter. Collaborators
 * come through Helpers in the constructor, while widgets, adapter and presenter come through Views
 * in bindView, which must run before any other call. The presenter is bound in onResume and
 * unbound in onPause. In onDestroyView it is handed to PresenterManager under a tag built from the
 * external IDs and the user, so a recreated screen can find it again.
 */
package android.telledex.ru.ordermodule.ui.order_checkout;

import android.telledex.ru.ordermodule.models.Sku;
import android.telledex.ru.ordermodule.navigation.Navigation;
import android.telledex.ru.ordermodule.ui.ErrorDialog;
import android.telledex.ru.ordermodule.ui.SkuFocusHolder;
import android.telledex.ru.ordermodule.utils.PresenterManager;
import android.telledex.ru.ordermodule.utils.TagMaker;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

public class SkusCheckoutDelegate {

    private OrderCheckoutPresenter mPresenter;
    private FragmentManager mFragmentManager;
    private SkuFocusHolder mFocusHolder;
    private PresenterManager mPresenterManager;
    private OrderCheckoutAdapter mAdapter;

    private TextView mtvSuccess;
    private TextView mtvEmpty;
    private Button mbtnNext;
    private ProgressBar mProgressBar;
    private View mRootScrollView;
    private RecyclerView mrvSkus;
    private View mOrderInfo;
    private View mDetailInfo;

    public SkusCheckoutDelegate(Helpers helpers) {
        mFocusHolder = helpers.focusHolder;
        mFragmentManager = helpers.fragmentManager;
        mPresenterManager = helpers.presenterManager;
    }

    public void bindView(Views views) {
        mrvSkus = views.rvSkus;
        mtvEmpty = views.tvEmpty;
        mOrderInfo = views.orderInfo;
        mbtnNext = views.btnNext;
        mRootScrollView = views.rootScrollView;
        mtvSuccess = views.tvSuccess;
        mProgressBar = views.progressBar;
        mDetailInfo = views.detailInfo;
        mAdapter = views.adapter;
        mPresenter = views.presenter;
    }

    /**
     * Only re-enables the next button and hides the bar; the list's visibility is set again by
     * setSkus or showEmpty.
     */
    public void hideProgress() {
        mbtnNext.setEnabled(true);
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Loading hides both the SKU list and the detail block, and keeps the next button disabled
     * until hideProgress.
     */
    public void showProgress() {
        mbtnNext.setEnabled(false);
        mrvSkus.setVisibility(View.GONE);
        mDetailInfo.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the whole scrolling content, not just the list, so only the success text is left on
     * screen.
     */
    public void showSuccess() {
        mRootScrollView.setVisibility(View.GONE);
        mbtnNext.setVisibility(View.GONE);
        mtvSuccess.setVisibility(View.VISIBLE);
        mtvEmpty.setVisibility(View.GONE);
    }

    public void onSkuQuantityChanged(Sku selectedSku) {
        mPresenter.onSkuQuantityChanged(selectedSku);
    }

    /**
     * Without this the fragment receives no onOptionsItemSelected calls, and the home handling
     * below would never run.
     */
    public void onCreate(Fragment fragment) {
        fragment.setHasOptionsMenu(true);
    }

    public void onResume(OrderCheckoutView view, Navigation navigation) {
        mPresenter.bindView(view, navigation);
    }

    public void onPause() {
        mPresenter.unbindView();
    }

    public void onDestroyView(String externalId) {
        // The tag combines the fragment's externalId with the presenter's own external ID and
        // user; getting the same presenter back later needs a tag built from the same three
        // values.
        String tag = TagMaker.createTag(externalId, mPresenter.getExternalId(), mPresenter.getUser());
        mPresenterManager.savePresenter(mPresenter, tag);
    }

    /**
     * The adapter gets the new list first, then the list, order info and next button are shown and
     * the empty and success texts hidden.
     */
    public void setSkus(List<Sku> skus) {
        mAdapter.setData(skus);
        mtvEmpty.setVisibility(View.GONE);
        mrvSkus.setVisibility(View.VISIBLE);
        mOrderInfo.setVisibility(View.VISIBLE);
        mbtnNext.setVisibility(View.VISIBLE);
        mtvSuccess.setVisibility(View.GONE);
    }

    /**
     * Scrolling drops focus from whatever SKU field the focus holder is tracking.
     */
    public void onScrollChanged() {
        clearFocus();
    }

    public void showEmpty() {
        // Focus is cleared before the list it belongs to is hidden.
        clearFocus();
        mtvEmpty.setVisibility(View.VISIBLE);
        mrvSkus.setVisibility(View.GONE);
        mOrderInfo.setVisibility(View.GONE);
        mbtnNext.setVisibility(View.GONE);
        mtvSuccess.setVisibility(View.GONE);
    }

    private boolean clearFocus() {
        return mFocusHolder.clearFocus();
    }

    public void showError(ErrorDialog errorDialog) {
        // The two error dialogs use separate fragment tags, "error" and "session_error", so each
        // can be found apart from the other.
        errorDialog.show(mFragmentManager, "error");
    }

    public void showSessionError(ErrorDialog sessionErrorDialog) {
        sessionErrorDialog.show(mFragmentManager, "session_error");
    }

    public void onOptionsItemSelected(AppCompatActivity activity, MenuItem item) {
        // Only the toolbar home button is handled, by acting as the back key; any other item falls
        // through with no effect.
        switch (item.getItemId()) {
            case android.R.id.home:
                activity.onBackPressed();
                return;
        }
    }

    /**
     * The removal confirmation dialog is built by the caller; this method only shows it.
     */
    public void onItemRemove(AlertDialog dialog) {
        dialog.show();
    }

    public static class Helpers {
        public SkuFocusHolder focusHolder;
        public FragmentManager fragmentManager;
        public PresenterManager presenterManager;
    }

    public static class Views {
        public RecyclerView rvSkus;
        public TextView tvEmpty;
        public View orderInfo;
        public Button btnNext;
        public View rootScrollView;
        public TextView tvSuccess;
        public ProgressBar progressBar;
        public View detailInfo;
        public OrderCheckoutPresenter presenter;
        public OrderCheckoutAdapter adapter;
    }

}
