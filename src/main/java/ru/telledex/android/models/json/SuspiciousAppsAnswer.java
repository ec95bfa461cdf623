/*
 * Server answer carrying a list of app strings, returned as parsed and null if absent.
 */
package ru.telledex.android.models.json;

import java.util.ArrayList;

public class SuspiciousAppsAnswer extends DefaultMstAnswer {
    private ArrayList<String> apps;

    public ArrayList<String> getApps() {
        return apps;
    }
}
