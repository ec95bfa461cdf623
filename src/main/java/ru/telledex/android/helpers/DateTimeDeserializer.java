package ru.telledex.android.helpers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import org.joda.time.DateTime;

import java.lang.reflect.Type;

/**
 * Reads server dates (ISO 8601, see DateHelper) into Joda DateTime. A DateTime the app itself
 * stored through Gson comes back as an object holding its millis.
 */
public class DateTimeDeserializer implements JsonDeserializer<DateTime> {

    @Override
    public DateTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonObject()) {
            // The reflective Gson form of a Joda DateTime keeps its instant in i_millis; no zone
            // is read back from it.
            return new DateTime(json.getAsJsonObject().get("i_millis").getAsLong());
        }
        try {
            return DateHelper.parseDateTimeFromServer(json.getAsString());
        } catch (IllegalArgumentException e) {
            throw new JsonParseException(e);
        }
    }
}
