/*
 * Holds the light-weight state shared by legacy visit reports: the trade point's coordinates, ids,
 * name and address (copied from an ITarget when the report is built), the visit timing in a
 * VisitTimeInfo, an optional attached Task, goals, planogram images and the delivery status.
 * getStatus derives a numeric status from the stored database status, the visit timing and the
 * subclass's isDirty. isDraft, isPaused and the delivery checks all build on that number. Parcel
 * writing and reading follow one fixed field order, which subclasses extend by appending their own
 * fields after calling super. Subclasses supply the type, photo count, dirtiness and model
 * validation.
 */
package ru.telledex.android.models.legacy;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ru.telledex.android.App;
import ru.telledex.android.helpers.UserOptions;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.models.ITarget;
import ru.telledex.android.models.PlanogramImage;
import ru.telledex.android.models.baseReport.IQuestionarySpentTime;
import ru.telledex.android.models.baseReport.IVisit;
import ru.telledex.android.models.baseReport.IVisitTimeInfo;
import ru.telledex.android.models.baseReport.Questionary;
import ru.telledex.android.models.baseReport.VisitTimeInfo;
import ru.telledex.android.models.json.OrderTasksAnswer;

/**
 * Класс, содержащий базовую информацию, которая почти не занимает место в памяти
 */

@Deprecated
public abstract class BaseReport implements IVisit, Parcelable {
    /**
     * Format versions stored in version; a new report takes the later one, while a report read
     * from a Parcel keeps whatever value was written.
     */
    protected static final int VERSION_20150901 = 20150901;
    protected static final int VERSION_20151115 = 20151115;
    protected int version = VERSION_20151115;
    /**
     * The SerializedName keys are what Gson writes and reads for these fields; the two transient
     * fields below (database id and status) never reach Gson output, though writeToParcel still
     * carries them.
     */
    @SerializedName("chekin_type_id")
    private int schemaId;
    private long userId;
    private double longtitude;
    private double lattitude;
    @SerializedName("location_ext_id")
    private String locationExternalId;
    private long locationItemId;
    //время и координаты прибытия и убытия
    private VisitTimeInfo visitInfo = new VisitTimeInfo();
    private String name;
    /**
     * Optional task attached to the visit; when present it must also be finished before isFinished
     * reports true.
     */
    private Task task;
    private List<OrderTasksAnswer> goals;

    /**
     * Spoofing reasons set through setSpoofingResult; may be null, and addCommonJsonInfo sends
     * them only when the list is non-empty.
     */
    private List<String> spoofingResult;

    /**
     * id для базы
     */
    private transient long databaseId;
    /**
     * id на сервере
     */
    private long id;

    /**
     * Флаг, сигнализирующий, что "легкая" версия отчета (без вопросов и товаров) была успешно доставлена на сервер
     */
    @SerializedName("sv_quesry")
    private boolean isLiteCheckinNotified;

    /**
     * Статус отчета в базе
     */
    private transient int reportStatus;

    /**
     * Error text from the last failed send; getSentError returns it only while the stored status
     * is 200.
     */
    private String sentError;
    private String address;

    /**
     * Copies the target's position, ids, name and address once, so later changes to the target are
     * not reflected here; planning is stored as 1 or 0 in planItemId and read back by isPlanned.
     */
    protected BaseReport(int schemaId, ITarget target, boolean isOptional, long userId) {
        this.schemaId = schemaId;
        this.isOptional = isOptional;
        this.userId = userId;
        this.longtitude = target.getLocation().longitude;
        this.lattitude = target.getLocation().latitude;
        this.locationItemId = target.getTradePointId();
        this.locationExternalId = target.getExternalId();
        this.name = target.getName();
        this.address = target.getAddress();
        this.planItemId = target.isPlanned() ? 1 : 0;
    }

    /**
     * Initialised at declaration, so it is already a list when the Parcel constructor fills it
     * with readTypedList; field initialisers run before the constructor body.
     */
    private List<PlanogramImage> planogramImages = new ArrayList<>();

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a change to one must be
     * mirrored in the other; subclass constructors read their own fields after this returns.
     * visitInfo may come back null here, and getVisitTimeInfo covers that by creating a fresh one.
     */
    public BaseReport(Parcel source) {
        this.version = source.readInt();
        this.id = source.readLong();
        this.name = source.readString();
        this.visitInfo = source.readParcelable(VisitTimeInfo.class.getClassLoader());
        this.isLiteCheckinNotified = source.readInt() == 1;
        this.reportStatus = source.readInt();
        this.sentError = source.readString();
        this.databaseId = source.readLong();
        this.address = source.readString();
        this.schemaId = source.readInt();
        this.lattitude = source.readDouble();
        this.longtitude = source.readDouble();
        this.locationItemId = source.readLong();
        this.locationExternalId = source.readString();
        this.planItemId = source.readInt();
        this.task = source.readParcelable(Task.class.getClassLoader());
        this.spoofingResult = source.createStringArrayList();
        this.isOptional = source.readInt() == 1;
        // goals gets a fresh list because readTypedList fills an existing list rather than
        // creating one.
        this.goals = new ArrayList<>();
        source.readTypedList(goals, OrderTasksAnswer.CREATOR);
        source.readTypedList(planogramImages, PlanogramImage.CREATOR);
        this.userId = source.readLong();
    }

    @Override
    public int getVersion() {
        return version;
    }

    @Override
    public IVisitTimeInfo getVisitTimeInfo() {
        // Replaces a null visitInfo, such as one read back as null from a Parcel, with an empty
        // timing record.
        if (visitInfo == null) {
            visitInfo = new VisitTimeInfo();
        }
        return visitInfo;
    }

    @Override
    public boolean isFinished() {
        // A visit without a task is finished when its timing is; with a task, both must be
        // finished.
        if (getTask() == null) {
            return visitInfo.isFinished();
        } else {
            return visitInfo.isFinished() && getTask().isFinished();
        }
    }

    @Override
    public boolean isDoubleVisit() {
        // A positive first-visit time marks a repeated visit; addCommonJsonInfo then sends
        // second_visit true together with first_visit_time.
        return visitInfo.getFirstVisitTimeMilisec() > 0;
    }

    // -------------------------- ITarget methods
    @Override
    public double getLatitude() {
        return lattitude;
    }

    @Override
    public double getLongitude() {
        return longtitude;
    }

    @Override
    public long getTradePointId() {
        return locationItemId;
    }

    @Override
    public String getExternalId() {
        return locationExternalId;
    }

    @Override
    public long getId() {
        return id;
    }

    /**
     * Получить название магазина
     */
    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public boolean isLiteCheckinNotified() {
        return isLiteCheckinNotified;
    }

    /**
     * One-way setter: only reset clears the flag again.
     */
    protected void setLiteCheckinNotified() {
        isLiteCheckinNotified = true;
    }

    // -------------------------- Parcelable methods
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(version);
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeParcelable(visitInfo, flags);
        // Booleans travel as ints 1/0 to match the == 1 checks in the Parcel constructor.
        dest.writeInt(this.isLiteCheckinNotified ? (byte) 1 : (byte) 0);
        dest.writeInt(this.reportStatus);
        dest.writeString(this.sentError);
        dest.writeLong(this.databaseId);
        dest.writeString(this.address);
        dest.writeInt(this.schemaId);
        dest.writeDouble(this.lattitude);
        dest.writeDouble(this.longtitude);
        dest.writeLong(this.locationItemId);
        dest.writeString(this.locationExternalId);
        dest.writeInt(this.planItemId);
        dest.writeParcelable(this.task, flags);
        dest.writeStringList(this.spoofingResult);
        dest.writeInt(this.isOptional ? (byte) 1 : (byte) 0);
        dest.writeTypedList(goals);
        dest.writeTypedList(this.planogramImages);
        dest.writeLong(this.userId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // -------------------------- IVisit methods
    @Override
    public void reset() {
        // Here reset only clears the online-start flag; subclasses extend it to clear their
        // answers and photos, and both pause methods call it too.
        logEvent("reset");
        isLiteCheckinNotified = false;
    }

    @Override
    public boolean finish() {
        logEvent("finish");
        // Always returns true; CustomReport wraps this with validation that throws instead of
        // returning false.
        visitInfo.finish();
        return true;
    }

    @Override
    public void setMovementTime(IVisit visit) {
        // Movement time from another visit is copied only onto a report that isDirty reports as
        // unchanged.
        if (isDirty()) {
            return;
        }
        visitInfo.setMovementTime(visit);
    }

    @Override
    public long getDatabaseId() {
        return databaseId;
    }

    @Override
    public void setDatabaseId(long val) {
        databaseId = val;
    }

    @Override
    public int getStatus() {
        // The stored statuses 200, 120 and 130 take precedence; otherwise the status is computed.
        // Example: stored status 0, not finished, two visits recorded and not dirty gives 23; the
        // same report with changes gives 13; no visits at all gives 10.
        if (reportStatus == 200 ||
                reportStatus == 120 ||
                reportStatus == 130) {
            return reportStatus;
        } else if (isFinished()) {
            return 100; // завершен (отчет или задание)
        } else if (getVisitTimeInfo().getVisitCount() > 0) {
            // Dirtiness is checked before the visit count, so a dirty report with several visits
            // still yields 13, not 23.
            if (isDirty()) {
                return 13;
            } else if (getVisitTimeInfo().getVisitCount() > 1) {
                return 23;
            } else {
                return 20;
            }
        } else {
            return 10;
        }
    }

    public int getSchemaId() {
        return schemaId;
    }

    public void setSchemaId(int schemaId) {
        this.schemaId = schemaId;
    }

    @Override
    public void setDeliveredBody() {
        // A server id must exist before delivery is recorded, because isDeliveredBody also
        // requires id > 0.
        if (id == 0) {
            throw new IllegalStateException("перевод в статус DELIVERED_BODY с неустановленным report id");
        }
        reportStatus = 120;
    }

    @Override
    public void setDeliveredPhotos() {
        if (id == 0) {
            throw new IllegalStateException("перевод в статус DELIVERED_PHOTOS с неустановленным report id");
        }
        reportStatus = 130;
    }

    @Override
    public boolean isDeliveredBody() {
        // Both the stored status and a positive server id are needed; status 120 with id 0 still
        // reads as not delivered.
        return reportStatus == 120 && id > 0;
    }

    @Override
    public boolean isDeliveredPhotos() {
        return reportStatus == 130 && id > 0;
    }

    @Override
    public boolean isDraft() {
        // Statuses 10, 13, 20 and 23 count as drafts; 100 and the stored 120, 130 and 200 do not.
        return getStatus() < 100;
    }

    @Override
    public boolean isSending() {

        // True for a stored 120 or a stored 100; getStatus computes 100 without storing it, so
        // this sees 100 only if setDatabaseStatus stored it.
        return reportStatus == 120 || reportStatus == 100;
    }

    @Override
    public void setSentError(String error) {
        // Marks the report as failed to send; the error text stays readable through getSentError
        // until another status replaces 200.
        reportStatus = 200;
        sentError = error;
    }

    public boolean isReadOnly(Location location) {
        // With no current location the report is treated as read-only.
        if (location == null)
            return true;
        Location reportLocation = new Location("");
        reportLocation.setLatitude(getLatitude());
        reportLocation.setLongitude(getLongitude());
        // Distance in metres from the report's stored coordinates to the given location, compared
        // with the user's nearby radius; e.g. a radius of 200 and a distance of 350 gives
        // read-only, while a distance of 150 does not.
        boolean isFarAway = reportLocation.distanceTo(location) > UserOptions.getInstance().getNearbyRaduisInMeters();
        return isFarAway;
    }

    @Override
    public void setDatabaseStatus(int status) {
        this.reportStatus = status;
    }

    @Override
    public String getSentError() {
        if (reportStatus != 200)
            return null;
        return sentError;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public boolean isSentWithError() {
        return reportStatus == 200;
    }

    @Override
    public boolean isValid() {
        // Any exception from the subclass's validateModel becomes false, so callers get a yes/no
        // answer instead of a throw.
        try {
            validateModel();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    private void logEvent(String event) {
        // Appends the trade point description so each log line names the store involved.
        Logger.info(getClass(), event + printTradePointInfo());
    }

    public Task getTask() {
        return task;
    }

    public void setTask(Task task) {
        this.task = task;
    }

    @Override
    public List<String> getSpoofingResult() {
        return spoofingResult;
    }

    private boolean isOptional;

    public boolean isOptional() {
        return isOptional;
    }

    @Override
    public void setSpoofingResult(List<String> spoofingResult) {
        this.spoofingResult = spoofingResult;
    }

    // Возвращает true, если созданный отчет был поставлен на паузу
    @Override
    public boolean isPaused() {
        // Each getStatus call recomputes the status; 20 and 23 (one or several visits, not dirty)
        // count as paused, while 13 does not.
        return getStatus() >= 20 && getStatus() <= 23;
    }

    //выставляет паузу в отчете, останавливая время, проведенное в магазине
    @Override
    public void userPause() {
        // Analytics receives true for a user pause and false for an automatic one; both methods
        // then stop the visit timer and call reset, which in subclasses also clears their content.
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

    public void setGoals(List<OrderTasksAnswer> goals) {
        this.goals = goals;
    }

    public List<OrderTasksAnswer> getGoals() {
        return goals;
    }

    /**
     * id пользователя, сделавшего чекин
     */
    @Override
    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public long getUserId() {
        return userId;
    }

    @Override
    public String printTradePointInfo() {
        // Locale.US keeps the formatting of the id independent of the device locale; toString and
        // logEvent reuse this text.
        return String.format(Locale.US, "[trade point id: %d, externalId: %s, name: %s, address: %s]", getTradePointId(), getExternalId(), getName(), getAddress());
    }

    private int planItemId;

    @Override
    public boolean isPlanned() {
        // The constructor only ever stores 0 or 1, but a Parcel can carry any int; any positive
        // value counts as planned.
        return planItemId > 0;
    }

    @Override
    public List<PlanogramImage> getPlanogramImages() {
        return planogramImages;
    }

    @Override
    public void setPlanogramImages(List<PlanogramImage> planogramImages) {
        this.planogramImages = planogramImages;
    }

    @Override
    public abstract String getType();

    /**
     * Defaults for reports without an entrance photo: none is present, none is returned and the
     * setters below do nothing.
     */
    @Override
    public boolean hasEntrancePhoto() {
        return false;
    }

    @Override
    public String getEntrancePhoto() {
        return null;
    }

    @Override
    public void setEntrancePhoto(String filePath) {

    }

    @Override
    public void resetEntrancePhoto() {

    }

    @Override
    public abstract int getPhotoCount();
    @Override
    public abstract boolean isDirty();

    @Override
    public String toString() {
        return printTradePointInfo();
    }

    @Override
    public List<Questionary> getQuestionaries() {
        // Legacy reports keep no questionaries, so every call throws.
        throw new IllegalStateException("should not be here");
    }

    @Override
    public IQuestionarySpentTime getQuestionarySpentTime() {
        // No spent-time tracking: the getter returns null and the setter ignores its argument.
        return null;
    }

    @Override
    public void setQuestionarySpentTime(IQuestionarySpentTime questionarySpentTime) {

    }

    /**
     * Starting online and the lite-checkin flag are the same state; addCommonJsonInfo sends its
     * negation as offline_mode.
     */
    @Override
    public void setStartedOnline() {
        setLiteCheckinNotified();
    }

    @Override
    public boolean isStartedOnline() {
        return isLiteCheckinNotified();
    }
}
