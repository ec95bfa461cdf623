/*
 * Turns navigation requests into fragment transactions inside one container layout. Each open
 * method builds a back-stack tag from a fixed screen name and the target's identifiers, then hands
 * off to showFragment. showFragment reuses a fragment already registered under that tag, or builds
 * one through FragmentCreator and pushes it onto the back stack. Opening the catalog also sets up
 * the order manager for that target first. On API 21 and above each screen gets its own
 * transition, backWithStack pops the stack synchronously, and exitFromModule shuts the module down
 * and finishes the hosting activity.
 */
package android.telledex.ru.ordermodule.navigation;

import android.telledex.ru.ordermodule.OrderKit;
import android.telledex.ru.ordermodule.R;
import android.telledex.ru.ordermodule.db.CacheRepositoryProvider;
import android.telledex.ru.ordermodule.models.TargetInfo;
import android.telledex.ru.ordermodule.utils.PresenterManager;
import android.telledex.ru.ordermodule.utils.TagMaker;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.transition.Fade;
import android.transition.Slide;
import android.view.Gravity;

public class ScreenOperator {

    // Название Fragment'ов, в стеке возврата
    static final String FRAGMENT_LOCATIONS = "locations";
    static final String FRAGMENT_CATALOG = "catalog";
    static final String FRAGMENT_CHECKOUT = "checkout";
    static final String FRAGMENT_HISTORY = "history";
    static final String FRAGMENT_HISTORY_DETAIL = "history_detail";

    private OrderKit.OrderLogger mLogger;
    private OrderKit mOrderKit;
    private PresenterManager mPresenterManager;
    private AppCompatActivity mActivity;
    private FragmentCreator mFragmentCreator;
    private FragmentManager mFragmentManager;

    public ScreenOperator(FragmentManager manager,
                          OrderKit orderKit,
                          FragmentCreator fragmentCreator,
                          PresenterManager presenterManager,
                          AppCompatActivity activity) {

        mFragmentManager = manager;
        mLogger = orderKit.getLogger();
        mOrderKit = orderKit;
        mFragmentCreator = fragmentCreator;
        mPresenterManager = presenterManager;
        mActivity = activity;
    }

    void openLocations(TargetInfo targetInfo) {
        // Locations are keyed by user alone, so one user always maps to the same tag and fragment,
        // whatever the target's external id.
        String tag = TagMaker.createTag(FRAGMENT_LOCATIONS, targetInfo.getUser());

        showFragment(Screen.LOCATIONS, tag, targetInfo, null);
        mLogger.logInfo(ScreenOperator.class, "open Stores fragment with params: user: "
                + targetInfo.getUser());
    }

    void openCatalog(TargetInfo targetInfo) {
        String tag = TagMaker.createTag(FRAGMENT_CATALOG,
                targetInfo.getExternalId(),
                targetInfo.getUser());

        // initOrderManager is called on every call, before the transaction, even when an existing
        // catalog fragment is reused.
        mOrderKit.initOrderManager(CacheRepositoryProvider.getRepository(),
                mLogger,
                targetInfo);
        showFragment(Screen.CATALOG, tag, targetInfo, null);
        mLogger.logInfo(ScreenOperator.class, "open Catalog fragment with params: "
                + targetInfo);
    }

    void openOrdersHistory(TargetInfo targetInfo) {
        String tag = TagMaker.createTag(FRAGMENT_HISTORY,
                targetInfo.getExternalId(),
                targetInfo.getUser());

        showFragment(Screen.ORDERS_HISTORY, tag, targetInfo, null);
        mLogger.logInfo(ScreenOperator.class, "open History fragment with params: "
                + targetInfo);
    }

    void openOrderDetail(TargetInfo targetInfo, long orderId) {
        // The order id is folded into the screen name, so each order gets its own tag and
        // back-stack entry; order 42 passes history_detail_42 as the first tag part.
        String tag = TagMaker.createTag(FRAGMENT_HISTORY_DETAIL + "_" + orderId,
                targetInfo.getExternalId(),
                targetInfo.getUser());

        showFragment(Screen.ORDER_DETAIL, tag, targetInfo, orderId);
        mLogger.logInfo(ScreenOperator.class, "open HistoryDetail fragment with " +
                "params: " + targetInfo + "; order_id: " + orderId);
    }

    void openOrderCheckout(TargetInfo targetInfo) {
        String tag = TagMaker.createTag(FRAGMENT_CHECKOUT,
                targetInfo.getExternalId(),
                targetInfo.getUser());

        showFragment(Screen.CHECKOUT, tag, targetInfo, null);
        mLogger.logInfo(ScreenOperator.class, "open OrderCheckout fragment with params: "
                + targetInfo);
    }

    void backWithStack() {
        // Runs pending transactions and pops the top entry at once; with an empty back stack
        // nothing is popped.
        mFragmentManager.popBackStackImmediate();
    }

    void exitFromModule() {
        // Teardown runs the presenters first, then the kit, and finishes the activity last.
        mPresenterManager.exitModule();
        mOrderKit.exit();
        mLogger.logInfo(Navigator.class, "exit module");
        mActivity.finish();
    }

    private void showFragment(Screen screen,
                              String tag,
                              TargetInfo targetInfo,
                              Object data) {

        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        Fragment fragment = mFragmentManager.findFragmentByTag(tag);

        // There are three outcomes. A tagged fragment that is already attached gets no operation,
        // only fresh transitions. One that is found but detached is put back into the container
        // without a new back-stack entry. A missing one is created, tagged, and pushed onto the
        // back stack under the same tag, so back navigation returns to the previous screen.
        if (fragment != null) {
            if (!fragment.isAdded()) {
                transaction.replace(R.id.container_layout,
                        fragment);
            }
        } else {
            fragment = createFragment(screen, targetInfo, data);
            transaction.replace(R.id.container_layout, fragment, tag);
            transaction.addToBackStack(tag);

        }

        // Transitions are set on the fragment before commit in all three cases, including a
        // fragment that was already shown.
        setAnimation(fragment, getAnimation(screen));
        // commit schedules the transaction rather than running it at once.
        transaction.commit();
    }

    private Fragment createFragment(Screen screen,
                                    TargetInfo targetInfo,
                                    Object data) {

        Fragment fragment;

        switch (screen) {

            case LOCATIONS:

                fragment = mFragmentCreator.getLocationFragment(targetInfo.getUser());
                break;

            case CATALOG:

                fragment = mFragmentCreator.getCatalogFragment(targetInfo);
                break;

            case CHECKOUT:

                fragment = mFragmentCreator.getCheckoutFragment(targetInfo);
                break;

            case ORDERS_HISTORY:

                fragment = mFragmentCreator.getOrdersHistoryFragment(targetInfo);
                break;

            case ORDER_DETAIL:

                // data must be a Long here, as openOrderDetail passes its boxed order id; any
                // other type fails the cast.
                fragment = mFragmentCreator.getOrderDetailFragment(targetInfo, (Long) data);
                break;

            default:
                // Any Screen value without a case lands here, so adding a screen needs a case here
                // too.
                throw new IllegalArgumentException("Failed to create unknown fragment: "
                        + screen);
        }

        return fragment;
    }

    private void setAnimation(Fragment fragment, @Nullable Object animation) {
        // A null animation, from an older API or an unmapped screen, leaves the fragment's
        // transitions as they were; otherwise one object serves as both enter and exit transition.
        if (animation != null) {
            fragment.setEnterTransition(animation);
            fragment.setExitTransition(animation);
        }
    }

    @Nullable
    private Object getAnimation(Screen screen) {

        // Below API 21 no transition is returned, so setAnimation changes nothing.
        if (Build.VERSION.SDK_INT < 21) {
            return null;
        }

        // Locations, catalog and order detail fade; history slides at the top edge and checkout at
        // the bottom edge.
        switch (screen) {

            case LOCATIONS:
            case CATALOG:
            case ORDER_DETAIL:

                return new Fade();

            case ORDERS_HISTORY:

                return new Slide(Gravity.TOP);

            case CHECKOUT:

                return new Slide(Gravity.BOTTOM);

            default:

                // Unmapped screens are only logged here, while createFragment throws for them.
                mLogger.logInfo(ScreenOperator.class, "Where is no animation for: "
                        + screen);
                return null;
        }
    }
}
