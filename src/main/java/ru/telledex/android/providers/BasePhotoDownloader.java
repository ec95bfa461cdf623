/*
 * Image downloader that adds API headers and resolves photos in one or two requests.
 * createConnection percent-encodes the URL and, for URLs under the app's API base, sets an Accept
 * header and a Bearer token from the cached session. getStreamFromNetwork opens a URI containing
 * "planogram_images" directly as an image. Any other URI is first read as JSON into PhotoJson, and
 * its url, when present, is opened as the image. Both paths return a 32 KB buffered stream that
 * carries the content length.
 */
package ru.telledex.android.providers;

import android.content.Context;
import android.net.Uri;

import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import ru.telledex.android.App;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.models.json.PhotoJson;
import ru.telledex.android.models.json.Session;
import ru.telledex.android.providers.auth.Authorization;

public class BasePhotoDownloader extends BaseImageDownloader {

    public BasePhotoDownloader(Context context) {
        super(context);
    }

    @Override
    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        // Characters listed in the second argument stay as they are, so query separators and
        // existing percent escapes pass through while spaces and other characters get encoded.
        String encodedUrl = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
        HttpURLConnection conn = (HttpURLConnection) new URL(encodedUrl).openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);

        // The prefix test uses the raw URL, not the encoded one, and other hosts get no
        // credentials.
        if (url.startsWith(App.getApiUrl())) {
            conn.setRequestProperty("Accept", "application/vnd.mobileforce+json;version=8");
            Session session = Authorization.getLastCachedSession();
            // No Authorization header is sent when there is no cached session or when its token is
            // empty.
            if (session != null && !session.getAccessToken().isEmpty()) {
                String header = "Bearer " + session.getAccessToken();
                conn.setRequestProperty("Authorization", header);
            }
        }
        return conn;
    }

    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        if (!imageUri.contains("planogram_images")) {
            HttpURLConnection conn = createConnection(imageUri, extra);
            int httpResponseCode = conn.getResponseCode();
            // Any status other than 200 on the metadata request returns null instead of throwing.
            if (httpResponseCode == 200) {
                String source = getStringFromStream(conn.getInputStream());
                // The metadata body is read fully and closed before parsing, and only its url
                // field is used afterwards to choose the image connection.
                PhotoJson planogramInfo = App.gson().fromJson(source, PhotoJson.class);

                if (planogramInfo.getUrl() != null) {
                    conn = createConnection(planogramInfo.getUrl(), extra);
                }
                InputStream imageStream;
                try {
                    imageStream = conn.getInputStream();
                } catch (IOException e) {
                    // The error stream is drained before the exception is rethrown, which lets the
                    // connection be released.
                    IoUtils.readAndCloseStream(conn.getErrorStream());
                    Logger.exception(getClass(), "failed to download planogram", e);
                    throw e;
                }
                // The base downloader's response check runs here; a rejected response closes the
                // stream and fails with its status code.
                if (!shouldBeProcessed(conn)) {
                    IoUtils.closeSilently(imageStream);
                    final String exceptionMessage = "Image request failed with response code " + conn.getResponseCode();
                    Logger.error(getClass(), exceptionMessage);
                    throw new IOException(exceptionMessage);
                }
                // The wrapper keeps the content length so the loader can report download progress.
                return new ContentLengthInputStream(new BufferedInputStream(imageStream, 32 * 1024), conn.getContentLength());
            } else {
                return null;
            }
        } else {
            HttpURLConnection conn = createConnection(imageUri, extra);
            InputStream imageStream;
            try {
                imageStream = conn.getInputStream();
            } catch (IOException e) {
                IoUtils.readAndCloseStream(conn.getErrorStream());
                Logger.exception(getClass(), "failed to download planogram", e);
                throw e;
            }
            if (!shouldBeProcessed(conn)) {
                IoUtils.closeSilently(imageStream);
                final String exceptionMessage = "Image request failed with response code " + conn.getResponseCode();
                Logger.error(getClass(), exceptionMessage);
                throw new IOException(exceptionMessage);
            }
            return new ContentLengthInputStream(new BufferedInputStream(imageStream, 32 * 1024), conn.getContentLength());
        }
    }

    /**
     * Reads the whole stream as UTF-8 text, adds a newline after every line including the last,
     * then closes both the reader and the stream.
     */
    public static String getStringFromStream(final InputStream inputStream) throws IOException {
        final StringBuilder builder = new StringBuilder();
        final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
        String line;
        while ((line = reader.readLine()) != null)
            builder.append(line + "\n");
        reader.close();
        inputStream.close();
        return builder.toString();
    }
}
