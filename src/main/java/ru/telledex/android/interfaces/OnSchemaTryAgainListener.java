/*
 * Callback for a confirmed retry, carrying a download flag and a Target.
 */
package ru.telledex.android.interfaces;

import ru.telledex.android.models.Target;

public interface OnSchemaTryAgainListener {
    void onConfirm(boolean needToDownload, Target target);
}
