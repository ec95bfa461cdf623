/*
 * Parcelable report category that adds a list of photo strings and a button label to the fields
 * CategoryModel writes. The parcel constructor and writeToParcel must use the same order: parent
 * fields first, then the list, then the label.
 */
package ru.telledex.android.models.reportPepsi;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

@Deprecated
public class PhotoCategoryModel extends CategoryModel {

    /**
     * Lets Android rebuild instances from a parcel through the parcel constructor.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public PhotoCategoryModel createFromParcel(Parcel in) {
            return new PhotoCategoryModel(in);
        }

        public PhotoCategoryModel[] newArray(int size) {
            return new PhotoCategoryModel[size];
        }
    };

    ArrayList<String> photoList = new ArrayList<>();
    String buttonName;

    public PhotoCategoryModel(Parcel in) {
        super(in);
        // Field initializers run right after super(in), so photoList is already an empty list when
        // the strings are read into it.
        in.readStringList(photoList);
        buttonName = in.readString();
    }

    public PhotoCategoryModel(String header, String barkode, String buttonName) {
        super(header, barkode);
        this.buttonName = buttonName;
    }


    public ArrayList<String> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(ArrayList<String> photoList) {
        this.photoList = photoList;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringList(photoList);
        dest.writeString(buttonName);
    }

    @Override
    public int describeContents() {
        return 0;
    }


}
