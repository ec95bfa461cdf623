/*
 * Reads the cached wall JSON from the local database in the background, parses it and broadcasts
 * its items within the app. run starts a new task on each call. doInBackground keeps the parsed
 * item array in a field that onPostExecute reads on the main thread; the broadcast is sent
 * whenever onPostExecute runs, carrying EXTRA_ITEMS only when items were read.
 */
package ru.telledex.android.tasks;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.JsonSyntaxException;

import ru.telledex.android.App;
import ru.telledex.android.database.CacheDataBase;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.models.json.WallAnswer;
import ru.telledex.android.models.json.WallItem;

public class WallDataBaseLoader extends AsyncTask<Void, Void, Void> {

    private WallItem[] items;

    public static final String BROADCAST_WALL_LOADED = "ru.telledex.android.broadcast.wall_loaded";
    public static final String EXTRA_ITEMS = "items";

    public static void run () {
        // Uses plain execute rather than the thread-pool path of BaseTask.
        new WallDataBaseLoader().execute();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        WallAnswer answer;
        try {
            String cachedWall = CacheDataBase.getCached(CacheDataBase.CACHE_WALL);
            answer = App.gson().fromJson(cachedWall, WallAnswer.class);
        } catch (JsonSyntaxException | IllegalStateException e) {
            Logger.exception(WallDataBaseLoader.class, e);
            return null;
        }

        if (answer != null) {
            this.items = answer.getLenta();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        Intent intent = new Intent(BROADCAST_WALL_LOADED);
        if (items != null) {
            intent.putExtra(EXTRA_ITEMS, items);
        }
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(App.getInstance());
        broadcastManager.sendBroadcast(intent);
    }
}
