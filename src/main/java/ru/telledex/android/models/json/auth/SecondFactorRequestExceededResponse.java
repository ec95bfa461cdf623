/*
 * Gson target for the reply when second-factor requests run out, giving the repeat wait in
 * seconds.
 */
package ru.telledex.android.models.json.auth;

import com.google.gson.annotations.SerializedName;

public class SecondFactorRequestExceededResponse {
    @SerializedName("repeat_timeout")
    private int repeatTimeoutSec;

    public int getRepeatTimeoutSec() {
        return repeatTimeoutSec;
    }
}
