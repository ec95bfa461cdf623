/*
 * Uploads a visit's stored report photos one at a time, and marks the visit's photos delivered
 * once none remain in the database. sendVisitPhotos acts only after the visit body was delivered.
 * Each undelivered photo is checked on disk, given status 10 while sending and posted through
 * App.network(). On success or HTTP 422 its record and file are removed; other failures reset the
 * status to 0. The optional callback hears the start and finish of each photo id.
 */
package ru.telledex.android.providers;

import android.support.annotation.NonNull;

import java.io.File;
import java.io.IOException;

import ru.telledex.android.App;
import ru.telledex.android.database.ReportDataBase;
import ru.telledex.android.database.ReportPhotoDataBase;
import ru.telledex.android.helpers.guava.Strings;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.models.baseReport.IVisit;
import ru.telledex.android.models.json.DefaultMstAnswer;
import ru.telledex.android.models.report.BaseReportPhoto;
import ru.telledex.android.providers.auth.errors.SessionCreateException;

public class PhotoSender {

    private final static Class<PhotoSender> TAG = PhotoSender.class;


    /**
     * Listener for per-photo progress; a finish with success true also covers photos dropped after
     * a 422 reply.
     */
    public interface IPhotoSenderCallback {

        void onStarted(int photoId);

        void onFinished(int photoId, boolean success);
    }

    private final IPhotoSenderCallback callback;


    public PhotoSender(IPhotoSenderCallback callback) {
        this.callback = callback;
    }

    private void notifyStarted(BaseReportPhoto baseReportPhoto) {
        Logger.info(TAG, "sending started : " + baseReportPhoto.toString());
        if (callback != null)
            callback.onStarted(baseReportPhoto.getPhotoId());
    }

    private void notifyFinished(BaseReportPhoto baseReportPhoto, boolean result) {
        Logger.info(TAG, "sending result: " + result + " : " + baseReportPhoto.toString());
        if (callback != null)
            callback.onFinished(baseReportPhoto.getPhotoId(), result);
    }

    /**
     * Upload errors are logged and swallowed so the completeness check below still runs.
     */
    public void sendVisitPhotos(IVisit visit) {
        if (!visit.isDeliveredBody()) {
            Logger.warn(TAG, "report body was not sent yet");
            return;
        }
        try {
            uploadBaseReportPhotos(visit.getId());
        } catch (Exception e) {
            Logger.exception(TAG, e);
        }
        checkIfAllPhotosSent(visit);
    }

    /**
     * Looks at all photos of the report, not only undelivered ones, so any photo left in the table
     * keeps the visit from being marked delivered.
     */
    void checkIfAllPhotosSent(IVisit visit) {
        if (ReportPhotoDataBase.getPhotosByReportId(visit.getId()).isEmpty()) {
            visit.setDeliveredPhotos();
            ReportDataBase.update(visit, false);
        }
    }

    private void uploadBaseReportPhotos(long reportId) throws SessionCreateException {
        // Each photo is handled in its own try block, so one failure does not stop the rest.
        for (BaseReportPhoto baseReportPhoto : ReportPhotoDataBase.getUndeliveredPhotosByReportId(reportId)) {
            if (!fileIsValid(baseReportPhoto)) { // проверяем на наличие файла и ненулевой его размер. иначе - удаляем.
                removePhotoFile(baseReportPhoto);
                continue;
            }
            try {
                notifyStarted(baseReportPhoto);
                startSendingPhoto(baseReportPhoto);
                // The reply text is parsed as a DefaultMstAnswer, and only HTTP code 200 in that
                // body counts as success.
                DefaultMstAnswer answer = App.gson().fromJson(App.network().sendReportPhoto(baseReportPhoto), DefaultMstAnswer.class);
                if (answer.getHTTPCode() == 200)
                    processOk(baseReportPhoto);
                else
                    processFail(baseReportPhoto, answer);
            } catch (IOException e) {
                // The exception message may hold a JSON error body, which the String overload
                // parses to look for a 422.
                processFail(baseReportPhoto, e.getMessage());
            } catch (SessionCreateException e) {
                Logger.error(TAG, "failed to create session");
                processFail(baseReportPhoto, "");
            } catch (Exception e) {
                processFail(baseReportPhoto, "");
                e.printStackTrace();
            }
        }
    }

    /**
     * Records with no path or a missing file are deleted from the database here; a file under 1024
     * bytes keeps its record and only makes this return false.
     */
    private boolean fileIsValid(@NonNull BaseReportPhoto baseReportPhoto) {
        if (baseReportPhoto.getPath() == null) {
            ReportPhotoDataBase.removePhoto(baseReportPhoto);
            Logger.warn(PhotoSender.class, "Удалена запись из базы. path == null. " + baseReportPhoto);
            return false;
        }
        File file = new File(baseReportPhoto.getPath());
        if (!file.exists()) {
            ReportPhotoDataBase.removePhoto(baseReportPhoto);
            Logger.info(PhotoSender.class, "Удалена запись из базы. Файл, который пришел на отправку, не существует на файловой системе: " + baseReportPhoto.getPath());
            return false;
        }
        long length = file.length();
        if (file.exists() && length < 1024) {
            Logger.info(PhotoSender.class, "Отправка отменена. Файл, который пришел на отправку, пустой : " + baseReportPhoto.getPath());
            return false;
        }
        return true;
    }

    private void processFail(BaseReportPhoto baseReportPhoto, DefaultMstAnswer answer) {
        // A 422 reply is treated as a broken image: it is reported as finished with success and
        // deleted locally instead of being retried.
        if (answer != null && answer.getHTTPCode() == 422) {
            Logger.warn(TAG, "Broken image. Remove local photo");
            notifyFinished(baseReportPhoto, true);
            removePhotoFile(baseReportPhoto);
        } else {
            notifyFinished(baseReportPhoto, false);
            stopSendingPhoto(baseReportPhoto);
        }
    }

    /**
     * An empty message and unparsable JSON both fall back to a plain failure that resets the
     * status.
     */
    private void processFail(BaseReportPhoto baseReportPhoto, String jsonMsg) {
        if (Strings.isNullOrEmpty(jsonMsg)) {
            notifyFinished(baseReportPhoto, false);
            stopSendingPhoto(baseReportPhoto);
            return;
        }
        try {
            processFail(baseReportPhoto, App.gson().fromJson(jsonMsg, DefaultMstAnswer.class));
        } catch (Exception e) {
            notifyFinished(baseReportPhoto, false);
            stopSendingPhoto(baseReportPhoto);
        }
    }

    private void processOk(BaseReportPhoto baseReportPhoto) {
        notifyFinished(baseReportPhoto, true);
        removePhotoFile(baseReportPhoto);
    }

    /**
     * Drops the database record before the file; a failed file delete only logs a warning.
     */
    private void removePhotoFile(BaseReportPhoto baseReportPhoto) {
        ReportPhotoDataBase.removePhoto(baseReportPhoto);
        File file = new File(baseReportPhoto.getPath());
        if (!file.delete()) {
            Logger.warn(ReportPhotoDataBase.TAG, "failed to delete photo file : " + baseReportPhoto.toString());
        }
    }


    /**
     * Status 10 is written to the database before the upload starts, and stopSendingPhoto writes 0
     * back on failure.
     */
    private void startSendingPhoto(BaseReportPhoto baseReportPhoto) {
        baseReportPhoto.setStatus(10);
        ReportPhotoDataBase.updatePhoto(baseReportPhoto);

    }

    private void stopSendingPhoto(BaseReportPhoto baseReportPhoto) {
        baseReportPhoto.setStatus(0);
        ReportPhotoDataBase.updatePhoto(baseReportPhoto);

    }


}
