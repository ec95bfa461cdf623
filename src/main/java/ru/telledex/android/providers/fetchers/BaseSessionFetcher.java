/*
 * Builds the JSON body of a token request from client credentials, the device time zone offset in
 * hours, an app version, the client type and device details. Subclasses supply the grant type and
 * add their own fields through processEntity, which runs after the shared fields are set. Every
 * request of this kind posts to the same token path.
 */
package ru.telledex.android.providers.fetchers;

import android.os.Build;

import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import ru.telledex.android.helpers.logs.Logger;

public abstract class BaseSessionFetcher extends NetworkPost {
    /**
     * Grant type value for password logins, visible to subclasses within the package.
     */
    static final String GRAND_TYPE_PASSWORD = "password";

    private final String clientType;
    private final String clientId;
    private final String clientSecret;

    BaseSessionFetcher(String clientType,
                       String clientId,
                       String clientSecret) {
        this.clientType   = clientType;
        this.clientId     = clientId;
        this.clientSecret = clientSecret;
    }

    @Override
    final RequestBody getEntity() throws IOException {
        try {
            String timezone = getCurrentTimezoneOffset();
            JSONObject jsonEsitityObject = new JSONObject();

            // Build fields are converted with String.valueOf, so a null BRAND or MODEL is sent as
            // the text "null". JSONObject.put with a null value would drop the key instead.
            JSONObject jsonDevicesObject = new JSONObject()
                    .put("os", String.valueOf(Build.VERSION.SDK_INT))
                    .put("brand", String.valueOf(Build.BRAND))
                    .put("model", String.valueOf(Build.MODEL));

            jsonEsitityObject
                    .put("grant_type", getGrantType())
                    .put("client_id", clientId)
                    .put("client_secret", clientSecret)
                    .put("timezone", timezone)
                    .put("version", "5.3.0.10")
                    .put("client_type", clientType)
                    .put("client_device", jsonDevicesObject);

            processEntity(jsonEsitityObject);

            return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonEsitityObject.toString());
        } catch (Exception e) {
            Logger.exception(BaseSessionFetcher.class, e);
            throw new IOException(e);
        }
    }

    /**
     * Returns the current offset of the default time zone in whole hours, with DST included for
     * the current instant. Integer division truncates toward zero, so +05:30 (19800000 ms) gives
     * "5" and -03:30 gives "-3".
     */
    private static String getCurrentTimezoneOffset() {
        TimeZone tz = TimeZone.getDefault();
        Calendar cal = GregorianCalendar.getInstance(tz);
        int offsetInMillis = tz.getOffset(cal.getTimeInMillis());
        offsetInMillis = offsetInMillis / 1000 / 60 / 60;
        return String.valueOf(offsetInMillis);
    }

    /**
     * Value placed under grant_type in the request body.
     */
    protected abstract String getGrantType();

    /**
     * Called after the shared fields are set. A subclass adds its own fields here and may also
     * replace shared ones, since JSONObject.put overwrites an existing key.
     */
    protected abstract void processEntity(JSONObject entity) throws JSONException;

    @Override
    public String getUriSuffix() {
        return "/api/oauth/token.json";
    }
};
