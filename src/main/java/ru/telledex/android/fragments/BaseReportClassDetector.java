/*
 * Picks the activity class that opens a visit's report; the visit is not inspected, so
 * TradePointActivity is returned for any input.
 */
package ru.telledex.android.fragments;

import android.support.v7.app.AppCompatActivity;

import ru.telledex.android.activities.TradePointActivity;
import ru.telledex.android.models.baseReport.IVisit;

class BaseReportClassDetector {

    static Class<? extends AppCompatActivity> getActivityByModel(IVisit visit) {
        return TradePointActivity.class;
    }
}
