/*
 * Carries the order target between screens as an Android Parcelable: location external id,
 * address, signboard and user. Any of the four may be null, and the setters change them after
 * construction. writeToParcel and the private Parcel constructor must handle the strings in the
 * same order, because a Parcel is read back in sequence. toString prints all four for logging.
 */
package android.telledex.ru.ordermodule.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

public class TargetInfo implements Parcelable {
    private String mExternalId;
    private String mAddress;
    private String mSignboard;
    private String mUser;

    public TargetInfo(@Nullable String externalId, @Nullable String address, @Nullable String signboard, @Nullable String user) {
        mExternalId = externalId;
        mAddress = address;
        mSignboard = signboard;
        mUser = user;
    }

    @Nullable
    public String getExternalId() {
        return mExternalId;
    }

    @Nullable
    public String getAddress() {
        return mAddress;
    }

    @Nullable
    public String getSignboard() {
        return mSignboard;
    }

    @Nullable
    public String getUser() {
        return mUser;
    }

    public void setExternalId(String external_id) {
        mExternalId = external_id;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public void setSignboard(String signboard) {
        mSignboard = signboard;
    }

    public void setUser(String user) {
        mUser = user;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side swaps
     * the values between fields.
     */
    private TargetInfo(Parcel parcel) {
        mExternalId = parcel.readString();
        mAddress = parcel.readString();
        mSignboard = parcel.readString();
        mUser = parcel.readString();
    }

    @Override
    public int describeContents() {
        // Only strings are written and no file descriptors, so no special content flags are
        // reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mExternalId);
        dest.writeString(mAddress);
        dest.writeString(mSignboard);
        dest.writeString(mUser);
    }

    @Override
    public String toString() {
        return "TargetInfo{" +
                "mExternalId='" + mExternalId + '\'' +
                ", mAddress='" + mAddress + '\'' +
                ", mSignboard='" + mSignboard + '\'' +
                ", mUser='" + mUser + '\'' +
                '}';
    }

    /**
     * The Parcelable contract requires this; the system uses it to rebuild single instances and
     * arrays from a Parcel.
     */
    public static final Parcelable.Creator<TargetInfo> CREATOR = new Parcelable.Creator<TargetInfo>() {
        @Override
        public TargetInfo createFromParcel(Parcel source) {
            return new TargetInfo(source);
        }

        @Override
        public TargetInfo[] newArray(int size) {
            return new TargetInfo[size];
        }
    };
}
