/*
 * Base for parcelable report categories that hold a header, a code and an entered value. CREATOR
 * and describeContents are left to subclasses. The Parcel constructor reads the three strings back
 * in writeToParcel's order.
 */
package ru.telledex.android.models.reportPepsi;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A report category: its header, its code and the value entered for it.
 */
@Deprecated
public abstract class CategoryModel implements Parcelable {

    String header;
    String code;
    String value;

    public CategoryModel(Parcel in) {
        header = in.readString();
        code = in.readString();
        value = in.readString();
    }

    /**
     * value stays null until setValue is called, and writeToParcel passes that null on.
     */
    public CategoryModel(String header, String code) {
        this.header = header;
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(header);
        dest.writeString(code);
        dest.writeString(value);
    }
}
