/*
 * Builds a questionaries query listing each requested id as a repeated ids[] parameter.
 */
package ru.telledex.android.providers.fetchers;

import java.util.Collection;

class QuestionaryFetcher extends NetworkGet {

    private final Collection<Integer> ids;

    QuestionaryFetcher(Collection<Integer> ids) {
        this.ids = ids;
    }

    @Override
    public String getUriSuffix() {
        StringBuilder builder = new StringBuilder("/api/questionaries.json?");
        // Ids {2, 6} give ?ids[]=2&ids[]=6& with a trailing ampersand; an empty collection leaves
        // only the question mark.
        for (Integer id : ids) {
            builder.append("ids[]=");
            builder.append(id);
            builder.append("&");
        }
        return builder.toString();
    }

}
