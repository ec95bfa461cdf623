/*
 * Adapts DataCipher to the OrderKit.OrderCipher interface. It has the same AES behaviour, and an
 * empty key passes text through unchanged.
 */
package ru.telledex.android.helpers.security;

import android.telledex.ru.ordermodule.OrderKit;

public class OrderCipher implements OrderKit.OrderCipher {

    private DataCipher mCipher;

    public OrderCipher(String key) {
        mCipher = new DataCipher(key);
    }

    @Override
    public String encrypt(String str) {
        return mCipher.encrypt(str);
    }

    @Override
    public String decrypt(String str) {
        return mCipher.decrypt(str);
    }
}
