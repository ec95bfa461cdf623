/*
 * Gson model of one report step: title, answer type, whether a photo is required, and a map read
 * from the "properties" object. Gson fills the fields, and getters expose them.
 */
package ru.telledex.android.models.customreport.json;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * One step (question) of a custom report screen.
 */
public class StepDescJson {

    @SerializedName("title")
    private String title;

    @SerializedName("answer_type")
    private String answerType;

    /**
     * False when the JSON has no photo_required, since a missing field keeps its Java default.
     */
    @SerializedName("photo_required")
    private boolean photoRequired;

    @SerializedName("properties")
    private Map<String, AnswerTypeJson> valuesTypes;

    public String getTitle() {
        return title;
    }

    public String getAnswerType() {
        return answerType;
    }

    public boolean isPhotoRequired() {
        return photoRequired;
    }

    public Map<String, AnswerTypeJson> getValuesTypes() {
        return valuesTypes;
    }
}
