/*
 * Downloads a team leader's locations as a zip archive and unpacks every entry into one UTF-8
 * string. A 204 status is turned into TradePointsNotReadyException before the normal status checks
 * run.
 */
package ru.telledex.android.providers.fetchers;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipInputStream;

import okhttp3.Response;

import ru.telledex.android.providers.SessionExpiredException;
import ru.telledex.android.providers.TradePointsNotReadyException;
import ru.telledex.android.providers.auth.errors.InvalidTokenException;

class TradePointsDbFetcher extends NetworkGet {

	private final int teamleaderId;

	TradePointsDbFetcher(int teamleaderId) {
		this.teamleaderId = teamleaderId;
	}

	@Override
	public String getUriSuffix() {
		return "/api/locations/download/" + teamleaderId + ".zip";
	}

	@Override
	public String process(Response response) throws IOException {
		ZipInputStream zis = null;
		try {
			zis = new ZipInputStream(new BufferedInputStream(
					response.body().byteStream()));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// all archive entries are concatenated into one string
			while (zis.getNextEntry() != null) {
				// Copies in 1024-byte chunks into one shared buffer; the copy stops where the
				// current entry ends, and the loop then moves to the next entry.
				IoUtils.copyStream(zis, out, null, 1024);
			}
			return out.toString("UTF-8");
		} finally {
			if (zis != null) {
				// Closing the zip stream also closes the wrapped response body stream.
				zis.close();
			}
		}
	}

	@Override
	public void checkStatusCode(Response response) throws IOException, SessionExpiredException, InvalidTokenException {
		// A 204 reply carries no archive and is reported as not ready; every other code goes
		// through the shared check.
		if (response.code() == 204) {
			throw new TradePointsNotReadyException(teamleaderId);
		} else {
			super.checkStatusCode(response);
		}
	}
}
