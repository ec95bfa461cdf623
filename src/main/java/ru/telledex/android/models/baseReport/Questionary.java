/*
 * Holds one questionnaire of a report: its schema metadata, the screens of custom questions with
 * their answers and photo paths, and the saved position of the screen and question being shown.
 * New instances come from the FACTORY object or from a Parcel, since both constructors are
 * private. Readiness and draft status are worked out on each call by a QuestionaryValidator over
 * the current answers. resetReport clears answers, deletes photo files and rewinds the position,
 * while savePhotos writes one database row per photo path. The object travels between Android
 * components as a Parcelable, and writeToParcel and the Parcel constructor must share one field
 * order.
 */
package ru.telledex.android.models.baseReport;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.telledex.android.database.ReportPhotoDataBase;
import ru.telledex.android.helpers.FileUtils;
import ru.telledex.android.helpers.textwatchers.QuestionaryValidator;
import ru.telledex.android.models.customreport.CustomQuestion;
import ru.telledex.android.models.customreport.CustomScreen;
import ru.telledex.android.models.report.BaseReportPhoto;

public class Questionary implements Parcelable {
    private int version = 20170131;
    private List<CustomScreen> screens = new ArrayList<>();
    private int schemaId;
    private boolean isOptional;
    private String schemaName;
    private String validityStart;
    private String validityEnd;
    private String type;
    private String reportAnswersDate;
    private String reportRoute;
    private long auditedReportId;
    private QuestionaryUiState uiState = new QuestionaryUiState();

    /**
     * Single shared factory, and the only public way to build a new instance apart from the Parcel
     * CREATOR.
     */
    public static final QuestionaryFactory FACTORY = new QuestionaryFactory() {
        @Override
        public Questionary createDefault(String schemaName, boolean isOptional) {
            // The default questionnaire gets schema id 3 and no validity, date, route or audited
            // report. It then receives one screen with a single optional yes/no question that
            // requires a photo.
            Questionary questionary = new Questionary(schemaName, isOptional, 3, null, null, null, null, 0);
            questionary.type = "CUSTOM_REPORT_PHOTO";
            CustomScreen defaultPhotoScreen = new CustomScreen("");
            CustomQuestion customQuestion = new CustomQuestion(0, "", "yesno");
            customQuestion.setOptional(true);
            customQuestion.setPhotoRequired(true);
            defaultPhotoScreen.setQuestions(Collections.singletonList(customQuestion));
            questionary.screens.add(defaultPhotoScreen);
            return questionary;
        }

        @Override
        public Questionary createRegular(String schemaName, int schemaId, boolean isOptional, String validityStart, String validityEnd, String reportAnswersDate, String reportRoute, long auditedReportId, String type) {
            // Unlike createDefault, this leaves the screens list empty; the caller fills it
            // through setScreens or getScreens.
            Questionary questionary = new Questionary(schemaName, isOptional, schemaId, validityStart, validityEnd, reportAnswersDate, reportRoute, auditedReportId);
            questionary.type = type;
            return questionary;
        }
    };

    private Questionary(String schemaName, boolean isOptional, int schemaId, String validityStart, String validityEnd, String reportAnswersDate, String reportRoute, long auditedReportId) {
        this.schemaName = schemaName;
        this.schemaId = schemaId;
        this.isOptional = isOptional;
        this.validityStart = validityStart;
        this.validityEnd = validityEnd;
        this.reportAnswersDate = reportAnswersDate;
        this.reportRoute = reportRoute;
        this.auditedReportId = auditedReportId;
    }

    /**
     * A null list, for example one passed to setScreens, is replaced here so callers can iterate
     * and add without null checks. The returned list is the live field, so changes to it change
     * this questionary.
     */
    public List<CustomScreen> getScreens() {
        if (screens == null) {
            screens = new ArrayList<>();
        }
        return screens;
    }

    public void setScreens(List<CustomScreen> screens) {
        this.screens = screens;
    }

    /**
     * Ready means the validator finds no problem. validateReportOrThrow signals failure with
     * IllegalArgumentException, which maps to false; any other exception type reaches the caller.
     */
    public boolean isReady() {
        try {
            new QuestionaryValidator().validateReportOrThrow(this);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * A questionary counts as a draft as soon as the validator sees any answer, so a fully
     * answered one is both ready and a draft.
     */
    public boolean isDraft() {
        return new QuestionaryValidator().hasAnyAnswer(this);
    }

    public String getValidityEnd() {
        return validityEnd;
    }

    public String getName() {
        return schemaName;
    }

    /**
     * The stored type "task_type" is reported as "custom_report"; every other value is returned
     * unchanged.
     */
    public String getType() {
        return type.equals("task_type") ? "custom_report" : type;
    }

    /**
     * Each question loses its photo files, its photo paths and its value, then the UI position
     * goes back to the first screen and question.
     */
    public void resetReport() {
        for (CustomScreen customScreen : getScreens()) {
            for (CustomQuestion customQuestion : customScreen.getQuestions()) {
                clearQuestion(customQuestion);
            }
        }
        uiState.screen = 0;
        uiState.question = 0;
    }

    /**
     * Files are deleted before the list is cleared, because once the paths are gone the files can
     * no longer be found.
     */
    private void clearQuestion(CustomQuestion customQuestion) {
        for (String photoPath : customQuestion.getPhotoList()) {
            FileUtils.deleteFile(photoPath);
        }
        customQuestion.getPhotoList().clear();
        customQuestion.setValue("");
    }

    public int getSchemaId() {
        return schemaId;
    }

    public boolean isOptional() {
        return isOptional;
    }

    /**
     * Counts every entry of every photo list, null entries included. With two questions holding 2
     * and 1 paths, the result is 3.
     */
    public int getPhotoCount() {
        int result = 0;
        for (CustomScreen customScreen : getScreens()) {
            for (CustomQuestion customQuestion : customScreen.getQuestions()) {
                result += customQuestion.getPhotoList().size();
            }
        }
        return result;
    }

    /**
     * Writes one photo row per non-null path, keyed by the given report info id, this schemaId and
     * the question's id. Null paths are skipped here, although getPhotoCount counts them.
     */
    void savePhotos(int reportInfoId) {
        for (CustomScreen customScreen : getScreens()) {
            for (CustomQuestion customQuestion : customScreen.getQuestions()) {
                for (String photoPath : customQuestion.getPhotoList()) {
                    if (photoPath != null) {
                        ReportPhotoDataBase.addPhoto(new BaseReportPhoto(reportInfoId, schemaId, customQuestion.getId(), photoPath, null));
                    }
                }
            }
        }
    }

    /**
     * Returns null only when the list is null; an index outside the list throws from List.get.
     */
    public CustomScreen getScreen(int index) {
        return screens == null ? null : screens.get(index);
    }

    /**
     * A Parcel can yield a null uiState, so it is recreated here on first use.
     */
    public QuestionaryUiState getUiState() {
        if (uiState == null) {
            uiState = new QuestionaryUiState();
        }
        return uiState;
    }

    public void setOptional(boolean optional) {
        isOptional = optional;
    }

    public String getReportRoute() {
        return reportRoute;
    }

    public String getReportAnswersDate() {
        return reportAnswersDate;
    }

    public long getAuditedReportId() {
        return auditedReportId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read these fields back in exactly this order and with
        // matching types. Reordering either side corrupts every field read after the change.
        dest.writeInt(this.schemaId);
        dest.writeByte(this.isOptional ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.screens);
        dest.writeString(this.schemaName);
        dest.writeString(this.validityStart);
        dest.writeString(this.validityEnd);
        dest.writeString(this.type);
        dest.writeString(this.reportAnswersDate);
        dest.writeString(this.reportRoute);
        dest.writeLong(this.auditedReportId);
        dest.writeParcelable(this.uiState, flags);
    }

    private Questionary(Parcel in) {
        this.schemaId = in.readInt();
        this.isOptional = in.readByte() != 0;
        this.screens = in.createTypedArrayList(CustomScreen.CREATOR);
        this.schemaName = in.readString();
        this.validityStart = in.readString();
        this.validityEnd = in.readString();
        this.type = in.readString();
        this.reportAnswersDate = in.readString();
        this.reportRoute = in.readString();
        this.auditedReportId = in.readLong();
        this.uiState = in.readParcelable(QuestionaryUiState.class.getClassLoader());
    }

    /**
     * Required by the Parcelable contract; createFromParcel delegates to the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<Questionary> CREATOR = new Parcelable.Creator<Questionary>() {
        public Questionary createFromParcel(Parcel source) {
            return new Questionary(source);
        }

        public Questionary[] newArray(int size) {
            return new Questionary[size];
        }
    };
}
