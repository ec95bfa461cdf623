/*
 * Models one visit to a trade point: its location, the user, an entrance photo, the questionnaires
 * filled there and the timing kept in a VisitTimeInfo. A visit is built from an ITarget plus a
 * user id, from a legacy CustomReport, or from a Parcel. Gson skips the transient fields (status,
 * database id, spent time), while the Parcel carries every field. Most of the status is worked out
 * on each call from the time info and the entrance photo; only the sending outcomes are stored.
 * finish() marks the time info finished only once validateModel() passes, and the JSON adapter
 * refuses an unfinished visit.
 */
package ru.telledex.android.models.baseReport;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ru.telledex.android.App;
import ru.telledex.android.database.ReportPhotoDataBase;
import ru.telledex.android.helpers.FileUtils;
import ru.telledex.android.helpers.guava.Strings;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.models.ITarget;
import ru.telledex.android.models.PlanogramImage;
import ru.telledex.android.models.legacy.CustomReport;
import ru.telledex.android.models.report.BaseReportPhoto;

public class Visit implements IVisit, Parcelable, VisitConstants {

    /**
     * Rebuilds a Visit through the protected Parcel constructor, which must read fields in exactly
     * the order writeToParcel writes them.
     */
    public static final Creator<Visit> CREATOR = new Creator<Visit>() {
        @Override
        public Visit createFromParcel(Parcel in) {
            return new Visit(in);
        }

        @Override
        public Visit[] newArray(int size) {
            return new Visit[size];
        }
    };

    /**
     * Stored delivery state: getStatus() returns it only when it is SENT_ERROR, DELIVERED_BODY or
     * DELIVERED_PHOTOS, and otherwise computes the status.
     */
    @Status
    private transient int reportStatus;
    private transient long databaseId;//visit unique id
    /**
     * New visits get CURRENT_VERSION; the Parcel constructor overwrites it with the stored value.
     */
    private int version = VisitVersion.CURRENT_VERSION;
    /**
     * A non-empty path makes the visit dirty, which stops setMovementTime and chooses the
     * validation message.
     */
    private String entrancePhoto;
    /**
     * Zero counts as unset: setDeliveredBody and setDeliveredPhotos throw while it is zero.
     */
    private long id; //server visit id
    private String name; //tradepoint name
    private double latitude;
    private double longitude;
    private long locationTradePointId;
    private String locationExternalId;
    private String sentError;
    private String address;
    private long userId; //aka session id (user id)
    private boolean isStartedOnline;
    private List<String> spoofingResult;
    private VisitTimeInfo visitInfo = new VisitTimeInfo();
    private ArrayList<Questionary> questionaries = new ArrayList<>();
    private List<PlanogramImage> planogramImages = new ArrayList<>();
    private boolean isPlanned;
    /**
     * Durations read by the JSON adapter, matched to questionaries by index; it may stay null, and
     * then every report gets work_time 0.
     */
    private transient IQuestionarySpentTime questionarySpentTime;

    /**
     * Основной конструктор
     */
    public Visit(ITarget address, long userId) {
        this.longitude = address.getLocation().longitude;
        this.latitude = address.getLocation().latitude;
        this.locationTradePointId = address.getTradePointId();
        this.locationExternalId = address.getExternalId();
        this.isPlanned = address.isPlanned();
        this.name = address.getName();
        this.address = address.getAddress();
        this.userId = userId;
    }

    /**
     * Парсинг старого визита
     */
    public Visit(CustomReport customReport) {
        entrancePhoto = customReport.getEntrancePhoto();
        id = customReport.getId();
        isStartedOnline = customReport.isStartedOnline();
        sentError = customReport.getSentError();
        spoofingResult = customReport.getSpoofingResult();
        longitude = customReport.getLongitude();
        latitude = customReport.getLatitude();
        locationTradePointId = customReport.getTradePointId();
        locationExternalId = customReport.getExternalId();
        name = customReport.getName();
        address = customReport.getAddress();
        userId = customReport.getUserId();
        planogramImages = customReport.getPlanogramImages();
        //для незаконченных старых визитов добавляется пауза
        boolean hasPause = !customReport.isFinished();
        // The legacy time info is converted by writing it to a pooled Parcel, rewinding to
        // position 0 and reading it back through the constructor that takes hasPause; without the
        // rewind, reading would start after the written data.
        Parcel intermediateParcel = Parcel.obtain();
        customReport.getVisitTimeInfo().writeToParcel(intermediateParcel, 0);
        intermediateParcel.setDataPosition(0);
        //принудительный парсинг парсели в конструкторе, поэтому параметр hasPause
        visitInfo = new VisitTimeInfo(intermediateParcel, hasPause);
        intermediateParcel.recycle();

        // Legacy reports bring no questionnaires into this model, so the list starts empty.
        questionaries = new ArrayList<>();
    }

    /**
     * Field order and types must match writeToParcel exactly; adding or moving a field means
     * changing both methods.
     */
    protected Visit(Parcel in) {
        reportStatus = in.readInt();
        databaseId = in.readLong();
        version = in.readInt();
        entrancePhoto = in.readString();
        id = in.readLong();
        name = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        locationTradePointId = in.readLong();
        locationExternalId = in.readString();
        sentError = in.readString();
        address = in.readString();
        userId = in.readLong();
        isStartedOnline = in.readByte() != 0;
        spoofingResult = in.createStringArrayList();
        visitInfo = in.readParcelable(getClass().getClassLoader());
        questionaries = in.createTypedArrayList(Questionary.CREATOR);
        planogramImages = in.createTypedArrayList(PlanogramImage.CREATOR);
        // Written as an int, so any positive value reads as true.
        isPlanned = in.readInt() > 0;
        questionarySpentTime = in.readParcelable(getClass().getClassLoader());
    }

    @Override
    public void addQuestionary(@NonNull Questionary questionary) {
        // Order of addition sets the index used to match questionarySpentTime durations.
        questionaries.add(questionary);
    }

    @Override
    public List<Questionary> getQuestionaries() {
        return questionaries;
    }

    @Override
    public VisitTimeInfo getVisitTimeInfo() {
        return visitInfo;
    }

    @Override
    public long getDatabaseId() {
        return databaseId;
    }

    @Override
    public void setDatabaseId(long databaseId) {
        this.databaseId = databaseId;
    }

    @Override
    public long getTradePointId() {
        return locationTradePointId;
    }

    @Override
    public String getExternalId() {
        return locationExternalId;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public boolean finish() {
        logEvent("finish");
        if (isValid()) {
            visitInfo.finish();
            return true;
        }

        Logger.warn(getClass(), "Попытка отправить незаконченный визит");
        return false;
    }

    @Override
    public String getEntrancePhoto() {
        return entrancePhoto;
    }

    @Override
    public void setEntrancePhoto(String photo) {
        // Allowed only while the visit count is below 2; at 2 or more it throws
        // IllegalStateException.
        int visitCount = getVisitTimeInfo().getVisitCount();
        if (visitCount < 2)
            entrancePhoto = photo;
        else
            throw new IllegalStateException("exceeded visit count : 2");
    }

    @Override
    public boolean hasEntrancePhoto() {
        return !Strings.isNullOrEmpty(entrancePhoto);
    }

    @Override
    public void resetEntrancePhoto() {
        // The file is deleted before the path is dropped, after which the visit is no longer
        // dirty.
        FileUtils.deleteFile(entrancePhoto);
        entrancePhoto = null;
    }

    @Override
    public boolean isFinished() {
        return visitInfo.isFinished();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setMovementTime(IVisit previousVisit) {
        /*
            время в пути задаётся только пока нет фото входа
         */
        if (!isDirty())
            visitInfo.setMovementTime(previousVisit);
    }

    /**
     * Сброс визита
     * Удаляются фото и заполненные отчеты
     */
    @Override
    public void reset() {
        // Clears the entrance photo and each questionary's report, but keeps the questionnaires
        // and the time info.
        logEvent("reset");

        resetEntrancePhoto();
        for (Questionary questionary : questionaries)
            questionary.resetReport();
    }

    @Override
    public int getStatus() {
        // A stored DRAFT or FINISHED is ignored here and worked out again below.
        if (reportStatus == SENT_ERROR || reportStatus == DELIVERED_BODY || reportStatus == DELIVERED_PHOTOS) {
            return reportStatus;
        }
        // Finished comes before any pause state. Example: visit count 1 with an entrance photo
        // gives DRAFT_AFTER_PAUSED (13), count 2 without a photo gives PAUSED_TWICE (23), and
        // count 0 while unfinished gives DRAFT (10).
        if (isFinished()) {
            return FINISHED;
        }
        if (getVisitTimeInfo().getVisitCount() > 0) {
            if (isDirty()) {
                return DRAFT_AFTER_PAUSED;
            }
            if (getVisitTimeInfo().getVisitCount() > 1) {
                return PAUSED_TWICE;
            }
            return PAUSED;
        }
        return DRAFT;
    }

    @Override
    public void setDeliveredBody() {
        // isDeliveredBody also checks id > 0, so the status and the server id must agree.
        if (id == 0) {
            throw new IllegalStateException("перевод в статус DELIVERED_BODY с неустановленным report id");
        }
        reportStatus = DELIVERED_BODY;
    }

    @Override
    public void setDeliveredPhotos() {
        if (id == 0) {
            throw new IllegalStateException("перевод в статус DELIVERED_PHOTOS с неустановленным report id");
        }
        reportStatus = DELIVERED_PHOTOS;
    }

    @Override
    public void setSentError(String error) {
        // getSentError() returns this message only while the status stays SENT_ERROR.
        reportStatus = SENT_ERROR;
        sentError = error;
    }

    @Override
    public boolean isDeliveredBody() {
        return reportStatus == DELIVERED_BODY && id > 0;
    }

    @Override
    public boolean isDeliveredPhotos() {
        return reportStatus == DELIVERED_PHOTOS && id > 0;
    }

    @Override
    public boolean isDraft() {
        // Depends on the numeric order: DRAFT 10, DRAFT_AFTER_PAUSED 13, PAUSED 20 and
        // PAUSED_TWICE 23 all fall below FINISHED 100.
        return getStatus() < FINISHED;
    }

    @Override
    public boolean isSending() {
        // Reads the stored value, not getStatus(), so FINISHED counts here only when it was set
        // through setDatabaseStatus.
        return reportStatus == DELIVERED_BODY || reportStatus == FINISHED;
    }

    @Override
    public String getSentError() {
        return reportStatus == SENT_ERROR ? sentError : null;
    }

    @Override
    public void setDatabaseStatus(int reportStatus) {
        // Stores the value without the id checks done by the delivery setters.
        this.reportStatus = reportStatus;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public boolean isSentWithError() {
        return reportStatus == SENT_ERROR;
    }

    @Override
    public int getPhotoCount() {
        // Example: an entrance photo plus questionaries holding 2 and 3 photos gives 6.
        int count = Strings.isNullOrEmpty(entrancePhoto) ? 0 : 1;
        for (Questionary questionary : questionaries)
            count += questionary.getPhotoCount();

        return count;
    }

    @Override
    public String toJsonString() {
        // The adapter throws IllegalStateException unless the visit is finished.
        return new VisitMultiReportsToJsonAdapter(this).toJsonString();
    }

    @Override
    public boolean isDirty() {
        return hasEntrancePhoto();
    }

    @Override
    public boolean isDoubleVisit() {
        // A plain VisitTimeInfo returns 0 here, so a visit holding one is not a double visit.
        return visitInfo.getFirstVisitTimeMilisec() > 0;
    }

    @Override
    public void savePhotos(int visitDbId) {
        // The entrance photo goes in under the "STREET" type for the given database id, then each
        // questionary stores its own photos under the same id.
        ReportPhotoDataBase.addPhoto(
                new BaseReportPhoto(
                        visitDbId,
                        getEntrancePhoto(),
                        "STREET"
                )
        );

        for (Questionary questionary : questionaries) {
            questionary.savePhotos(visitDbId);
        }
    }

    @Override
    public boolean isValid() {
        try {
            // Any exception thrown by validation makes the visit invalid, not only
            // IllegalVisitStateException.
            validateModel();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public void validateModel() throws IllegalVisitStateException {
        // Each non-optional questionary must be ready and at least one must be ready; the first
        // failure throws, and the code depends on whether an entrance photo exists. An empty list
        // fails the second rule. Example: optional A ready, required B not ready, no photo gives
        // MAKE_PHOTO_AND_FILL_REQUIRED_QUESTIONARIES.
        boolean hasReadyReport = false;
        for (Questionary questionary : questionaries) {
            if (!questionary.isOptional() && !questionary.isReady()) {
                if (hasEntrancePhoto())
                    throw new IllegalVisitStateException(IllegalVisitStateException.FILL_REQUIRED_QUESTIONARIES);
                else
                    throw new IllegalVisitStateException(IllegalVisitStateException.MAKE_PHOTO_AND_FILL_REQUIRED_QUESTIONARIES);
            }
            if (questionary.isReady())
                hasReadyReport = true;
        }
        if (!hasReadyReport) {
            if (hasEntrancePhoto())
                throw new IllegalVisitStateException(IllegalVisitStateException.FILL_AT_LEAST_ONE_QUESTIONARY);
            else
                throw new IllegalVisitStateException(IllegalVisitStateException.MAKE_PHOTO_AND_FILL_AT_LEAST_ONE_QUESTIONARY);
        }
    }

    @Override
    public List<String> getSpoofingResult() {
        return spoofingResult;
    }

    @Override
    public void setSpoofingResult(List<String> spoofingResult) {
        this.spoofingResult = spoofingResult;
    }

    @Override
    public boolean isPaused() {
        // Covers PAUSED 20 to PAUSED_TWICE 23, so DRAFT_AFTER_PAUSED 13 does not count as paused.
        return (getStatus() >= PAUSED) && (getStatus() <= PAUSED_TWICE);
    }

    @Override
    public void userPause() {
        // true marks a user pause and false in autoPause marks an automatic one; reset()
        // afterwards deletes the entrance photo and the filled reports.
        App.getAnalytics().logReportPause(true);
        visitInfo.pause();
        reset();
    }

    @Override
    public void autoPause() {
        App.getAnalytics().logReportPause(false);
        visitInfo.autoPause();
        reset();
    }

    @Override
    public void setPlanogramImages(List<PlanogramImage> planogramImages) {
        this.planogramImages = planogramImages;
    }

    @Override
    public List<PlanogramImage> getPlanogramImages() {
        return planogramImages;
    }

    @Override
    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public long getUserId() {
        return userId;
    }

    @Override
    public void setStartedOnline() {
        this.isStartedOnline = true;
    }

    @Override
    public boolean isStartedOnline() {
        return isStartedOnline;
    }


    @Override
    public String toGson(Gson gson) {
        return gson.toJson(this);
    }

    @Override
    public boolean isPlanned() {
        return isPlanned;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return printTradePointInfo();
    }

    @Override
    public String printTradePointInfo() {
        // Locale.US keeps number formatting the same whatever the device locale.
        return String.format(Locale.US,
                "[trade point id: %d, externalId: %s, databaseId: %d, name: %s, address: %s]",
                getTradePointId(), getExternalId(), getDatabaseId(), getName(), getAddress());
    }

    private void logEvent(String text) {
        // No separator is added, giving for example "finish[trade point id: ...".
        Logger.info(getClass(), text + printTradePointInfo());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(reportStatus);
        dest.writeLong(databaseId);
        dest.writeInt(version);
        dest.writeString(entrancePhoto);
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeLong(locationTradePointId);
        dest.writeString(locationExternalId);
        dest.writeString(sentError);
        dest.writeString(address);
        dest.writeLong(userId);
        dest.writeByte((byte) (isStartedOnline ? 1 : 0));
        dest.writeStringList(spoofingResult);
        dest.writeParcelable(visitInfo, flags);
        dest.writeTypedList(questionaries);
        dest.writeTypedList(planogramImages);
        dest.writeInt(isPlanned ? 1 : 0);
        dest.writeParcelable(questionarySpentTime, flags);
    }

    @Override
    public int getVersion() {
        return version;
    }

    @Override
    public IQuestionarySpentTime getQuestionarySpentTime() {
        return questionarySpentTime;
    }

    @Override
    public void setQuestionarySpentTime(IQuestionarySpentTime questionarySpentTime) {
        this.questionarySpentTime = questionarySpentTime;
    }

    @Override
    public String getType() {
        return "visit";
    }
}
