/*
 * Gson deserializer that turns a flat JSON object into a StepPlanogramJson, storing each member's
 * key with the member's value as a string.
 */
package ru.telledex.android.models.customreport.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class StepPlanogramDeserializer implements JsonDeserializer<StepPlanogramJson> {
    @Override
    public StepPlanogramJson deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonAnswers = jsonElement.getAsJsonObject();

        Map<String, String> tmpAnswers = new HashMap<>();

        for (Map.Entry<String, JsonElement> answer : jsonAnswers.entrySet()) {
            String key = answer.getKey();
            // Primitives become their text, e.g. {"a":"x","n":1} gives {a=x, n=1}; a nested object
            // or null member makes getAsString throw, failing the whole parse.
            String value = answer.getValue().getAsString();

            tmpAnswers.put(key, value);
        }

        StepPlanogramJson answer = new StepPlanogramJson(tmpAnswers);
        return answer;
    }
}
