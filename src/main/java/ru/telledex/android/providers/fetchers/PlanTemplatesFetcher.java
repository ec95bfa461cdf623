/*
 * Builds a planned-values-sets query listing each requested id as a repeated ids[] parameter.
 */
package ru.telledex.android.providers.fetchers;

import java.util.Collection;

class PlanTemplatesFetcher extends NetworkGet {

    private final Collection<Integer> ids;

    PlanTemplatesFetcher(Collection<Integer> ids) {
        this.ids = ids;
    }

    @Override
    public String getUriSuffix() {
        StringBuilder builder = new StringBuilder("/api/planned_values_sets.json?");
        // Ids {1, 2} give /api/planned_values_sets.json?ids[]=1&ids[]=2& with a trailing
        // ampersand; an empty collection leaves only the question mark.
        for (Integer id : ids) {
            builder.append("ids[]=");
            builder.append(id);
            builder.append("&");
        }
        return builder.toString();
    }
}
