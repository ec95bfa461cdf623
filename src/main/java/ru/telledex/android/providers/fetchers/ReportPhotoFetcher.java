/*
 * Uploads one report photo as a form POST to its visit's photos endpoint: the file is read whole,
 * Base64-encoded and sent with a filename, a content type, a note and optional questionary and
 * question ids. A separate photo-sending HTTP client is used in place of the default one.
 */
package ru.telledex.android.providers.fetchers;

import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.apache.commons.io.FileUtils;

import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.models.report.BaseReportPhoto;
import ru.telledex.android.providers.PhotoSenderOkHttpClient;

class ReportPhotoFetcher extends NetworkPost {

    private BaseReportPhoto reportPhoto;

    ReportPhotoFetcher(BaseReportPhoto photo) {
        this.reportPhoto = photo;
    }

    @Override
    RequestBody getEntity() throws IOException {
        // A missing path is reported as IOException, so prepare fails before any request is built.
        if (reportPhoto.getPath() == null) {
            throw new IOException("photo path is null");
        }

        File photoFile = new File(reportPhoto.getPath());
        byte[] bytes = FileUtils.readFileToByteArray(photoFile);
        // Base64.DEFAULT inserts line breaks into the text, and the whole file is held in memory
        // both as bytes and as text.
        String data = new String(Base64.encode(bytes, Base64.DEFAULT));
        // Names ending in .nomedia are sent as .jpg, e.g. abc.nomedia becomes abc.jpg; other names
        // pass through unchanged.
        String filename = photoFile.getName().replace(".nomedia", ".jpg");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("photo[filename]", filename);
        params.put("photo[content_type]", "image/jpg");
        params.put("photo[data]", data);
        // Zero means no questionary, so neither id is sent; a question id is sent only together
        // with a questionary id.
        if (reportPhoto.getQuestionaryId() != 0) {
            params.put("photo[questionary_id]", "" + reportPhoto.getQuestionaryId());
            if (reportPhoto.getQuestionId() != 0) {
                params.put("photo[question_id]", "" + reportPhoto.getQuestionId());
            }
        }
        // String concatenation turns a null note into the text null rather than leaving the field
        // out.
        params.put("evaluation[note]", "" + reportPhoto.getNote());
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.add(param.getKey(), param.getValue());
        }

        return builder.build();
    }

    @Override
    public String getUriSuffix() {
        int visitId = reportPhoto.getReportId();
        int questionaryId = reportPhoto.getQuestionaryId();
        int questionId = reportPhoto.getQuestionId();
        // Logs all three ids on each path lookup, though the path itself depends only on the
        // report id, used here as the visit id.
        Logger.info(ReportPhotoFetcher.class, "sending photo for visitId: " + visitId +
                ", questionaryId: " + questionaryId + ", questionId: " + questionId);
        return "/api/visits/" + reportPhoto.getReportId() + "/photos.json";
    }

    /**
     * Photo uploads go through their own client rather than the default one.
     */
    @Override
    public OkHttpClient getOkClient(){
        return PhotoSenderOkHttpClient.getOkClient();
    }
}
