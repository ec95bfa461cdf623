/*
 * Holds the order module's collaborators in one static instance shared across the process. Each
 * build method constructs a new kit and overwrites that field, so getInstance() returns whichever
 * kit was built last. Before any build, getInstance() lazily creates an empty kit: its getters
 * return null, except the logger and analytics, which fall back to no-op implementations. The full
 * constructor validates all eight arguments and the reduced one only context and user; both then
 * reset DataBaseManager. initOrderManager must run before getOrderManager returns anything, and
 * the server methods need a kit from Builder.build, the only path that sets ServerStorage.
 */
package android.telledex.ru.ordermodule;

import android.content.Context;
import android.telledex.ru.ordermodule.db.DataBaseManager;
import android.telledex.ru.ordermodule.db.ICacheRepository;
import android.telledex.ru.ordermodule.models.OrderSession;
import android.telledex.ru.ordermodule.models.TargetInfo;
import android.telledex.ru.ordermodule.utils.GuavaSubstitute;
import android.telledex.ru.ordermodule.utils.OrderManager;
import android.telledex.ru.ordermodule.utils.ServerStorage;

public class OrderKit {

    private OrderLogger mLogger;
    private String mUser;
    private OrderRepository mRepository;
    private OrderAnalytics mAnalytics;
    private OrderCipher mCipher;
    private Context mContext;
    private OrderManager mOrderManager;
    private ServerStorage mServerStorage;

    /**
     * Written by every build method and lazily filled by getInstance.
     */
    private static OrderKit sKit;

    /**
     * Used only by getInstance when nothing was built yet, so every field stays null.
     */
    private OrderKit() {
    }

    /**
     * Reduced kit: only context, user and logger are set, leaving repository, cipher, analytics
     * and server storage null.
     */
    private OrderKit(Context context, String user, OrderLogger logger) throws IllegalArgumentException {
        // Validation runs before mLogger is assigned, so the error logging inside it goes through
        // getLogger()'s no-op fallback.
        checkArguments(user, context);
        mContext = context;
        mUser = user;
        mLogger = logger;
        // Reached only after validation passes, so a rejected build leaves DataBaseManager
        // untouched.
        DataBaseManager.reset();
    }

    private OrderKit(String user, Context context, OrderRepository repository, OrderLogger logger, OrderAnalytics analytics,
                     OrderCipher cipher, MstServer mstServer, ServerStorage serverStorage) throws IllegalArgumentException {
        // The order of checks decides which message is thrown when several arguments are missing:
        // repository first, user last.
        checkArguments(user, repository, analytics, logger, cipher, mstServer, serverStorage, context);
        mRepository = repository;
        mLogger = logger;
        mAnalytics = analytics;
        mCipher = cipher;
        mUser = user;
        mContext = context;
        mServerStorage = serverStorage;
        DataBaseManager.reset();
    }

    /**
     * Until this runs, getOrderManager returns null; initOrder then starts an order for the given
     * target on the manager obtained from OrderManager.getInstance.
     */
    public void initOrderManager(ICacheRepository repository, OrderLogger logger, TargetInfo targetInfo) {
        mOrderManager = OrderManager.getInstance(repository, logger);
        mOrderManager.initOrder(targetInfo);
    }

    /**
     * The lock covers only this lazy creation; the builders assign sKit directly.
     */
    public static synchronized OrderKit getInstance() {
        if (sKit == null) {
            sKit = new OrderKit();
        }
        return sKit;
    }

    private void checkArguments(String user, Context context) throws IllegalArgumentException {
        if (context == null) {
            String errMsg = "failed to init OrderKit. Reason: Context is null";
            getLogger().logError(OrderKit.class, errMsg);
            throw new IllegalArgumentException("Context is null");
        }
        if (GuavaSubstitute.isNullOrEmpty(user)) {
            String errMsg = "failed to init OrderKit. Reason: Invalid user";
            getLogger().logError(OrderKit.class, errMsg);
            throw new IllegalArgumentException("Invalid user");
        }
    }

    /**
     * Unlike the two-argument overload, this throws without logging.
     */
    private void checkArguments(String user, OrderRepository repository, OrderAnalytics analytics, OrderLogger logger, OrderCipher cipher,
                                MstServer mstServer, ServerStorage storage, Context context) throws IllegalArgumentException {
        if (repository == null) {
            throw new IllegalArgumentException("You need to init OrderRepository");
        }
        if (analytics == null) {
            throw new IllegalArgumentException("You need to init OrderAnalytics");
        }
        if (logger == null) {
            throw new IllegalArgumentException("You need to init OrderLogger");
        }
        if (cipher == null) {
            throw new IllegalArgumentException("You need to init OrderCipher");
        }
        if (mstServer == null) {
            throw new IllegalArgumentException("Invalid mst_server");
        }
        if (context == null) {
            throw new IllegalArgumentException("Context is null");
        }
        if (storage == null) {
            throw new IllegalArgumentException("ServerStorage is null");
        }
        if (GuavaSubstitute.isNullOrEmpty(user)) {
            throw new IllegalArgumentException("Invalid user");
        }
    }

    /**
     * Null unless the kit came from Builder.build; getCipher behaves the same.
     */
    public OrderRepository getRepository() {
        return mRepository;
    }

    /**
     * Substitutes a logger that discards every message when none was supplied, caching it in
     * mLogger so callers can log without null checks.
     */
    public OrderLogger getLogger() {
        if (mLogger == null) {
            mLogger = new OrderLogger() {
                @Override
                public void logError(Class owner, String message) {
                }

                @Override
                public void logWarn(Class owner, String message) {
                }

                @Override
                public void logInfo(Class owner, String message) {
                }
            };
        }
        return mLogger;
    }

    public String getUser() {
        return mUser;
    }

    /**
     * Same lazy no-op fallback as getLogger, here for analytics events.
     */
    public OrderAnalytics getAnalytics() {
        if (mAnalytics == null) {
            mAnalytics = new OrderAnalytics() {
                @Override
                public void logAnalyticsEvent(String event) {
                }
            };
        }
        return mAnalytics;
    }

    public OrderCipher getCipher() {
        return mCipher;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Delegates to ServerStorage, so on a kit built without storage this throws
     * NullPointerException; changeServer and getMstServer share this precondition.
     */
    public String getServer() {
        return mServerStorage.getCurrentServer();
    }

    public void changeServer(String server) {
        mServerStorage.changeCurrentServer(server);
    }

    public String getMstServer() {
        return mServerStorage.getMstServer();
    }

    /**
     * Calls the static ServerStorage.empty() rather than anything on mServerStorage, so it works
     * on any kit.
     */
    public void exit() {
        ServerStorage.empty();
    }

    public OrderManager getOrderManager() {
        return mOrderManager;
    }

    /**
     * Fixed string that MainOrderActivity logs when the module starts.
     */
    public static String getModuleVersion() {
        return "1.6.2";
    }

    /**
     * Host-supplied session source; Builder.build rejects a null one.
     */
    public interface OrderRepository {

        OrderSession getSession();

        OrderSession reopenSession();
    }

    public interface OrderLogger {

        void logError(Class owner, String message);

        void logWarn(Class owner, String message);

        void logInfo(Class owner, String message);
    }

    public interface OrderAnalytics {

        void logAnalyticsEvent(String event);
    }

    /**
     * String-to-string encrypt and decrypt pair; OrdersInteractor passes an old and a new one to
     * the cache for re-encryption.
     */
    public interface OrderCipher {

        String encrypt(String data);

        String decrypt(String data);
    }

    /**
     * Builds the reduced kit with the same effect as Builder.buildForInteraction given the same
     * three values.
     */
    public static class InteractionBuilder {

        private String mUser;
        private OrderLogger mLogger;
        private Context mContext;

        public InteractionBuilder user(String user) {
            mUser = user;
            return this;
        }

        public InteractionBuilder logger(OrderLogger logger) {
            mLogger = logger;
            return this;
        }

        public InteractionBuilder context(Context context) {
            mContext = context;
            return this;
        }

        /**
         * Overwrites the static kit even for a short-lived interaction, replacing any kit the
         * activity built.
         */
        public OrderKit build() throws IllegalArgumentException {
            sKit = new OrderKit(mContext, mUser, mLogger);
            return sKit;
        }
    }

    /**
     * Collects every collaborator for the full kit; build() throws at the first one missing.
     */
    public static class Builder {

        private OrderRepository mRepository;
        private OrderLogger mLogger;
        private OrderAnalytics mAnalytics;
        private OrderCipher mCipher;
        private String mUser;
        private Context mContext;
        private ServerStorage mServerStorage;
        private MstServer mMstServer;

        public Builder user(String user) {
            mUser = user;
            return this;
        }

        public Builder repository(OrderRepository repository) {
            mRepository = repository;
            return this;
        }

        public Builder logger(OrderLogger logger) {
            mLogger = logger;
            return this;
        }

        public Builder analytics(OrderAnalytics analytics) {
            mAnalytics = analytics;
            return this;
        }

        public Builder cipher(OrderCipher cipher) {
            mCipher = cipher;
            return this;
        }

        public Builder mstServer(MstServer server) {
            mMstServer = server;
            return this;
        }

        public Builder context(Context context) {
            mContext = context;
            return this;
        }

        public Builder serverStorage(ServerStorage storage) {
            mServerStorage = storage;
            return this;
        }

        public OrderKit build() throws IllegalArgumentException {
            sKit = new OrderKit(mUser, mContext, mRepository, mLogger, mAnalytics, mCipher, mMstServer, mServerStorage);
            return sKit;
        }

        /**
         * Any repository, analytics, cipher, server or storage set on this builder is ignored
         * here.
         */
        public OrderKit buildForInteraction() throws IllegalArgumentException {
            sKit = new OrderKit(mContext, mUser, mLogger);
            return sKit;
        }
    }
}
