/*
 * Combines events from the server with events stored locally for a supervisor, with local copies
 * taking priority, and orders the result newest first by author time. merge changes the server
 * list in place, so the returned list is the caller's list.
 */
package ru.telledex.android.helpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.telledex.android.database.EventsDataBase;
import ru.telledex.android.models.json.events.EventContent;

public class EventsUtils {

    public static ArrayList<EventContent> getMergeWithLocalEvents(ArrayList<EventContent> events, long supervisorId) {
        List<EventContent> eventsLocal = EventsDataBase.getEvents(supervisorId);
        ArrayList<EventContent> merged = merge(events, eventsLocal);
        sort(merged);
        return merged;
    }


    public static ArrayList<EventContent> merge(ArrayList<EventContent> eventsServer, List<EventContent> eventsLocal) {
        for (EventContent eventLocal : eventsLocal) {
            // Subject id 0 has nothing to match against, so such local events are always appended.
            if (eventLocal.getSubjectId() == 0L) {
                eventsServer.add(eventLocal);
                continue;
            }
            boolean isAdd = false;
            // The scan also covers local events appended earlier, so a later local event with the
            // same subject id replaces them.
            for (int i = 0; i < eventsServer.size(); i++) {
                if (eventLocal.getSubjectId() == eventsServer.get(i).getSubjectId()) {
                    eventsServer.set(i, eventLocal);
                    isAdd = true;
                    break;
                }
            }
            if (!isAdd) eventsServer.add(eventLocal);
        }
        return eventsServer;
    }

    public static void sort(ArrayList<EventContent> events) {
        // Comparing o2 against o1 reverses the order, putting the latest author time first.
        Collections.sort(events, (o1, o2) -> o2.getAuthorTime().compareTo(o1.getAuthorTime()));
    }
}
