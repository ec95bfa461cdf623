/*
 * Finds targets near a location off the main thread and publishes them through a local broadcast.
 * doInBackground chooses the plan-aware loader for the merch flavor and the plain one otherwise;
 * onPostExecute copies the list into an ArrayList under the "LIST" extra and sends
 * BROADCAST_LOCATIONS_EXTRACTED within the app.
 */
package ru.telledex.android.tasks;

import android.content.Intent;
import android.location.Location;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import ru.telledex.android.App;
import ru.telledex.android.database.IRepository;
import ru.telledex.android.models.ITarget;

public class NearbyLocationsAsyncLoader extends BaseTask<Void, Void, List<ITarget>> {

    /**
     * Action that receivers register for to get the target list.
     */
    static public final String BROADCAST_LOCATIONS_EXTRACTED
            = "ru.telledex.android.broadcast.locations_extracted_from_local_db";

    private final IRepository repository;
    private final Location location;

    public NearbyLocationsAsyncLoader(IRepository repository, Location location) {
        this.repository = repository;
        this.location = location;
    }

    @Override
    public List<ITarget> doInBackground(Void... params) {
        NearbyTargetsLoader loader;
        // The merch flavor puts today's plan targets ahead of nearby points and drafts and uses a
        // different distance filter.
        if (App.getInstance().isMerchFlavor()) {
            loader = new NearbyPlanTargetsLoader(repository, App.getInstance());
        } else {
            loader = new NearbyTargetsLoader(repository, App.getInstance());
        }
        return loader.getTargets(location);
    }


    @Override
    protected void onPostExecute(List<ITarget> targets) {
        super.onPostExecute(targets);
        Intent intent = new Intent(BROADCAST_LOCATIONS_EXTRACTED);
        // The extra needs an ArrayList of parcelables, hence the copy.
        intent.putParcelableArrayListExtra("LIST", new ArrayList<>(targets));

        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(App.getInstance());
        broadcastManager.sendBroadcast(intent);
    }
}
