/*
 * Wraps the current user and a list of businesses on top of the DefaultMstAnswer fields, with
 * parcel support. The parent reads and writes its own part first through super. This class then
 * adds the user and the typed list, so both directions must keep that order.
 */
package ru.telledex.android.models.json.management;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.util.ArrayList;

import ru.telledex.android.models.json.DefaultMstAnswer;

public class BusinessInfo extends DefaultMstAnswer implements Parcelable {
    private CurrentBusinessUser current_user;
    private ArrayList<Business> businesses;

    private BusinessInfo(Parcel in) {
        super(in);
        current_user = in.readParcelable(CurrentBusinessUser.class.getClassLoader());
        businesses = in.createTypedArrayList(Business.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(current_user, flags);
        dest.writeTypedList(businesses);
    }

    public static final Parcelable.Creator<BusinessInfo> CREATOR =
            new Parcelable.Creator<BusinessInfo>() {
                @Override
                public BusinessInfo createFromParcel(Parcel source) {
                    return new BusinessInfo(source);
                }

                @Override
                public BusinessInfo[] newArray(int size) {
                    return new BusinessInfo[size];
                }
            };

    @NonNull
    public ArrayList<Business> getBusinesses() {
        return businesses;
    }

    /**
     * These accessors read current_user directly, so it must be present. hasBusiness is true only
     * for a businessId above zero, so 0 or a negative id counts as no business.
     */
    public String getCurrentUserName(){
        return current_user.name;
    }

    public boolean hasBusiness(){
        return current_user.businessId > 0;
    }

    public int getCurrentUserId() {
        return current_user.id;
    }
}
