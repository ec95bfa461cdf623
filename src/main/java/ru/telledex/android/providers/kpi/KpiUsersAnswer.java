/*
 * Response holding a role string and a list of users with KPI figures. Each UserJson can be
 * written to and read from a Parcel, sorts by title, and turns its content type string into a
 * KpiContentType.
 */
package ru.telledex.android.providers.kpi;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.util.ArrayList;

import ru.telledex.android.models.json.DefaultMstAnswer;

public class KpiUsersAnswer extends DefaultMstAnswer {
    private String role;
    private ArrayList<UserJson> users;

    public String getRole() {
        return role;
    }

    public ArrayList<UserJson> getUsers() {
        return users;
    }

    /**
     * getTitle returns the name and getSubtitle the route id; compareTo sorts on the title.
     */
    public static class UserJson implements Parcelable, Comparable<UserJson> {
        private int id;
        private String name;
        private String contentType;
        private boolean enabled;
        private int progress;
        private float fact;
        private float plan;
        private String routeId;
        private String unit;

        /**
         * Private, so only CREATOR builds a UserJson from a Parcel. The read order must mirror
         * writeToParcel exactly, with enabled stored as one byte.
         */
        private UserJson(Parcel in) {
            id = in.readInt();
            name = in.readString();
            contentType = in.readString();
            enabled = in.readByte() != 0;
            progress = in.readInt();
            fact = in.readFloat();
            plan = in.readFloat();
            routeId = in.readString();
            unit = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeString(contentType);
            dest.writeByte((byte) (enabled ? 1 : 0));
            dest.writeInt(progress);
            dest.writeFloat(fact);
            dest.writeFloat(plan);
            dest.writeString(routeId);
            dest.writeString(unit);
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public KpiContentType getContentType() {
            // A null contentType throws NullPointerException. A value that matches neither
            // LOCATIONS nor USERS after upper-casing throws IllegalArgumentException.
            return KpiContentType.valueOf(contentType.toUpperCase());
        }

        public boolean isEnabled() {
            return enabled;
        }

        public int getProgress() {
            return progress;
        }

        public float getFact() {
            return fact;
        }

        public float getPlan() {
            return plan;
        }

        public String getRouteId() {
            return routeId;
        }

        public String getUnit() {
            return unit;
        }

        public String getTitle() {
            return name;
        }

        public String getSubtitle() {
            // Returns routeId as it is, null included.
            return routeId == null ? null : routeId;
        }

        @Override
        public int compareTo(@NonNull UserJson user) {
            if (getTitle() == null)
                return -1;
            if (user.getTitle() == null)
                return 1;
            return getTitle().compareTo(user.getTitle());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android calls CREATOR to rebuild users and sized arrays of them, going through the
         * private Parcel constructor.
         */
        public static final Creator<UserJson> CREATOR = new Creator<UserJson>() {
            @Override
            public UserJson createFromParcel(Parcel in) {
                return new UserJson(in);
            }

            @Override
            public UserJson[] newArray(int size) {
                return new UserJson[size];
            }
        };
    }
}
