/*
 * Base for GET calls whose JSON replies carry a server time: after normal processing the body is
 * parsed for that time and stored as the clock anchor. A missing or malformed time fails the call
 * with IOException, though the body has already been read.
 */
package ru.telledex.android.providers.fetchers;

import java.io.IOException;

import okhttp3.Response;

import ru.telledex.android.App;
import ru.telledex.android.helpers.DateHelper;
import ru.telledex.android.helpers.DateTimeSynchronizer;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.models.json.DefaultMstAnswer;
import ru.telledex.android.providers.NetworkProvider;

abstract class SyncTimeGet extends NetworkGet {
    @Override
    public String process(Response response) throws IOException {
        String entity = super.process(response);
        checkTime(entity);
        return entity;
    }

    private static void checkTime(String entity) throws IOException {
        // The body is parsed a second time only to read the server time; callers still receive the
        // raw string.
        String serverTime = App.gson().fromJson(entity, DefaultMstAnswer.class).getServerTime();
        if (serverTime == null) {
            throw new IOException("Отсутствует информация о времени сервера");
        }
        Logger.info(NetworkProvider.class, "время сервера: " + serverTime);
        try{
            DateTimeSynchronizer.setServerDateTimeAnchor(DateHelper.parseDateTimeFromServer(serverTime));
        }catch (IllegalArgumentException e){
            throw new IOException("Неверный формат времени : "+serverTime);
        }
    }
}
