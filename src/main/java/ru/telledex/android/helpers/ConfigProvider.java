/*
 * Lazily creates one VisitConfig on the first request and returns that same instance on every
 * later call.
 */
package ru.telledex.android.helpers;

import android.support.annotation.NonNull;

public class ConfigProvider {

    private static IVisitConfig visitConfig;

    @NonNull
    public static IVisitConfig provideVisitConfig(){
        if(visitConfig == null){
            visitConfig = new VisitConfig();
        }
        return visitConfig;
    }
}
