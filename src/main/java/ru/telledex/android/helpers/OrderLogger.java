/*
 * Adapts the order module's logger interface to the app's Logger, passing the owner class and
 * message through unchanged at the matching level.
 */
package ru.telledex.android.helpers;

import android.telledex.ru.ordermodule.OrderKit;

import ru.telledex.android.helpers.logs.Logger;

/**
 * Writes the order module's messages to the app's log.
 */
public class OrderLogger implements OrderKit.OrderLogger {

    @Override
    public void logError(Class owner, String message) {
        Logger.error(owner, message);
    }

    @Override
    public void logWarn(Class owner, String message) {
        Logger.warn(owner, message);
    }

    @Override
    public void logInfo(Class owner, String message) {
        Logger.info(owner, message);
    }
}
