/*
 * Gson model of the common answer envelope, used as the base for typed answers through fromJson.
 * It can write and read its fields through a Parcel for subclasses, though it does not implement
 * Parcelable itself.
 */
package ru.telledex.android.models.json;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import ru.telledex.android.App;

/**
 * The envelope of every server answer: HTTP code, status text, error texts, error code and server
 * time.
 */
public class DefaultMstAnswer {
    @SerializedName("code")
    protected int code;
    @SerializedName("status")
    protected String status;
    @SerializedName("errors")
    protected String[] errors;
    /**
     * Stays 0 when the JSON has no error_code.
     */
    @SerializedName("error_code")
    protected int errorCode;
    @SerializedName("server_time")
    protected String serverTime;

    public DefaultMstAnswer() {
    }

    /**
     * Reads in the same order writeToParcel writes: code, status, errors, errorCode, serverTime;
     * the two must change together.
     */
    protected DefaultMstAnswer(Parcel in) {
        code = in.readInt();
        status = in.readString();
        errors = in.createStringArray();
        errorCode = in.readInt();
        serverTime = in.readString();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(status);
        dest.writeStringArray(errors);
        dest.writeInt(errorCode);
        dest.writeString(serverTime);
    }

    /**
     * Parses with the application's shared Gson into the requested subclass, so subclass fields
     * are filled alongside the envelope's.
     */
    public static <T extends DefaultMstAnswer> T fromJson(String json, Class<T> clazz) {
        return App.gson().fromJson(json, clazz);
    }

    public boolean isOk() {
        // Only an exact 200 counts as success; any other code, including 0 when the field is
        // absent, does not.
        return code == 200;
    }

    public int getHTTPCode() {
        return code;
    }

    public void setHTTPCode(int code) {
        this.code = code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String[] getErrors() {
        return errors;
    }

    public void setErrors(String[] errors) {
        this.errors = errors;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getServerTime() {
        return serverTime;
    }
}
