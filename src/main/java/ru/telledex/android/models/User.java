/*
 * Parcelable holder for a user built from KPI JSON. Its extra field carries the route id.
 */
package ru.telledex.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import ru.telledex.android.providers.kpi.KpiUsersAnswer;

/**
 * The user selected in the KPI hierarchy: id, name and, as extra, the route id.
 */
public class User implements Parcelable {

    public int id;

    public String name;

    public String extra;

    public User(KpiUsersAnswer.UserJson userJson) {
        this.id = userJson.getId();
        this.name = userJson.getName();
        this.extra = userJson.getRouteId();
    }

    /**
     * Reads in the same order writeToParcel writes: id, name, extra. Changing one order without
     * the other mixes up the fields.
     */
    protected User(Parcel in) {
        id = in.readInt();
        name = in.readString();
        extra = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(extra);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild User objects, and arrays of them, from a Parcel.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
