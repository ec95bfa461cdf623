/*
 * Base activity that keeps reportStartMilisec across recreation by saving it to the instance
 * bundle and reading it back in onCreate; on a fresh start the bundle is null and the value stays
 * 0.
 */
package ru.telledex.android.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public abstract class CancellableReportActivity extends AppCompatActivity {

    private static final String START_TIME = "start_time";
    private long reportStartMilisec;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            this.reportStartMilisec = savedInstanceState.getLong(START_TIME);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(START_TIME, this.reportStartMilisec);
    }
}
