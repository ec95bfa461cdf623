/*
 * Builds a planogram-images query listing each requested id as a repeated ids[] parameter.
 */
package ru.telledex.android.providers.fetchers;

import java.util.Collection;

class PlanogramFetcher extends NetworkGet {

    private Collection<Integer> ids;

    PlanogramFetcher(Collection<Integer> ids) {
        this.ids = ids;
    }

    @Override
    public String getUriSuffix() {
        StringBuilder builder = new StringBuilder("/api/planogram_images.json?");
        // Ids {4, 9} give ?ids[]=4&ids[]=9& with a trailing ampersand; an empty collection sends
        // no ids.
        for (Integer id : ids) {
            builder.append("ids[]=");
            builder.append(id);
            builder.append("&");
        }
        return builder.toString();
    }

}
