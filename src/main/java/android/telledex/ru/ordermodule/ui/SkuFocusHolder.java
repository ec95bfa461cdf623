/*
 * Remembers the SKU view last reported as focused, so that clearFocus can hide the keyboard for it
 * and drop its focus. Callers report focus gain and loss through the two notify methods.
 */
package android.telledex.ru.ordermodule.ui;

import android.content.Context;
import android.telledex.ru.ordermodule.utils.KeyboardHelper;
import android.view.View;

/**
 * SkuFocusHolder
 * Control SKU fields focus
 */

public class SkuFocusHolder {

    private Context mContext;
    private View mFocusedSkuView;
    private KeyboardHelper mKeyboardHelper;

    public SkuFocusHolder(Context context, KeyboardHelper keyboardHelper) {
        mContext = context;
        mKeyboardHelper = keyboardHelper;
    }

    public void onSkuItemFocused(View view) {
        mFocusedSkuView = view;
    }

    public void onSkuItemHideFocus() {
        mFocusedSkuView = null;
    }

    /**
     * Returns true only when a focused view was recorded and has been cleared, so the caller can
     * tell whether anything happened.
     */
    public boolean clearFocus() {
        if (mFocusedSkuView != null) {
            // The keyboard is hidden against the focused view before its focus is removed.
            mKeyboardHelper.hideKeyboard(mContext, mFocusedSkuView);
            mFocusedSkuView.clearFocus();
            mFocusedSkuView = null;
            return true;
        } else {
            return false;
        }
    }
}
