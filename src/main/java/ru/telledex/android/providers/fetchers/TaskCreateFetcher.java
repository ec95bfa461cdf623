/*
 * Posts a new location problem, sending the location id and text as form fields plus a client id.
 */
package ru.telledex.android.providers.fetchers;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.RequestBody;

class TaskCreateFetcher extends NetworkPost {

	private final String tpId;
	private String content;

	TaskCreateFetcher(String tpId, String content) {
		this.tpId = tpId;
		this.content = content;
	}

	@Override
	RequestBody getEntity() throws UnsupportedEncodingException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("locations_problem[location_id]", tpId);
		params.put("locations_problem[content]",content);
        // A new random UUID is made on every getEntity call, so each rebuild of the body carries a
        // different client id.
        params.put("locations_problem[client_id]", UUID.randomUUID().toString());

        FormBody.Builder builder = new FormBody.Builder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			builder.add(param.getKey(), param.getValue());
		}

		return builder.build();
	}

	@Override
	public String getUriSuffix() {
		return "/api/locations/problems.json";
	}

}
