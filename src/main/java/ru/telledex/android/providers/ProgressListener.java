/*
 * Callback reporting upload progress as an uploaded amount out of a total.
 */
package ru.telledex.android.providers;

public interface ProgressListener {
    void onProgressChange(long uploaded, long total);
}
