/*
 * Hosts the hotline screen. It keeps a trade point id and an external id taken from its arguments
 * or saved state, and adds an EventsFragment into the hotlineContent container once. It also wires
 * the host activity's floating button so that a click pushes a HotlineCreateEventFragment on top,
 * with slide animations and a back stack entry. onAttach must run before onViewCreated, because
 * the click listener is installed through the activity cast to ICoordiantorUi. Both ids are saved
 * under the same keys newInstance uses, so onCreate reads either bundle the same way.
 */
package ru.telledex.android.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.telledex.android.R;
import ru.telledex.android.interfaces.ICoordiantorUi;

public class HotlineMainFragment extends MstFragment {

    private long tradePointId;
    private String externalId;
    private ICoordiantorUi coordinatorUi;
    /**
     * Elapsed-realtime timestamp of the last accepted button click, used to drop clicks that
     * arrive less than 1000 ms after it.
     */
    public long lastClickTime;

    /**
     * Stores both ids under the keys that onCreate and onSaveInstanceState also use.
     */
    public static HotlineMainFragment newInstance(long tradePointId, String externalId) {
        Bundle args = new Bundle();
        args.putLong("TRADE_POINT_ID", tradePointId);
        args.putString("EXTERNAL_ID", externalId);
        HotlineMainFragment f = new HotlineMainFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedBundle) {
        super.onCreate(savedBundle);
        // On first creation there is no saved state, so the factory arguments are read instead;
        // after recreation the saved bundle holds the same keys.
        if (savedBundle == null) {
            savedBundle = getArguments();
        }
        tradePointId = savedBundle.getLong("TRADE_POINT_ID");
        externalId = savedBundle.getString("EXTERNAL_ID");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_hotline, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The events list is looked up by its class-name tag, so a second view creation does not
        // add another EventsFragment when one is already registered with the fragment manager.
        if (getFragmentManager().findFragmentByTag(EventsFragment.class.getName()) == null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(R.id.hotlineContent, EventsFragment.newInstance(tradePointId, externalId), EventsFragment.class.getName());
            ft.commit();
        }

        coordinatorUi.setFabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // preventing double, using threshold of 1000 ms
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                // Example: a click at 5000 ms is accepted and stored, one at 5600 ms returns
                // early, and one at 6100 ms is accepted again.
                lastClickTime = SystemClock.elapsedRealtime();

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.pull_in_right, R.anim.push_out_left, R.anim.pull_in_left, R.anim.push_out_right);
                // The create screen is added over the events list rather than replacing it, and
                // the back stack entry lets Back pop it with the reverse pair of animations.
                ft.add(R.id.hotlineContent, HotlineCreateEventFragment.newInstance(tradePointId), HotlineCreateEventFragment.class.getName());
                ft.addToBackStack(null);
                ft.commit();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement ICoordiantorUi; otherwise this cast throws
        // ClassCastException.
        this.coordinatorUi = (ICoordiantorUi) activity;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("TRADE_POINT_ID", tradePointId);
        outState.putString("EXTERNAL_ID", externalId);
    }


}
