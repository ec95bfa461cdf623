/*
 * Builds the app's Gson with snake_case JSON names and custom adapters for Joda DateTime and two
 * step JSON types; a field named photoCount reads and writes as "photo_count".
 */
package ru.telledex.android.helpers;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.joda.time.DateTime;

import ru.telledex.android.models.customreport.json.StepAuditMerchAnswerDeserializer;
import ru.telledex.android.models.customreport.json.StepAuditMerchAnswerJson;
import ru.telledex.android.models.customreport.json.StepAuditMerchAnswerSerializer;
import ru.telledex.android.models.customreport.json.StepPlanogramDeserializer;
import ru.telledex.android.models.customreport.json.StepPlanogramJson;
import ru.telledex.android.models.customreport.json.StepPlanogramSerializer;

public class GsonHelper {

    /**
     * Returns a new instance on every call, so changes here reach only later callers.
     */
    public static Gson createGson(){
        // Each step class gets its deserializer and serializer in separate calls, and Gson uses
        // each for its own direction.
        return new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(DateTime.class, new DateTimeDeserializer())
                .registerTypeAdapter(StepPlanogramJson.class, new StepPlanogramDeserializer())
                .registerTypeAdapter(StepPlanogramJson.class, new StepPlanogramSerializer())
                .registerTypeAdapter(StepAuditMerchAnswerJson.class, new StepAuditMerchAnswerDeserializer())
                .registerTypeAdapter(StepAuditMerchAnswerJson.class, new StepAuditMerchAnswerSerializer())
                .create();
    }
}
