/*
 * Package-private record of a user, whose fields businessId, name and id BusinessInfo reads
 * directly, and which BusinessInfo carries inside its parcel.
 */
package ru.telledex.android.models.json.management;

import android.os.Parcel;
import android.os.Parcelable;

class CurrentBusinessUser implements Parcelable {
    int businessId;
    String name;
    int id;

    /**
     * Reads the string first, then businessId and id, the same order writeToParcel uses. Swapping
     * the two ints would silently exchange their values.
     */
    private CurrentBusinessUser(Parcel in) {
        name = in.readString();
        businessId = in.readInt();
        id = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(businessId);
        dest.writeInt(id);
    }

    public static final Parcelable.Creator<CurrentBusinessUser> CREATOR = new Parcelable.Creator<CurrentBusinessUser>() {
        @Override
        public CurrentBusinessUser createFromParcel(Parcel source) {
            return new CurrentBusinessUser(source);
        }

        @Override
        public CurrentBusinessUser[] newArray(int size) {
            return new CurrentBusinessUser[size];
        }
    };
}
