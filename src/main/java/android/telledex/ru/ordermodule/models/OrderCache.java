/*
 * Pairs a location's external id with an order string. encryptSelf and decryptSelf replace that
 * string in place through the given cipher, so callers must know which form getOrder currently
 * returns.
 */
package android.telledex.ru.ordermodule.models;

import android.telledex.ru.ordermodule.OrderKit;

public class OrderCache {

    private String mLocationExternalId;
    private String mOrder;

    public OrderCache(String mLocationExternalId, String mOrder) {
        this.mLocationExternalId = mLocationExternalId;
        this.mOrder = mOrder;
    }

    public String getLocationExternalId() {
        return mLocationExternalId;
    }

    public String getOrder() {
        return mOrder;
    }

    public void encryptSelf(OrderKit.OrderCipher cipher) {
        mOrder = cipher.encrypt(mOrder);
    }

    public void decryptSelf(OrderKit.OrderCipher cipher) {
        mOrder = cipher.decrypt(mOrder);
    }
}
