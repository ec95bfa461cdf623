/*
 * Remembers which screen, and which question on it, a questionary was showing, as two int indexes
 * that start at 0 and are reset by Questionary.resetReport. The constructor is package-private, so
 * new instances are created only within this package; others come from a Parcel.
 */
package ru.telledex.android.models.baseReport;

import android.os.Parcel;
import android.os.Parcelable;

public class QuestionaryUiState implements Parcelable {
    public int screen;
    public int question;

    QuestionaryUiState() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.screen);
        dest.writeInt(this.question);
    }

    private QuestionaryUiState(Parcel in) {
        this.screen = in.readInt();
        this.question = in.readInt();
    }

    public static final Parcelable.Creator<QuestionaryUiState> CREATOR = new Parcelable.Creator<QuestionaryUiState>() {
        public QuestionaryUiState createFromParcel(Parcel source) {
            return new QuestionaryUiState(source);
        }

        public QuestionaryUiState[] newArray(int size) {
            return new QuestionaryUiState[size];
        }
    };
}
