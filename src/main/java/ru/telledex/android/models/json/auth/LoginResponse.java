/*
 * Gson target for a login reply: whether a second factor is needed, and the repeat wait in
 * seconds; absent keys leave false and 0.
 */
package ru.telledex.android.models.json.auth;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {
    @SerializedName("second_factor_required")
    private boolean secondFactorRequired;
    @SerializedName("repeat_timeout")
    private int repeatTimeoutSec;

    public boolean isSecondFactorRequired() {
        return secondFactorRequired;
    }

    public int getRepeatTimeoutSec() {
        return repeatTimeoutSec;
    }
}
