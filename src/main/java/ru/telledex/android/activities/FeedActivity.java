/*
 * Shows the feed of one trade point, passed as a Parcelable ITarget together with a manager flag.
 * On first creation it adds StatisticsWallFragment for the point's trade point id and that flag.
 * The menu's visit action opens TradePointActivity for the same target. A UI session runs from
 * onResume to onPause.
 */
package ru.telledex.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import ru.telledex.android.R;
import ru.telledex.android.fragments.StatisticsWallFragment;
import ru.telledex.android.helpers.uisession.UiSession;
import ru.telledex.android.helpers.uisession.UiSessionHelper;
import ru.telledex.android.models.ITarget;

/**
 * Feed of one trade point: hosts StatisticsWallFragment under the point's name.
 */
public class FeedActivity extends SnackBarActivity {

    private static final String EXTRA_TARGET = "TARGET";
    /**
     * Forwarded to StatisticsWallFragment; it is false when the extra is absent.
     */
    private static final String EXTRA_IS_MANAGER = "IS_MANAGER";

    private UiSession uiSession;
    /**
     * Kept so the visit action can pass the same target on.
     */
    private ITarget target;

    public static void startThisActivity(Context context, ITarget target, boolean isManager) {
        context.startActivity(new Intent(context, FeedActivity.class)
                .putExtra(EXTRA_TARGET, target)
                .putExtra(EXTRA_IS_MANAGER, isManager));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed);
        // Put there by startThisActivity; setTitle and the fragment arguments both depend on it.
        target = getIntent().getParcelableExtra(EXTRA_TARGET);
        setTitle(target.getName());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, StatisticsWallFragment.newInstance(target.getTradePointId(),
                            getIntent().getBooleanExtra(EXTRA_IS_MANAGER, false)))
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the finish in onPause, so each session covers one foreground period.
        uiSession = UiSessionHelper.begin(this);
    }

    @Override
    protected void onPause() {
        uiSession.finish();
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_feed, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes this screen directly rather than going through onBackPressed.
            finish();
            return true;
        }
        if (item.getItemId() == R.id.action_visit) {
            // Opens today's stored visit of this point, or a new one, on top of the feed, which
            // stays in the task.
            TradePointActivity.startThisActivity(this, target);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
