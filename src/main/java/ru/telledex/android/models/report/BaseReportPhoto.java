package ru.telledex.android.models.report;

/**
 * A report photo waiting to be sent: the file path, the report it belongs to and, for question
 * photos, the questionary and question ids. Stored as JSON in base_photos; id, report id and status
 * also have their own columns there.
 */
public class BaseReportPhoto {
    /**
     * 0 until setPhotoId assigns the stored id.
     */
    private int photoId;
    private int reportId;
    private int questionaryId;
    private int questionId;
    private String path;
    private String note;
    private String type;
    /**
     * 0 - waiting to be sent, 10 - being sent.
     */
    private int status;

    /**
     * Photo of the report itself; questionaryId and questionId stay 0 and note stays null.
     */
    public BaseReportPhoto(int reportId, String path, String type) {
        this.reportId = reportId;
        this.path = path;
        this.type = type;
    }

    /**
     * Photo attached to a question; type stays null.
     */
    public BaseReportPhoto(int reportId, int questionaryId, int questionId, String path, String note) {
        this.reportId = reportId;
        this.questionaryId = questionaryId;
        this.questionId = questionId;
        this.path = path;
        this.note = note;
    }

    public int getPhotoId() {
        return photoId;
    }

    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    public int getReportId() {
        return reportId;
    }

    public void setReportId(int reportId) {
        this.reportId = reportId;
    }

    public int getQuestionaryId() {
        return questionaryId;
    }

    public int getQuestionId() {
        return questionId;
    }

    public String getPath() {
        return path;
    }

    public String getNote() {
        return note;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The note is left out of the text.
     */
    @Override
    public String toString() {
        return String.format("id: %d, reportId: %d, questionaryId: %d, questionId: %d, type: %s, status: %d, path: %s",
                photoId, reportId, questionaryId, questionId, type, status, path);
    }
}
