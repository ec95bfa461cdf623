/*
 * An abstract activity that hosts the order module: subclasses supply the analytics, cipher,
 * repository, logger and server choice, and the two static open methods start it with intent
 * extras for a visit or a route. onCreate reads those extras, builds the static OrderKit from the
 * subclass's collaborators, then creates a Navigator whose ScreenOperator gets that same kit. When
 * the navigator reports a first open, it shows the first screen with a TargetInfo built from the
 * extras. Back presses and new transactions go to the navigator, so it must exist before either is
 * used. A failed kit build logs, shows a toast and finishes.
 */
package android.telledex.ru.ordermodule;

import android.content.Context;
import android.content.Intent;
import android.telledex.ru.ordermodule.models.TargetInfo;
import android.telledex.ru.ordermodule.navigation.FragmentCreator;
import android.telledex.ru.ordermodule.navigation.Navigation;
import android.telledex.ru.ordermodule.navigation.Navigator;
import android.telledex.ru.ordermodule.navigation.ScreenOperator;
import android.telledex.ru.ordermodule.navigation.Transaction;
import android.telledex.ru.ordermodule.utils.PresenterManager;
import android.telledex.ru.ordermodule.utils.ServerStorage;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

@SuppressWarnings("WeakerAccess")
public abstract class MainOrderActivity extends AppCompatActivity implements Navigation {

    /**
     * Set only by createNavigator during onCreate; createTransaction and onBackPressed both
     * dereference it.
     */
    private Navigator mNavigator;
    /**
     * The kit built in onCreate, which is also the one held in OrderKit's static field, because
     * Builder.build assigns that field before returning.
     */
    private OrderKit mOrderKit;

    public abstract OrderKit.OrderAnalytics getAnalytics();

    public abstract OrderKit.OrderCipher getCipher();

    public abstract OrderKit.OrderRepository getRepository();

    public abstract OrderKit.OrderLogger getLogger();

    public abstract MstServer getMstServer();

    /**
     * Passes the visit's target fields as string extras with order_mode "visit"; onCreate reads
     * them back under the same keys, so the keys here and there must match.
     */
    public static <T extends MainOrderActivity> void openModuleForVisit(Context context, Class<T> moduleActivityClass, String username,
                                                                        String externalId, String address, String signboard) {
        final Intent programIntent = new Intent(context, moduleActivityClass);
        programIntent.putExtra("username", username);
        programIntent.putExtra("external_id", externalId);
        programIntent.putExtra("address", address);
        programIntent.putExtra("signboard", signboard);
        programIntent.putExtra("order_mode", "visit");
        context.startActivity(programIntent);
    }

    /**
     * Only the username and mode are sent, so onCreate reads null for external_id, address and
     * signboard and the first screen's TargetInfo carries those nulls.
     */
    public static <T extends MainOrderActivity> void openModuleForRoute(Context context, Class<T> moduleActivityClass, String username) {
        final Intent programIntent = new Intent(context, moduleActivityClass);
        programIntent.putExtra("username", username);
        programIntent.putExtra("order_mode", "route");
        context.startActivity(programIntent);
    }

    @Override
    public Transaction createTransaction() {
        return mNavigator.createTransaction();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_order);

        final Intent intent = getIntent();
        if (intent != null) {
            final String externalId = intent.getStringExtra("external_id");
            final String address = intent.getStringExtra("address");
            final String signboard = intent.getStringExtra("signboard");
            final String username = intent.getStringExtra("username");
            final String mode = intent.getStringExtra("order_mode");

            try {
                mOrderKit = initModule(username);
            } catch (IllegalArgumentException e) {
                // finish() does not stop this method, so return here rather than use whatever
                // instance OrderKit.getInstance() holds.
                finishWithError(e.getMessage());
                return;
            }

            // getInstance() returns the kit just built, because build() stored it in the static
            // field.
            OrderKit.OrderLogger logger = OrderKit.getInstance().getLogger();
            String orderModuleVersion = OrderKit.getModuleVersion();
            logger.logInfo(MainOrderActivity.class, "Start order module: version " + orderModuleVersion + "; Mode " + mode);

            // The navigator must exist before createTransaction below, which delegates to it.
            createNavigator(mode);
            if (mNavigator.isFirstOpen()) {
                createTransaction()
                        .showFirstScreen()
                        .targetInfo(new TargetInfo(externalId, address, signboard, username))
                        .apply();
            }
        } else {
            finishWithError("Intent is null");
        }
    }

    /**
     * The operator and the navigator share the activity's support FragmentManager; the mode string
     * passes through unchanged, so it is null when the extra was absent.
     */
    private void createNavigator(String mode) {
        ScreenOperator ScreenOperator = new ScreenOperator(getSupportFragmentManager(), OrderKit.getInstance(), new FragmentCreator(),
                PresenterManager.getInstance(), this);
        mNavigator = new Navigator(getSupportFragmentManager(), OrderKit.getInstance().getLogger(), ScreenOperator, mode);
    }

    /**
     * Uses the subclass's getLogger() rather than OrderKit's, since the kit may not have been
     * built; the null check allows a subclass that returns no logger.
     */
    private void finishWithError(String reason) {
        OrderKit.OrderLogger orderLogger = getLogger();
        if (orderLogger != null)
            orderLogger.logError(getClass(), "Failed to open order module. Reason: " + reason);
        Toast.makeText(getApplicationContext(), R.string.order_module_error_message, Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * getMstServer() is called twice, once for the builder and once for ServerStorage. build()
     * throws IllegalArgumentException when any collaborator is null or the username fails
     * GuavaSubstitute.isNullOrEmpty.
     */
    private OrderKit initModule(String username) throws IllegalArgumentException {
        return new OrderKit.Builder()
                .user(username)
                .repository(getRepository())
                .analytics(getAnalytics())
                .logger(getLogger())
                .cipher(getCipher())
                .mstServer(getMstServer())
                .context(getApplicationContext())
                .serverStorage(ServerStorage.getInstance(getApplicationContext(), getMstServer()))
                .build();
    }

    @Override
    public void onBackPressed() {
        // Back handling goes entirely to the navigator; super is not called here.
        mNavigator.onBackPressed();
    }

    public OrderKit getOrderKit() {
        return mOrderKit;
    }
}
