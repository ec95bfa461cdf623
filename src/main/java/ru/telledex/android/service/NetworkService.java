/*
 * Concrete service whose constructor and onHandleIntent only delegate to AbstractNetworkService.
 */
package ru.telledex.android.service;

import android.content.Intent;

public class NetworkService extends AbstractNetworkService {

    public NetworkService() {
        super();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
    }
}
