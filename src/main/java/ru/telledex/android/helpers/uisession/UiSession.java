/*
 * Session lifecycle: begin starts it, then finish ends it.
 */
package ru.telledex.android.helpers.uisession;

public interface UiSession {
    void begin();

    void finish();
}
