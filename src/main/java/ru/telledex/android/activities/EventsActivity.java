/*
 * Shows the hotline events of one trade point, passed as a Parcelable ITarget through
 * startThisActivity. onCreate titles the toolbar with the point's name and address, then adds
 * HotlineMainFragment for the point's trade point id and external id. The hotline fragments reach
 * the floating button through ICoordiantorUi, and onBackPressed shows the button again when a back
 * stack entry is being left. A UI session runs from onResume to onPause.
 */
package ru.telledex.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import ru.telledex.android.R;
import ru.telledex.android.fragments.HotlineMainFragment;
import ru.telledex.android.helpers.uisession.UiSession;
import ru.telledex.android.helpers.uisession.UiSessionHelper;
import ru.telledex.android.interfaces.ICoordiantorUi;
import ru.telledex.android.models.ITarget;

/**
 * Hotline events of one trade point; hosts HotlineMainFragment and gives the hotline fragments
 * the floating action button.
 */
public class EventsActivity extends SnackBarActivity implements ICoordiantorUi {

    /**
     * Key shared by startThisActivity and onCreate; the target travels as a Parcelable.
     */
    private static final String EXTRA_TARGET = "TARGET";

    private FloatingActionButton fab;
    private UiSession uiSession;

    public static void startThisActivity(Context context, ITarget target) {
        context.startActivity(new Intent(context, EventsActivity.class).putExtra(EXTRA_TARGET, target));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events);
        // Set only by startThisActivity; the toolbar text and the fragment arguments below both
        // read it.
        ITarget target = getIntent().getParcelableExtra(EXTRA_TARGET);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(target.getName());
        toolbar.setSubtitle(target.getAddress());
        setSupportActionBar(toolbar);
        // The action bar exists here because the toolbar was installed on the line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        fab = findViewById(R.id.fab);
        // The image is set here once; fragments attach their own click handlers through
        // setFabClickListener.
        fab.setImageResource(R.drawable.ic_plus_white);
        // After recreation the fragment manager restores the fragments itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, HotlineMainFragment.newInstance(target.getTradePointId(), target.getExternalId()))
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
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow goes through onBackPressed, so the button is restored as it is for the
            // hardware back key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The create/answer screens are on the back stack and hide the button while shown.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // Shown before super pops the entry; when the back stack is empty, super finishes the
            // activity instead.
            fab.show();
        }
        super.onBackPressed();
    }

    @Override
    public void setFabClickListener(View.OnClickListener listener) {
        fab.setOnClickListener(listener);
    }

    @Override
    public FloatingActionButton getFab() {
        return fab;
    }

    /**
     * This screen has a single tab, so it always reports tab 0.
     */
    @Override
    public int getCurrentSelectedTab() {
        return 0;
    }
}
