/*
 * Routes the order module's navigation requests to a ScreenOperator and logs each move.
 * createTransaction hands this navigator to each new Transaction, and the package-private methods
 * perform the actual screen changes. The order mode fixed at construction decides whether the flow
 * starts at the locations list (route) or in the catalog (visit), and so also where back leads
 * from the catalog and what root means. The fragment manager is only read, to find the fragment in
 * the container layout.
 */
package android.telledex.ru.ordermodule.navigation;

import android.telledex.ru.ordermodule.OrderKit;
import android.telledex.ru.ordermodule.R;
import android.telledex.ru.ordermodule.models.TargetInfo;
import android.telledex.ru.ordermodule.ui.BackButtonListener;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class Navigator {

    /**
     * The mode switches compare these strings exactly, case included. Any other mode makes
     * openFirstScreen and backToRoot throw.
     */
    public static final String ORDER_MODE_ROUTE = "route";
    public static final String ORDER_MODE_VISIT = "visit";

    private FragmentManager mFragmentManager;
    private OrderKit.OrderLogger mLogger;
    private ScreenOperator mScreenOperator;
    private String mOrderMode;

    public Navigator(FragmentManager manager, OrderKit.OrderLogger logger, ScreenOperator screenOperator, String orderMode) {
        this.mFragmentManager = manager;
        this.mLogger = logger;
        this.mScreenOperator = screenOperator;
        this.mOrderMode = orderMode;
    }

    public Transaction createTransaction() {
        return new Transaction(mLogger, this);
    }

    /**
     * data is used only for ORDER_DETAIL, where it must be a Long order id; any other type throws
     * ClassCastException.
     */
    void openScreen(Screen screen, TargetInfo targetInfo, Object data) {
        switch (screen) {
            case LOCATIONS:
                mLogger.logInfo(Navigator.class, "open Location screen");
                mScreenOperator.openLocations(targetInfo);
                break;
            case ORDERS_HISTORY:
                mLogger.logInfo(Navigator.class, "open Orders History screen");
                mScreenOperator.openOrdersHistory(targetInfo);
                break;
            case ORDER_DETAIL:
                mLogger.logInfo(Navigator.class, "open Order Detail screen");
                mScreenOperator.openOrderDetail(targetInfo, (Long) data);
                break;
            case CATALOG:
                mLogger.logInfo(Navigator.class, "open Catalog screen");
                mScreenOperator.openCatalog(targetInfo);
                break;
            case CHECKOUT:
                mLogger.logInfo(Navigator.class, "open Checkout screen");
                mScreenOperator.openOrderCheckout(targetInfo);
                break;
            // Reached only if a constant is added to Screen without a matching case here.
            default: {
                String errMes = "try to open unknown screen: " + screen;
                mLogger.logError(Navigator.class,  errMes);
                throw new IllegalArgumentException(errMes);
            }
        }
    }

    void prevScreen(Screen currentScreen) {
        switch (currentScreen) {
            case LOCATIONS:
                mLogger.logInfo(Navigator.class, "prev screen from Locations");
                // Locations is the first screen in route mode, so going back from it leaves the
                // module.
                mScreenOperator.exitFromModule();
                break;
            case ORDERS_HISTORY:
                // This is the only branch of the switch that logs nothing before moving.
                mScreenOperator.backWithStack();
                break;
            case ORDER_DETAIL:
                mLogger.logInfo(Navigator.class, "prev screen from OrderDetail");
                mScreenOperator.backWithStack();
                break;
            case CATALOG:
                mLogger.logInfo(Navigator.class, "prev screen from Catalog");
                // Where back leads from the catalog depends on the order mode.
                prevScreenFromCatalog();
                break;
            case CHECKOUT:
                mLogger.logInfo(Navigator.class, "prev screen from OrderCheckout");
                mScreenOperator.backWithStack();
                break;
            default: {
                String errMes = "try to backward from unknown screen: " + currentScreen;
                mLogger.logError(Navigator.class, errMes);
                throw new IllegalArgumentException(errMes);
            }
        }
    }

    void openFirstScreen(TargetInfo targetInfo) {
        // A switch on a String throws NullPointerException when the mode is null.
        switch (mOrderMode) {
            case ORDER_MODE_ROUTE:
                mLogger.logInfo(Navigator.class, "open first screen: LocationsFragment");
                mScreenOperator.openLocations(targetInfo);
                break;
            case ORDER_MODE_VISIT:
                mLogger.logInfo(Navigator.class, "open first screen: CatalogFragment");
                mScreenOperator.openCatalog(targetInfo);
                break;
            default: {
                String errMes = "try to open first screen with unknown mode: " + mOrderMode;
                mLogger.logError(Navigator.class, errMes);
                throw new IllegalArgumentException(errMes);
            }
        }
    }

    /**
     * In route mode the root is the locations list, reopened with the given target. In visit mode
     * the catalog is the first screen, so reaching root exits the module.
     */
    void backToRoot(TargetInfo targetInfo) {
        mLogger.logInfo(Navigator.class, "back to root, mode " + mOrderMode);
        switch (mOrderMode) {
            case ORDER_MODE_ROUTE:
                mScreenOperator.openLocations(targetInfo);
                break;
            case ORDER_MODE_VISIT:
                mScreenOperator.exitFromModule();
                break;
            default: {
                String errMes = "try to back to root screen with unknown mode: " + mOrderMode;
                mLogger.logError(Navigator.class, errMes);
                throw new IllegalArgumentException(errMes);
            }
        }
    }

    /**
     * True while the container holds no fragment, for example before openFirstScreen has shown
     * anything. Fragments restored after the activity is recreated make it false.
     */
    public boolean isFirstOpen() {
        return mFragmentManager.findFragmentById(R.id.container_layout) == null;
    }

    public void onBackPressed() {
        Fragment currentFragment = mFragmentManager.findFragmentById(R.id.container_layout);
        // When the container holds no fragment, or one that does not implement BackButtonListener,
        // the back press does nothing.
        if (currentFragment == null || !(currentFragment instanceof BackButtonListener)) return;
        ((BackButtonListener) currentFragment).onBackPressed();
    }

    private void prevScreenFromCatalog() {
        switch (mOrderMode) {
            case ORDER_MODE_ROUTE:
                mScreenOperator.backWithStack();
                break;
            case ORDER_MODE_VISIT:
                mScreenOperator.exitFromModule();
                break;
            // Unknown modes are ignored here, while the other mode switches throw.
            default:{}
        }
    }


}
