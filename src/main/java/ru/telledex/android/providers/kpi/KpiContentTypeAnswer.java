/*
 * Response whose content type string becomes a KpiContentType on request.
 */
package ru.telledex.android.providers.kpi;

import ru.telledex.android.models.json.DefaultMstAnswer;

public class KpiContentTypeAnswer extends DefaultMstAnswer {
    private String contentType;

    public KpiContentType getContentType() {
        // Upper-casing maps "locations" to LOCATIONS. A null value throws NullPointerException,
        // and an unknown word throws IllegalArgumentException.
        return KpiContentType.valueOf(contentType.toUpperCase());
    }
}
