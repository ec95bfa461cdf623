/*
 * Uploads a log archive together with user feedback as a multipart form POST to the log uploads
 * endpoint. The zip file is streamed through CountingFileRequestBody, which receives the progress
 * listener, so upload progress is reported while the body is written. The remaining parts carry
 * the encryption key version and the feedback's name, phone and comment. All inputs are fixed at
 * construction, and a new body is built on each getEntity call.
 */
package ru.telledex.android.providers.fetchers;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import ru.telledex.android.models.json.Feedback;
import ru.telledex.android.providers.CountingFileRequestBody;
import ru.telledex.android.providers.ProgressListener;

public class FeedbackFetcher extends NetworkPost {
    private static final String API_LOG_UPLOADS = "/api/log_uploads.json";
    private static final String FILE_NAME = "logs.zip";
    private static final String PART_NAME_COMMENT = "comment";
    private static final String PART_NAME_DATA = "data";
    private static final String PART_NAME_KEY_VERSION = "encryption_key_version";
    private static final String PART_NAME_NAME = "upload_user_name";
    private static final String PART_NAME_PHONE = "phone";
    /**
     * Content type of the file part only; the text parts carry no explicit type.
     */
    private static final MediaType MEDIA_TYPE_ZIP = MediaType.parse("application/zip");

    private final File feedbackFile;
    private final Feedback feedback;
    /**
     * Sent as the encryption_key_version field in decimal text, e.g. 12 becomes "12".
     */
    private final long secretKeyVersion;
    private final ProgressListener progressListener;

    public FeedbackFetcher(File feedbackFile, Feedback feedback, long secretKeyVersion, ProgressListener progressListener) {
        this.feedbackFile = feedbackFile;
        this.feedback = feedback;
        this.secretKeyVersion = secretKeyVersion;
        this.progressListener = progressListener;
    }

    @Override
    public RequestBody getEntity() throws IOException {
        // Parts are added in this fixed order, with the file first. A text part is created from
        // its string value, so the feedback's name, phone and comment must be non-null for the
        // body to build.
        return new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(
                        PART_NAME_DATA,
                        FILE_NAME,
                        new CountingFileRequestBody(feedbackFile, MEDIA_TYPE_ZIP, progressListener)
                )
                .addFormDataPart(
                        PART_NAME_KEY_VERSION,
                        String.valueOf(secretKeyVersion)
                )
                .addFormDataPart(PART_NAME_NAME, feedback.getName())
                .addFormDataPart(PART_NAME_PHONE, feedback.getPhone())
                .addFormDataPart(PART_NAME_COMMENT, feedback.getComment())
                .build();
    }

    @Override
    public String getUriSuffix() {
        return API_LOG_UPLOADS;
    }
}
