/*
 * Shared keys, used for example as intent extra names (VISIT in NotificationHelper), plus a
 * charset name and an id sentinel.
 */
package ru.telledex.android.helpers;

public interface MstConstants {

    String COUNT = "COUNT";
    String DESC = "DESC";
    String LIST = "LIST";
    String USER_ID = "USER_ID";
    String IMAGES = "IMAGES";
    String POSITION = "POSITION";
    String CONTENT = "CONTENT";
    /**
     * Name and value differ: ANCHOR_IDX holds "ANCHOR".
     */
    String ANCHOR_IDX = "ANCHOR";
    String DATA = "DATA";
    String NAME = "NAME";
    String EVENT = "EVENT";
    String VISIT = "VISIT";
    String VISIT_INFO = "VISIT_INFO";
    String TARGET = "TARGET";
    String UTF_8 = "UTF-8";
    String TRADE_POINT_ID = "TRADE_POINT_ID";
    /**
     * Sentinel for an absent id; the only int among the constants.
     */
    int NO_ID = -1;
    String EXTERNAL_ID = "EXTERNAL_ID";
    String OFFSET = "OFFSET";
    String ADDRESS = "ADDRESS";
}
