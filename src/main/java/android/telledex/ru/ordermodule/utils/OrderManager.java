/*
 * Holds the current order for the whole process and is the only path between the UI and the cache
 * repository. initOrder must run first; it picks the order for a target and user from an in-memory
 * map, then from the repository by store ID, and otherwise builds a new one. The other methods
 * read or change that order. Each change queues a save on a single background thread, and the
 * synchronized methods share the manager's lock with those saves.
 */
package android.telledex.ru.ordermodule.utils;

import android.telledex.ru.ordermodule.OrderKit;
import android.telledex.ru.ordermodule.db.ICacheRepository;
import android.telledex.ru.ordermodule.models.Order;
import android.telledex.ru.ordermodule.models.Sku;
import android.telledex.ru.ordermodule.models.TargetInfo;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * OrderManager is the layer between model "Order" and storage parts.
 */
public class OrderManager {
    /**
     * Null until initOrder runs, so any other method called first throws.
     */
    private Order mOrder;
    private ICacheRepository mCacheRepository;
    /**
     * Orders already loaded in this process, keyed by the store ID and user tag. Entries are never
     * removed, so reopening a target reuses the same Order object without reading the repository.
     */
    private Map<String, Order> mOrderMap = new HashMap<>();
    private OrderKit.OrderLogger mLogger;
    /**
     * One worker thread, so saves run one at a time in the order they were queued.
     */
    private final ExecutorService mSaveExecutor = Executors.newSingleThreadExecutor();

    private static OrderManager instance;

    private OrderManager(ICacheRepository cacheRepository, OrderKit.OrderLogger logger) {
        mCacheRepository = cacheRepository;
        mLogger = logger;
    }

    /**
     * The logger is used only on first creation. The repository is taken on every call, so orders
     * are stored with the cipher that OrderKit holds for the user now.
     */
    public static OrderManager getInstance(ICacheRepository cacheRepository,
                                           OrderKit.OrderLogger logger) {
        if (instance == null) {
            instance = new OrderManager(cacheRepository, logger);
        }
        instance.mCacheRepository = cacheRepository;

        return instance;
    }

    public void initOrder(TargetInfo target) {
        String tag = createTag(target.getExternalId(), target.getUser());

        mLogger.logInfo(OrderManager.class,
                "Getting saved skus for tag " + tag);
        mOrder = mOrderMap.get(tag);
        if (mOrder == null) {
            mLogger.logInfo(OrderManager.class,
                    "Where are no saved skus in ram. Getting from hard memory");
            // The repository is queried by store ID alone, while the in-memory key also includes
            // the user.
            mOrder = mCacheRepository.getOrder(target.getExternalId());
            if (mOrder == null) {
                mLogger.logInfo(OrderManager.class,
                        "Where are no saved skus in hard memory. Create new order for location");
                mOrder = createOrder(target);
            }
            mOrderMap.put(tag, mOrder);
        }

        mLogger.logInfo(OrderManager.class,
                "Order is: " + mOrder.toJsonString());
    }

    /**
     * Cases: not in the order with a non-zero quantity, the given Sku object is added; in the
     * order with a non-zero quantity, the quantity and stock are copied; zero quantity removes the
     * entry only when shouldRemoveSku is true and otherwise leaves it as is. A save is queued on
     * every path, even when nothing changed.
     */
    public synchronized void onSkuQuantityChanged(Sku updatedSku, boolean shouldRemoveSku) {
        Sku orderSku = mOrder.getSkuById(updatedSku.getExternalId());

        if (orderSku == null) {
            if (updatedSku.getQuantity() != 0) {
                mOrder.addSku(updatedSku);
            }
        } else {
            if (updatedSku.getQuantity() != 0) {
                orderSku.setQuantity(updatedSku.getQuantity());
                orderSku.setStock(updatedSku.getStock());
            } else {
                if (shouldRemoveSku) {
                    mOrder.removeSkuById(updatedSku.getExternalId());
                }
            }
        }

        saveOrder();
    }

    public synchronized void addDraft(List<Sku> skus) {
        // Resetting drops the earlier skus, comment and date and deletes the stored copy before
        // the draft list becomes the order's skus.
        resetOrder();
        mOrder.setSkus(skus);
        saveOrder();
    }

    public void onOrderCommentaryUpdate(String commentary) {
        mOrder.setCommentary(commentary);
        saveOrder();
    }

    public void onDeliveryDateChanged(Calendar date) {
        mOrder.setDate(date);
        saveOrder();
    }

    public Calendar getDeliveryDate() {
        return mOrder.getDate();
    }

    /**
     * Syncs both ways: a catalog sku takes the order's quantity, and the matching order sku takes
     * the catalog stock. Skus not in the order keep their own quantity, and nothing is saved.
     */
    public void bindWithOrder(List<Sku> skus) {
        for (Sku sku : skus) {
            Sku orderSku = mOrder.getSkuById(sku.getExternalId());
            if (orderSku != null) {
                sku.setQuantity(orderSku.getQuantity());
                orderSku.setStock(sku.getStock());
            }
        }
    }

    public synchronized void removeNulls() {
        mOrder.removeNulls();
    }

    public List<Sku> getSkus() {
        return mOrder.getSkus();
    }

    public Order getOrder() {
        return mOrder;
    }

    public String getOrderCommentary() {
        return mOrder.getCommentary();
    }

    /**
     * Sum of each sku's value as a float; an order without skus gives 0.
     */
    public float getValue() {
        float sum = 0;
        for (Sku sku : mOrder.getSkus()) {
            sum += sku.getValue();
        }
        return sum;
    }

    public int getSkuCount() {
        int count = 0;
        for (Sku sku : mOrder.getSkus()) {
            if (sku.getQuantity() > 0) {
                ++count;
            }
        }
        return count;
    }

    public boolean isEmpty() {
        return mOrder.getSkus().isEmpty();
    }

    /**
     * True when no sku has a positive quantity, so unlike isEmpty it can be true while the list
     * still holds zero-quantity skus.
     */
    public boolean isEmptyOrNulls() {
        int count = 0;

        for (Sku sku : mOrder.getSkus()) {
            if (sku.getQuantity() > 0) {
                ++count;
            }
        }

        return count == 0 ? true : false;
    }

    private void saveOrder() {
        // Saves on a single background thread in the order of the changes, and each one
        // saves the order as it is at that moment.
        final Order order = mOrder;
        mSaveExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Holding the manager's lock keeps a save from running while a synchronized method
                // is changing the order. The captured reference means a save still writes the
                // order it was queued for, even if initOrder has since switched to another.
                synchronized (OrderManager.this) {
                    mCacheRepository.saveOrder(order);
                }
            }
        });
    }

    public synchronized void resetOrder() {
        // Zeroing acts on the Sku objects themselves, so any list still holding them sees quantity
        // 0 after the order list is cleared; null entries are skipped.
        for (Sku sku1 : mOrder.getSkus()) {
            if (sku1 != null) {
                sku1.setQuantity(0);
            }
        }

        mOrder.getSkus().clear();
        mOrder.setCommentary("");
        mOrder.setDate(null);
        // The stored copy is deleted right away on the calling thread, while saves go through the
        // executor.
        mCacheRepository.deleteOrder(mOrder.getStoreId());
    }

    private String createTag(String locationId, String user) {
        return TagMaker.createTag(locationId, user);
    }

    /**
     * A new order takes its store ID, address, signboard and user from the target; its skus,
     * comment and date stay at Order's defaults.
     */
    private Order createOrder(TargetInfo target) {
        Order newOrder = new Order();
        newOrder.setStoreId(target.getExternalId());
        newOrder.setAddress(target.getAddress());
        newOrder.setSignboard(target.getSignboard());
        newOrder.setUser(target.getUser());

        return newOrder;
    }
}
