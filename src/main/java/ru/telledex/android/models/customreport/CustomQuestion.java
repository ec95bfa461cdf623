/*
 * Holds one questionnaire question: its answer type, numeric, comment-length and photo
 * constraints, preset answers, photo paths and the current string value. All fields are parcelled
 * in one fixed order. toJson converts the value into a JSON object whose form depends on the
 * answer type. checkAnswerType guards setValue and setOptional: for an unrecognised type it forces
 * the question to optional with a null value and blocks both setters.
 */
package ru.telledex.android.models.customreport;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.StringDef;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import ru.telledex.android.helpers.textwatchers.TextWatcherUtils;

public class CustomQuestion implements Parcelable {
    /**
     * Yes/no answers are stored as these strings so that Boolean.valueOf in toJson turns them into
     * true or false.
     */
    public static final String ANSWER_YES = "true";
    public static final String ANSWER_NO = "false";
    public static final String TYPE_PRICE = "price";
    public static final String TYPE_NUMBER = "number";
    public static final String TYPE_PERCENT = "percent";
    public static final String TYPE_COMMENT = "comment";
    public static final String TYPE_YESNO = "yesno";
    public static final String TYPE_DATE = "date";
    public static final String TYPE_ENUM = "enum";

    /**
     * SOURCE retention means this check exists only for lint at build time; at runtime, only
     * checkAnswerType tests the type.
     */
    @StringDef({TYPE_DATE, TYPE_PRICE, TYPE_NUMBER, TYPE_YESNO, TYPE_COMMENT, TYPE_ENUM, TYPE_PERCENT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AnswerType {}

    /**
     * Gson maps answer_value to this field, which is kept apart from value, the field that toJson
     * and the screen utilities read.
     */
    @SerializedName("answer_value")
    private String merchAnswerValue;
    private int id;
    private boolean photoRequired;
    private String questionText;
    private String planogramValue;
    private ArrayList<String> photoList = new ArrayList<>();
    private boolean optional;
    @AnswerType
    private String answerType;
    /**
     * The key becomes the property name of this question in CustomScreen.toJson.
     */
    private final String key;
    private long minimum;
    private long maximum;
    private int requiredPhotoCount;
    private String value;
    @SerializedName("min_length")
    private int minCommentLength;
    @SerializedName("max_length")
    private int maxCommentLength;
    private String[] presetedAnswers;


    /**
     * Runs checkAnswerType at once, so an unrecognised type makes the question optional from the
     * start. answerType must not be null, because a switch on a null String throws
     * NullPointerException.
     */
    public CustomQuestion(int id, @NonNull String key, @AnswerType String answerType) {
        this.id = id;
        this.key = key;
        this.answerType = answerType;
        checkAnswerType();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing the order on one side
     * only shifts every later value.
     */
    protected CustomQuestion(Parcel in) {
        merchAnswerValue = in.readString();
        answerType = in.readString();
        id = in.readInt();
        key = in.readString();
        photoRequired = in.readByte() != 0;
        optional = in.readByte() != 0;
        planogramValue = in.readString();
        questionText = in.readString();
        minimum = in.readLong();
        maximum = in.readLong();
        requiredPhotoCount = in.readInt();
        minCommentLength = in.readInt();
        maxCommentLength = in.readInt();
        presetedAnswers = in.createStringArray();
        value = in.readString();
        photoList = in.createStringArrayList();
    }

    /**
     * Returns true for the seven known types. For any other type it sets optional to true, clears
     * value and returns false, which makes the two setters that call it return early.
     */
    private boolean checkAnswerType() {
        switch (answerType) {
            case TYPE_NUMBER:
            case TYPE_PERCENT:
            case TYPE_PRICE:
            case TYPE_YESNO:
            case TYPE_COMMENT:
            case TYPE_DATE:
            case TYPE_ENUM:
                return true;
            default:
                optional = true;
                value = null;
                return false;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(merchAnswerValue);
        dest.writeString(answerType);
        dest.writeInt(id);
        dest.writeString(key);
        dest.writeByte((byte) (photoRequired ? 1 : 0));
        dest.writeByte((byte) (optional ? 1 : 0));
        dest.writeString(planogramValue);
        dest.writeString(questionText);
        dest.writeLong(minimum);
        dest.writeLong(maximum);
        dest.writeInt(requiredPhotoCount);
        dest.writeInt(minCommentLength);
        dest.writeInt(maxCommentLength);
        dest.writeStringArray(presetedAnswers);
        dest.writeString(value);
        dest.writeStringList(photoList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CustomQuestion> CREATOR = new Creator<CustomQuestion>() {
        @Override
        public CustomQuestion createFromParcel(Parcel in) {
            return new CustomQuestion(in);
        }

        @Override
        public CustomQuestion[] newArray(int size) {
            return new CustomQuestion[size];
        }
    };

    public String getMerchAnswerValue() {
        return merchAnswerValue;
    }

    public void setAnswers(String[] answers) {
        this.presetedAnswers = answers;
    }

    public void setMerchAnswerValue(String merchAnswerValue) {
        this.merchAnswerValue = merchAnswerValue;
    }

    public int getId() {
        return id;
    }

    public boolean isPhotoRequired() {
        return photoRequired;
    }

    public void setPhotoRequired(boolean photoRequired) {
        this.photoRequired = photoRequired;
    }

    @AnswerType
    public String getAnswerType() {
        return answerType;
    }

    public String getPlanValue() {
        return planogramValue;
    }

    public void setPlanogramValue(String planogramValue) {
        this.planogramValue = planogramValue;
    }

    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    @NonNull
    public ArrayList<String> getPhotoList() {
        // A null list, for example after setPhotoList(null), is replaced and stored, so callers
        // can add photos without checking for null.
        if (photoList == null) photoList = new ArrayList<>();
        return photoList;
    }

    public void setPhotoList(ArrayList<String> photoList) {
        this.photoList = photoList;
    }

    public boolean isOptional() {
        return optional;
    }

    public void setOptional(boolean optional) {
        // For an unrecognised type the call changes nothing, leaving optional true as
        // checkAnswerType set it.
        if (!checkAnswerType()) return;
        this.optional = optional;
    }

    public long getMinimum() {
        return minimum;
    }

    public void setMinimum(long minimum) {
        this.minimum = minimum;
    }

    public long getMaximum() {
        return maximum;
    }

    public void setMaximum(long maximum) {
        this.maximum = maximum;
    }

    public int getRequiredPhotoCount() {
        return requiredPhotoCount;
    }

    public void setRequiredPhotoCount(int requiredPhotoCount) {
        this.requiredPhotoCount = requiredPhotoCount;
    }

    public String getKey() {
        return key;
    }

    public int getMinCommentLength() {
        return minCommentLength;
    }

    public void setMinCommentLength(int minCommentLength) {
        this.minCommentLength = minCommentLength;
    }

    public int getMaxCommentLength() {
        return maxCommentLength;
    }

    public void setMaxCommentLength(int maxCommentLength) {
        this.maxCommentLength = maxCommentLength;
    }

    public String[] getAnswers() {
        // A null array is replaced by an empty one and stored, so later calls return the same
        // instance.
        if (presetedAnswers == null) {
            presetedAnswers = new String[0];
        }
        return presetedAnswers;
    }

    /**
     * Each known type puts the converted value under "value"; an unrecognised type returns an
     * empty object. The value must be non-empty for numeric, price and comment types, because
     * Float.valueOf and trim fail on null. CustomScreen.toJson only calls this for non-empty
     * values.
     */
    public JSONObject toJson() throws JSONException {
        final JSONObject result = new JSONObject();
        switch (answerType) {
            case TYPE_YESNO:
                return result.put("value", Boolean.valueOf(getValue()));
            case TYPE_NUMBER:
            case TYPE_PERCENT:
                // The text is parsed as a float and truncated toward zero, for example "12.7"
                // gives 12 and "-3.9" gives -3. Text that is not a number throws
                // NumberFormatException.
                return result.put("value", Float.valueOf(getValue()).intValue());
            case TYPE_PRICE:
                return result.put("value", TextWatcherUtils.localeToDotDecimalSeparator(getValue()));
            case TYPE_COMMENT:
                // Surrounding whitespace is removed from comments before sending.
                return result.put("value", getValue().trim());
            case TYPE_DATE:
                return result.put("value", getValue());
            case TYPE_ENUM:
                return result.put("value", getValue());
        }
        return result;
    }




    public String getValue() {
        return value;
    }

    /**
     * When the type is unrecognised the new value is silently dropped and value stays null.
     */
    public void setValue(String value) throws IllegalArgumentException {
        if (!checkAnswerType()) return;
        this.value = value;
    }

    @Override
    public String toString() {
        return "Question key: " + key;
    }
}
