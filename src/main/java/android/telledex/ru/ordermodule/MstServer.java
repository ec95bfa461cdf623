/*
 * Two server choices that the activity passes into both OrderKit.Builder and ServerStorage.
 */
package android.telledex.ru.ordermodule;

public enum MstServer {
    PRODUCTION, STAGING
}
