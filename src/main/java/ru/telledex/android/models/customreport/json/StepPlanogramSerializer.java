/*
 * Gson serializer paired with StepPlanogramDeserializer; its serialize method ignores the step and
 * its other arguments and returns null for every input.
 */
package ru.telledex.android.models.customreport.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class StepPlanogramSerializer implements JsonSerializer<StepPlanogramJson> {

    @Override
    public JsonElement serialize(StepPlanogramJson stepPlanogramJson, Type type, JsonSerializationContext context) {
        return null;
    }
}
