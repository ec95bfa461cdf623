/*
 * Counts toolbar clicks in mMagicCounter and checks that count when a long click arrives. Every
 * long click resets the count, and resetCounter lets callers clear it at other times.
 */
package android.telledex.ru.ordermodule.ui;

import android.telledex.ru.ordermodule.ui.server_picker.PasswordDialog;
import android.support.v4.app.FragmentManager;

/**
 * Shows the password dialog on a toolbar long click that follows exactly five toolbar clicks.
 */

public class DevEasterEggDelegate {

    private int mMagicCounter = 0;
    private FragmentManager mFragmentManager;
    private PasswordDialog mPasswordDialog;

    public DevEasterEggDelegate (FragmentManager fragmentManager, PasswordDialog passwordDialog) {
        mFragmentManager = fragmentManager;
        mPasswordDialog = passwordDialog;
    }

    public void onToolbarClick() {
        mMagicCounter++;
    }

    public void onToolbarLongClick() {
        if (mMagicCounter == 5) {
            mPasswordDialog.show(mFragmentManager, "password");
        }
        // The reset runs whether or not the dialog opened, so six clicks followed by a long click
        // show nothing and the count starts again.
        mMagicCounter = 0;
    }

    public void resetCounter() {
        mMagicCounter = 0;
    }
}
