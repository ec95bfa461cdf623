/*
 * Visit plan response split into a today section and a tomorrow section, each with a date string
 * and a list of locations. The private sections are filled by field name during deserialization.
 * They are exposed only through the four getters, which dereference them directly, so both
 * sections must be present. Location entries share a base with id, coordinates and visit flags.
 */
package ru.telledex.android.models.json.visit;

import java.util.ArrayList;
import java.util.List;

import ru.telledex.android.models.json.DefaultMstAnswer;

public class VisitPlanJson extends DefaultMstAnswer {

    private VisitDayPlanJson today;
    private VisitDayPlanJson tomorrow;

    public List<LocationJson> getToday() {
        return today.locations;
    }

    public List<LocationJson> getTomorrow() {
        return tomorrow.locations;
    }

    public String getTodayDate() {
        return today.date;
    }

    public String getTomorrowDate() {
        return tomorrow.date;
    }

    final static class VisitDayPlanJson {
        /**
         * Package-private fields set during deserialization from the keys date and locations.
         */
        String date;

        ArrayList<LocationJson> locations;
    }

    public static abstract class BaseLocationJson {
        public int id;

        public String external_id;

        public String name;

        public String address;

        public float latitude;

        public float longitude;

        public boolean planned;

        public boolean visit_finished;

        @Override
        public int hashCode() {
            return Integer.valueOf(id).hashCode();
        }

        @Override
        public boolean equals(Object o) {
            return this == o || (o instanceof LocationJson && this.id == ((LocationJson) o).id);
        }

        @Override
        public String toString() {
            return String.format("id: %d, externalId: %s, name: %s, address: %s, planned: %b, finished: %b", id, external_id, name, address, planned, visit_finished);
        }

    }

    public static class LocationJson extends BaseLocationJson {

        /**
         * Список анкет этой точки
         */
        public List<QuestionaryInfo> questionaries;

        public List<Integer> planogram_image_ids;

    }

    public static class NearbyLocationJson extends BaseLocationJson {

        /**
         * Extra status for nearby locations, kept as a raw int.
         */
        public int planned_visual_status;

    }
}
