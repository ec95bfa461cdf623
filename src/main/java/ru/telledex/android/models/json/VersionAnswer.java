/*
 * App version check answer with a status code and text and a major flag; code and status can also
 * be set locally after parsing.
 */
package ru.telledex.android.models.json;

public class VersionAnswer {

    private int code;
    private String status;
    private boolean major;
    private boolean updates; // unused

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isMajor() {
        return major;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
