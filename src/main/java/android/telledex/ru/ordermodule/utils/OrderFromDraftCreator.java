/*
 * Rebuilds an order from a saved draft. Catalog skus whose external ID appears in the draft get
 * the draft quantity and form the new order content. OrderManager first selects the order for the
 * target and then takes those skus. The whole catalog list, now carrying the draft quantities on
 * its matched objects, goes to SkusHolder, and the catalog presenter is stored under a tag built
 * from CatalogFragment's name, the target's ID and the user.
 */
package android.telledex.ru.ordermodule.utils;

import android.telledex.ru.ordermodule.models.Sku;
import android.telledex.ru.ordermodule.models.TargetInfo;
import android.telledex.ru.ordermodule.ui.catalog.CatalogFragment;
import android.telledex.ru.ordermodule.ui.catalog.CatalogPresenter;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Order factory. This class has order creation responsibility.
 */
public class OrderFromDraftCreator {
    private OrderManager mOrderManager;
    private CatalogPresenter mCatalogPresenter;
    private SkusHolder mSkusHolder;
    private PresenterManager mPresenterManager;

    public OrderFromDraftCreator(OrderManager orderManager, SkusHolder skusHolder,
                                 CatalogPresenter catalogPresenter, PresenterManager presenterManager) {
        mOrderManager = orderManager;
        mSkusHolder = skusHolder;
        mPresenterManager = presenterManager;
        mCatalogPresenter = catalogPresenter;
    }

    public void create(List<Sku> catalogSkus, List<Sku> draftSkus, TargetInfo target) {
        List<Sku> availableSkus = getOnlyAvailableSkus(catalogSkus, draftSkus);
        // Must run after getOnlyAvailableSkus, because the quantities it copies onto catalog skus
        // are what the order and the catalog screen receive.
        setupOrder(target, availableSkus);
        prepareCatalogScreen(target, catalogSkus);
    }

    @NonNull
    List<Sku> getOnlyAvailableSkus(List<Sku> allSkus, List<Sku> draftSkus) {
        List<Sku> availableSkus = new ArrayList<>();
        // Keyed by external ID, so if the draft holds the same ID twice only the last entry is
        // kept.
        Map<String, Sku> externalId2draftSkuMap = getSkuMap(draftSkus);

        for (Sku sku : allSkus) {
            // Removing each match means a draft sku is used at most once, and it lets the loop
            // stop early. With catalog A, B, C, D and draft B, C, the map empties after C and D is
            // never visited. Draft skus missing from the catalog are dropped, and the result
            // follows catalog order.
            Sku draftSku = externalId2draftSkuMap.remove(sku.getExternalId());

            if (draftSku != null) {
                sku.setQuantity(draftSku.getQuantity());
                availableSkus.add(sku);
            }

            // With an empty draft this stops after the first catalog sku and returns an empty
            // list.
            if (externalId2draftSkuMap.isEmpty()) {
                break;
            }
        }
        return availableSkus;
    }

    @NonNull
    private Map<String, Sku> getSkuMap(List<Sku> ordered) {
        Map<String, Sku> externalId2draftSkuMap = new HashMap<>();

        for (Sku draftSku : ordered) {
            externalId2draftSkuMap.put(draftSku.getExternalId(), draftSku);
        }
        return externalId2draftSkuMap;
    }

    private void setupOrder(TargetInfo target, List<Sku> availableSkus) {
        // initOrder must come first: addDraft works on the order it selects, clearing that order
        // and deleting its stored copy before the draft skus are set.
        mOrderManager.initOrder(target);
        mOrderManager.addDraft(availableSkus);
    }

    private void prepareCatalogScreen(TargetInfo target, List<Sku> skus) {
        mSkusHolder.setSkus(skus);
        // A presenter saved earlier under the same tag is replaced, so the catalog screen for this
        // target and user restores this one.
        mPresenterManager.savePresenter(mCatalogPresenter,
                TagMaker.createTag(CatalogFragment.class.getSimpleName(), target.getExternalId(),
                        target.getUser()));
    }
}
