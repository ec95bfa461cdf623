/*
 * Keeps user settings in SharedPreferences behind a lazily created singleton. The nearby radius
 * and the "username" key live in the app's default preferences. The photo Wi-Fi and built-in
 * camera flags live in a separate preferences file named after the stored username. Because that
 * name is re-read on every access, changing the username switches which flag values are seen.
 * App.getInstance() must be ready before the first getInstance call.
 */
package ru.telledex.android.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import ru.telledex.android.App;

/**
 * Класс собирает настройки пользователя.
 */
public class UserOptions {

    /**
     * default radius in meters
     */
    public static final int NEAR_POINTS_DIST_DEFAULT = 1000;
    public static final boolean SEND_PHOTOS_BY_ONLY_WIFI_DEFAULT = true;
    public static final boolean USE_BUILT_IN_CAMERA_DEFAULT = true;

    public static final String OPTIONS_TESTSERVER = "testserver";
    public static final String OPTIONS_SEND_PHOTOS_BY_ONLY_WIFI = "send_photos_by_only_wifi";
    public static final String OPTIONS_NEARBY_RADIUS = "nearby_radius";
    public static final String OPTIONS_USE_BUILT_IN_CAMERA = "use_built_in_camera";

    /**
     * Created on the first getInstance call, which is also when prefs is captured.
     */
    private static UserOptions instance;

    private SharedPreferences prefs = PreferenceManager
            .getDefaultSharedPreferences(App.getInstance()
                    .getApplicationContext());

    private UserOptions() {
    }

    public static UserOptions getInstance() {

        if (UserOptions.instance == null) {
            UserOptions.instance = new UserOptions();
        }
        return UserOptions.instance;
    }

    /**
     * @param value разрешаю ли посылать фотки только по вайфай
     */
    public void setSendPhotosByOnlyWiFi(boolean value) {

        getUsersSharedPreferences().edit().putBoolean(OPTIONS_SEND_PHOTOS_BY_ONLY_WIFI, value).apply();
    }

    /**
     * @param value всегда использовать нашу камеру
     */
    public void setUseBuiltInCamera(boolean value) {

        getUsersSharedPreferences().edit().putBoolean(OPTIONS_USE_BUILT_IN_CAMERA, value).apply();
    }

    /**
     * @param kilometers radius for nearby trade points near by device geo position.
     */
    public void setNearbyRadiusInKilometers(float kilometers) {

        // Kilometers are stored as truncated integer meters, so 1.5 becomes 1500 and 0.0004
        // becomes 0.
        prefs.edit()
                .putInt(UserOptions.OPTIONS_NEARBY_RADIUS, (int) (kilometers * 1000))
                .apply();
    }

    /**
     * @return radius for nearby trade points near by device geo position in meters.
     */
    public int getNearbyRaduisInMeters() {

        // Returns 1000 meters until a radius has been saved.
        return prefs.getInt(UserOptions.OPTIONS_NEARBY_RADIUS, NEAR_POINTS_DIST_DEFAULT);
    }

    public boolean isSendPhotosByOnlyWiFi() {

        // The per-user file is checked first, then the same key in default prefs, then true.
        return getUsersSharedPreferences().getBoolean(OPTIONS_SEND_PHOTOS_BY_ONLY_WIFI,
                prefs.getBoolean(OPTIONS_SEND_PHOTOS_BY_ONLY_WIFI, SEND_PHOTOS_BY_ONLY_WIFI_DEFAULT));
    }

    public boolean isUseBuiltInCamera() {

        // Only the per-user file is consulted here, with no default-prefs fallback, so it falls
        // back straight to true.
        return getUsersSharedPreferences().getBoolean(OPTIONS_USE_BUILT_IN_CAMERA, USE_BUILT_IN_CAMERA_DEFAULT);
    }

    private SharedPreferences getUsersSharedPreferences() {

        // The username is read from default prefs on each call and is never cached.
        String username = prefs.getString("username", "");
        return App.getInstance()
                .getSharedPreferences(username, Context.MODE_PRIVATE);
    }
}
