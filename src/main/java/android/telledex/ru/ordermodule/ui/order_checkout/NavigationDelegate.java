/*
 * Switches the checkout screen between the SKU list and the order detail form, and routes back and
 * next presses to the presenter. The constructor takes the helpers, and bindView must supply the
 * views and presenter before any other method runs. Each screen is shown by swapping the
 * visibility of the list and the detail view, relabelling the next button and setting the activity
 * title; on Lollipop and later an optional slide transition animates the swap. Back presses first
 * try to clear SKU focus and reach the presenter only when there was no focus to clear.
 */
package android.telledex.ru.ordermodule.ui.order_checkout;

import android.content.Context;
import android.telledex.ru.ordermodule.R;
import android.telledex.ru.ordermodule.ui.SkuFocusHolder;
import android.telledex.ru.ordermodule.utils.KeyboardHelper;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.transition.Slide;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Delegate for operation with order check out elements.
 */
public class NavigationDelegate {

    private Context mContext;
    private SkuFocusHolder mFocusHolder;
    private KeyboardHelper mKeyboardHelper;

    private RecyclerView mrvSkus;
    private Button mbtnNext;
    private TextView mtvSuccess;
    private View mDetailInfo;
    private EditText metCommentary;
    private View mCheckoutView;
    private OrderCheckoutPresenter mPresenter;

    public NavigationDelegate(Helpers helpers) {
        this.mFocusHolder = helpers.focusHolder;
        this.mContext = helpers.context;
        this.mKeyboardHelper = helpers.keyboardHelper;
    }

    /**
     * Link views to {@link NavigationDelegate}.
     */
    public void bindView(Views views) {
        this.mrvSkus = views.rvSkus;
        this.mbtnNext = views.btnNext;
        this.mtvSuccess = views.tvSuccess;
        this.mDetailInfo = views.detailInfo;
        this.metCommentary = views.etCommentary;
        this.mCheckoutView = views.checkoutView;
        this.mPresenter = views.presenter;
    }

    /**
     * The parameter named presenter is the activity whose title is changed; SKU focus is cleared
     * before the list is hidden.
     */
    public void showDetailScreen(AppCompatActivity presenter, boolean animate) {
        // Clear focus.
        clearFocus();
        // Animation.
        if (animate && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TransitionSet transitionSet = prepareAnimation(AnimationDirection.TO_DETAIL);
            // beginDelayedTransition must be called before the visibility changes below, so that
            // those changes are captured and animated.
            TransitionManager.beginDelayedTransition((ViewGroup) mCheckoutView, transitionSet);
        }
        // View.
        mDetailInfo.setVisibility(View.VISIBLE);
        mrvSkus.setVisibility(View.GONE);
        mbtnNext.setText(R.string.order_make_order);
        presenter.setTitle(R.string.order_order_info);
    }

    public void showSkusScreen(AppCompatActivity presenter, boolean animate) {
        // Unlike showDetailScreen, this method does not clear SKU focus first.
        if (animate && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TransitionSet transitionSet = prepareAnimation(AnimationDirection.TO_SKUS);
            TransitionManager.beginDelayedTransition((ViewGroup) mCheckoutView, transitionSet);
        }
        mrvSkus.setVisibility(View.VISIBLE);
        mDetailInfo.setVisibility(View.GONE);
        mbtnNext.setText(R.string.order_next_step);
        presenter.setTitle(R.string.order_order);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private TransitionSet prepareAnimation(AnimationDirection direction) {
        // The detail view slides on the right edge and the list on the left edge; the view that is
        // coming in starts 100 ms late, so the outgoing view moves first.
        Slide slideTransition = new Slide(Gravity.RIGHT);
        slideTransition.setInterpolator(new AccelerateDecelerateInterpolator());
        slideTransition.addTarget(mDetailInfo);

        Slide skusSlideTransition = new Slide(Gravity.LEFT);
        skusSlideTransition.setInterpolator(new AccelerateDecelerateInterpolator());
        skusSlideTransition.addTarget(mrvSkus);

        switch (direction) {
            case TO_DETAIL:
                slideTransition.setStartDelay(100);
                break;
            case TO_SKUS:
                skusSlideTransition.setStartDelay(100);
                break;
        }

        TransitionSet transitionSet = new TransitionSet();
        // The 400 ms duration applies to both slides, and ORDERING_TOGETHER starts them at the
        // same time, subject to the 100 ms start delay.
        transitionSet.setDuration(400);
        transitionSet.setOrdering(TransitionSet.ORDERING_TOGETHER);

        transitionSet.addTransition(skusSlideTransition);
        transitionSet.addTransition(slideTransition);
        return transitionSet;
    }

    public void onBackPressed() {
        // A true result means a SKU field had focus, and that press is used up only in clearing
        // it.
        if (!clearFocus()) {
            if (metCommentary.isFocused()) {
                mKeyboardHelper.hideKeyboard(mContext, metCommentary);
                metCommentary.clearFocus();
            }
            // Whether the success text is visible is passed along, so the presenter can handle
            // back differently once the order is placed.
            mPresenter.onBackPressed(mtvSuccess.getVisibility() == View.VISIBLE);
        }
    }

    public void onBtnNextClick() {
        mPresenter.onButtonNextClick();
    }

    /**
     * Clears focus.
     *
     * @return Returns true if focus was cleared, false otherwise.
     */
    private boolean clearFocus() {
        // The result comes from the focus holder and is what onBackPressed uses to decide whether
        // to consume the press.
        return mFocusHolder.clearFocus();
    }

    private enum AnimationDirection {
        TO_DETAIL, TO_SKUS
    }

    /**
     * Holder for the views and presenter that bindView copies into fields; all of them must be
     * set, because the other methods dereference them.
     */
    public static class Views {
        public RecyclerView rvSkus;
        public Button btnNext;
        public TextView tvSuccess;
        public View detailInfo;
        public EditText etCommentary;
        public View checkoutView;
        public OrderCheckoutPresenter presenter;
    }

    public static class Helpers {
        public SkuFocusHolder focusHolder;
        public Context context;
        public KeyboardHelper keyboardHelper;
    }
}
