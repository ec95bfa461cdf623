/*
 * Holds one business entry, with the business's id and name plus an executive's id and name, and
 * passes between Android components as a Parcelable. Gson's SerializedName annotations map JSON
 * keys onto the fields. writeToParcel and the private Parcel constructor must keep the same field
 * order: two ints, then two strings.
 */
package ru.telledex.android.models.json.management;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Business implements Parcelable {
    /**
     * The JSON keys differ from the field names, so top_id fills executiveId and top_name fills
     * executiveName.
     */
    @SerializedName("business_id")
    int businessId;
    @SerializedName("top_id")
    int executiveId;
    @SerializedName("business_name")
    String businessName;
    @SerializedName("top_name")
    String executiveName;

    public void setExecutiveName(String name){
        this.executiveName = name;
    }

    public void setExecutiveId(int id){
        this.executiveId = id;
    }

    public int getBusinessId() {
        return businessId;
    }

    public int getExecutiveId() {
        return executiveId;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getExecutiveName() {
        return executiveName;
    }

    /**
     * Only the executive part is set here, so businessId stays 0 and businessName stays null
     * unless something else fills them.
     */
    public Business(int executiveId, String executiveName) {
        this.executiveId = executiveId;
        this.executiveName = executiveName;
    }

    private Business(Parcel in) {
        businessId = in.readInt();
        executiveId = in.readInt();
        businessName = in.readString();
        executiveName = in.readString();
    }


    public int describeContents() {
        return 0;
    }
    /*WRITE CONTENT TO PARCEL*/

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(businessId);
        dest.writeInt(executiveId);
        dest.writeString(businessName);
        dest.writeString(executiveName);
    }

    public static final Parcelable.Creator<Business> CREATOR = new Parcelable.Creator<Business>() {
        public Business createFromParcel(Parcel in) {
            return new Business(in);
        }

        public Business[] newArray(int size) {
            return new Business[size];
        }
    };

}
