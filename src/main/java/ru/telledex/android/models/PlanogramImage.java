/*
 * Describes one planogram picture by id, url and note, and passes it between components as a
 * Parcelable written and read in the order id, url, note.
 */
package ru.telledex.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import ru.telledex.android.App;

public class PlanogramImage implements Parcelable {

    public int id;

    /**
     * Kept private so callers read it through getUrl, which adds the API base when the stored
     * value is a relative path.
     */
    private String url;

    public String note;

    public PlanogramImage(int id, String url, String note) {
        this.id = id;
        this.url = url;
        this.note = note;
    }

    protected PlanogramImage(Parcel in) {
        id = in.readInt();
        url = in.readString();
        note = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(url);
        dest.writeString(note);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PlanogramImage> CREATOR = new Creator<PlanogramImage>() {
        @Override
        public PlanogramImage createFromParcel(Parcel in) {
            return new PlanogramImage(in);
        }

        @Override
        public PlanogramImage[] newArray(int size) {
            return new PlanogramImage[size];
        }
    };

    public String getUrl() {
        // A leading slash marks a path relative to the API base: "/img/1.png" becomes
        // App.getApiUrl() + "/img/1.png". Any other value is returned unchanged.
        if (url.startsWith("/")) {
            return App.getApiUrl() + url;
        }
        return url;
    }

    public int getId() {
        return id;
    }

    public String getNote() {
        return note;
    }
}
