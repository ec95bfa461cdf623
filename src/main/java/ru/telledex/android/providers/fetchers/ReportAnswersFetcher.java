/*
 * Builds a reports query listing each requested id as a repeated ids[] parameter.
 */
package ru.telledex.android.providers.fetchers;

import java.util.Collection;

public class ReportAnswersFetcher extends NetworkGet {


	private final Collection<Long> ids;

    ReportAnswersFetcher(Collection<Long> ids) {
		this.ids = ids;
	}

	@Override
	public String getUriSuffix() {
		StringBuilder builder = new StringBuilder("/api/reports.json?");
		// Ids {10, 11} give ?ids[]=10&ids[]=11& with a trailing ampersand; an empty collection
		// sends no ids.
		for (Long id: ids){
			builder.append("ids[]=");
			builder.append(id);
			builder.append("&");
		}
		return builder.toString();
	}

}
