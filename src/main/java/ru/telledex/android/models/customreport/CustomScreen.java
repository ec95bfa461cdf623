/*
 * A titled screen holds an ordered list of questions and is identified by a key. Its fields are
 * parcelled in a fixed order. toJson gathers every answered question into one object keyed by
 * question key and throws if a required question is empty.
 */
package ru.telledex.android.models.customreport;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.telledex.android.helpers.guava.Strings;

public class CustomScreen implements Parcelable {

    private String title;
    private String subtitle;
    private List<CustomQuestion> questions = new ArrayList<>();
    private final String key;

    protected CustomScreen(Parcel in) {
        title = in.readString();
        subtitle = in.readString();
        // Pairs with writeTypedList in writeToParcel; the order must stay title, subtitle,
        // questions, key.
        questions = in.createTypedArrayList(CustomQuestion.CREATOR);
        key = in.readString();
    }

    public CustomScreen(String key) {
        this.key = key;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeTypedList(questions);
        dest.writeString(key);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CustomScreen> CREATOR = new Creator<CustomScreen>() {
        @Override
        public CustomScreen createFromParcel(Parcel in) {
            return new CustomScreen(in);
        }

        @Override
        public CustomScreen[] newArray(int size) {
            return new CustomScreen[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getKey() {
        return key;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public List<CustomQuestion> getQuestions() {
        if (questions == null) questions = new ArrayList<>();
        return questions;
    }

    public void setQuestions(List<CustomQuestion> questions) {
        this.questions = questions;
    }

    /**
     * Example: question "a" of type number with value "5" and question "b" optional with no value
     * give {"a":{"value":5}}. If "b" were required, an IllegalStateException naming this screen's
     * key and the question would be thrown instead. A null value and an empty value are treated
     * alike.
     */
    public JSONObject toJson() throws JSONException {
        final JSONObject result = new JSONObject();
        for (CustomQuestion customQuestion : getQuestions()) {

            if (!Strings.isNullOrEmpty(customQuestion.getValue())) {
                final JSONObject questionJson = customQuestion.toJson();
                result.put(customQuestion.getKey(), questionJson);
            } else {
                //question is completely empty. if it is optional, it is okay
                if (!customQuestion.isOptional())
                    throw new IllegalStateException("required question not set : " + key + " : " + customQuestion);
            }
        }

        return result;
    }

    public CustomQuestion getQuestion(int i) {
        // Returns null only when the list is null, and unlike getQuestions it does not create one.
        // An index out of range throws IndexOutOfBoundsException.
        return questions == null ? null : questions.get(i);
    }
}
