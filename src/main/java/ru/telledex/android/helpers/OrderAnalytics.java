/*
 * Forwards order module analytics events to Crashlytics Answers as custom events named by the
 * given string.
 */
package ru.telledex.android.helpers;

import android.telledex.ru.ordermodule.OrderKit;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

public class OrderAnalytics implements OrderKit.OrderAnalytics {
    @Override
    public void logAnalyticsEvent(String event) {
        Answers.getInstance().logCustom(new CustomEvent(event));
    }
}
