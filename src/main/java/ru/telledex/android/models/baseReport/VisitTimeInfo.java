/*
 * A visit time info with pausing turned off: the first-visit values and the visit count are zero,
 * and pause calls do nothing, so Visit.getStatus sees a count of 0 and skips its paused states.
 */
package ru.telledex.android.models.baseReport;

import android.os.Parcel;
import android.os.Parcelable;

public class VisitTimeInfo extends AbstractVisitTimeInfo {

    public static final Parcelable.Creator<VisitTimeInfo> CREATOR = new Parcelable.Creator<VisitTimeInfo>() {
        public VisitTimeInfo createFromParcel(Parcel source) {
            // Parcel reads pass hasPause false; only the package-private constructor, used by the
            // legacy conversion in Visit, can pass true.
            return new VisitTimeInfo(source, false);
        }

        public VisitTimeInfo[] newArray(int size) {
            return new VisitTimeInfo[size];
        }
    };

    public VisitTimeInfo() {
    }

    VisitTimeInfo(Parcel in, boolean hasPause) {
        super(in, hasPause);
    }

    @Override
    public boolean isPauseSupported() {
        return false;
    }

    @Override
    public long getFirstVisitTimeMilisec() {
        return 0;
    }

    @Override
    public int getFirstVisitTimeMinutes() {
        return 0;
    }

    @Override
    public int getVisitCount() {
        return 0;
    }

    @Override
    public void pause() {
    }

    @Override
    public void autoPause() {
    }
}
