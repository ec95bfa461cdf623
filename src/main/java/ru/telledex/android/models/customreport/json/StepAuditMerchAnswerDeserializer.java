/*
 * Gson deserializer that flattens an audit step object, whose members each wrap a "value", into a
 * map of key to value string; StepAuditMerchAnswerSerializer writes the same shape back.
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

public class StepAuditMerchAnswerDeserializer implements JsonDeserializer<StepAuditMerchAnswerJson> {

    @Override
    public StepAuditMerchAnswerJson deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonAnswers = jsonElement.getAsJsonObject();

        Map<String, String> tmpAnswers = new HashMap<>();

        // Each member must be an object with a "value" member, e.g.
        // {"q1":{"value":"yes"},"q2":{"value":"3"}} gives {q1=yes, q2=3}; a non-object member
        // makes getAsJsonObject throw, and a missing "value" fails on getAsString.
        for (Map.Entry<String, JsonElement> answer : jsonAnswers.entrySet()) {
            JsonObject jsonAnswer = answer.getValue().getAsJsonObject();
            String key = answer.getKey();
            String value = jsonAnswer.get("value").getAsString();

            tmpAnswers.put(key, value);
        }

        StepAuditMerchAnswerJson answer = new StepAuditMerchAnswerJson(tmpAnswers);
        return answer;
    }
}
