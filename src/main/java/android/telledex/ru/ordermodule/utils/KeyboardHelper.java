/*
 * Shows or hides the soft keyboard through the InputMethodManager taken from the given context. A
 * single instance is created on the first getInstance call. Both methods return without effect
 * when given a null view.
 */
package android.telledex.ru.ordermodule.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardHelper {

    private static KeyboardHelper sHelper;

    private KeyboardHelper() {
    }

    public static KeyboardHelper getInstance() {
        if (sHelper == null) {
            sHelper = new KeyboardHelper();
        }

        return sHelper;
    }

    public void showKeyboard(Context context, EditText editText) {
        if (editText == null) {
            return;
        }

        InputMethodManager inputMethodManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // SHOW_IMPLICIT marks the request as not made directly by the user, so the system may
        // ignore it.
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideKeyboard(Context context, View view) {
        if (view == null) {
            return;
        }

        InputMethodManager inputMethodManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Hiding goes by the view's window token, so any view in the target window will do; flag 0
        // sets no extra conditions.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
