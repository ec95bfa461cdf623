/*
 * Organization data inside Session, which reads only photoReportAllowed to allow optional photo
 * reports.
 */
package ru.telledex.android.models.json;

class Organization {
    String name;
    long id;
    boolean photoReportAllowed;
}
