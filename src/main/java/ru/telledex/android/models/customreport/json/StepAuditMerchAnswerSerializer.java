/*
 * Gson serializer that rebuilds the nested form StepAuditMerchAnswerDeserializer reads, wrapping
 * each map value in its own object under "value".
 */
package ru.telledex.android.models.customreport.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Map;

public class StepAuditMerchAnswerSerializer implements JsonSerializer<StepAuditMerchAnswerJson> {

    @Override
    public JsonElement serialize(StepAuditMerchAnswerJson stepWithAnswers, Type type, JsonSerializationContext context) {
        JsonObject answers = new JsonObject();

        // For example {q1=yes} becomes {"q1":{"value":"yes"}}; a null value is written as a JSON
        // null inside its wrapper, and member order follows the map's iteration order.
        for (Map.Entry<String, String> answer : stepWithAnswers.getAuditStep().entrySet()) {
            JsonObject jsonAnswer = new JsonObject();
            String value = answer.getValue();
            jsonAnswer.addProperty("value", value);
            answers.add(answer.getKey(), jsonAnswer);
        }
        return answers;
    }
}
