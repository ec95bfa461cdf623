package android.telledex.ru.ordermodule.utils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Общий Gson модуля: поля моделей пишутся и читаются в snake_case (storeExtId - store_ext_id).
 */
public class JsonParser {

    /**
     * Gson instances are thread-safe, so this one shared instance serves every caller.
     */
    private static final Gson parser = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create();

    public static Gson getParser() {
        return parser;
    }
}
