/*
 * Loads one page of hotline events for a trade point from the network, turning each entry into an
 * EventContent tagged with its event type and point id. The first page (offset 0) also records the
 * first event's id as an anchor and is merged with locally stored events; later pages are returned
 * as received. On any failure isSuccess stays unset, and only the first page falls back to the
 * sorted events from the local database.
 */
package ru.telledex.android.tasks;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.util.ArrayList;

import ru.telledex.android.App;
import ru.telledex.android.database.EventsDataBase;
import ru.telledex.android.helpers.EventsUtils;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.models.EventLoaderResult;
import ru.telledex.android.models.json.events.EventAnswer;
import ru.telledex.android.models.json.events.EventContent;
import ru.telledex.android.models.json.events.EventEntry;

public class EventsLoader extends AsyncTaskLoader<EventLoaderResult> {

    private final long tradePointId;
    private final String externalId;
    private final int offset;
    private final long anchorIdx;
    private final int count;

    public EventsLoader(Context context, long tradePointId, String externalId, int offset, int count, long anchorIdx) {
        super(context);
        this.tradePointId = tradePointId;
        this.externalId = externalId;
        this.offset = offset;
        this.count = count;
        this.anchorIdx = anchorIdx;
    }

    @Override
    public EventLoaderResult loadInBackground() {
        EventLoaderResult result = new EventLoaderResult(offset);
        ArrayList<EventContent> eventContents = new ArrayList<EventContent>();
        try {
            // anchorIdx, offset and count go straight into the request; a null reply or a null
            // events list throws here and is handled by the catch.
            EventAnswer eventAnswer = App.gson().fromJson(App.network().hotlineEvents(externalId, anchorIdx, offset, count), EventAnswer.class);
            //так как приходит с сервера эвенты которые нужно отобразить
            for (EventEntry eventEntry : eventAnswer.getEvents()) {
                EventContent content = eventEntry.getSubject().getContent();
                content.setEventType(eventEntry.getSubject().getEventType());
                content.setTradePointId(tradePointId);
                eventContents.add(content);
            }
            // Only the first page sets anchorId, taken from the first event of the reply; an empty
            // first page leaves it unset.
            if (offset == 0 && !eventContents.isEmpty()) {
                result.anchorId = eventAnswer.getEvents().get(0).getEventId();
            }
            if (offset == 0) {
                result.events = EventsUtils.getMergeWithLocalEvents(eventContents, tradePointId);
            } else {
                result.events = eventContents;
            }

            // Reached only after parsing and, for the first page, merging have succeeded.
            result.isSuccess = true;
        } catch (Exception e) {
            Logger.exception(EventsUtils.class,
                    String.format("не удалось загрузить события для точки %s, c индекса %d. начальный индекс %d",
                            tradePointId, offset, anchorIdx), e);
            // Later pages do not set events on failure, so only the first page gets an offline
            // fallback.
            if (offset == 0) {
                ArrayList<EventContent> events = EventsDataBase.getEvents(tradePointId);
                EventsUtils.sort(events);
               result.events = events;
           }
        }
        return result;
    }
}
