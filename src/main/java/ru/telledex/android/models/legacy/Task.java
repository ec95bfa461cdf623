/*
 * Extends a legacy custom report with validity start and end strings and reports the type
 * "task_type". create copies an existing report by parcelling it and reading it back through a
 * private constructor that takes the validity values as arguments. The public Parcel constructor
 * instead reads them after the base data, matching writeToParcel. The task and goal getters return
 * null, and the task, goal and entrance-photo setters ignore their input, so a task never holds a
 * nested task, goals or an entrance photo through these methods. isDirty and toJson both walk the
 * screens.
 */
package ru.telledex.android.models.legacy;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.telledex.android.helpers.DateHelper;
import ru.telledex.android.helpers.guava.Strings;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.models.customreport.CustomQuestion;
import ru.telledex.android.models.customreport.CustomScreen;
import ru.telledex.android.models.json.OrderTasksAnswer;

@Deprecated
public class Task extends CustomReport implements ITask {

    private final String validityStart;
    private final String validityEnd;

    /**
     * The source report's parcel holds only base fields, so the validity values come from the
     * arguments rather than being read from the parcel.
     */
    public static Task create(CustomReport customReport, String validityStart, String validityEnd){
        Parcel parcel = Parcel.obtain();
        customReport.writeToParcel(parcel, 0);
        // Rewinds so the constructor reads the report from its first field.
        parcel.setDataPosition(0);
        Task task = new Task(parcel, validityStart, validityEnd);
        task.setTask(null);
        parcel.recycle();
        return task;
    }

    private Task(Parcel in, String validityStart, String validityEnd) {
        super(in);
        this.validityStart = validityStart;
        this.validityEnd = validityEnd;
    }

    public Task(Parcel in) {
        super(in);
        // Read after the base fields, in the same order writeToParcel appends them.
        validityStart = in.readString();
        validityEnd = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(validityStart);
        dest.writeString(validityEnd);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Task getTask() {
        return null;
    }

    @Override
    public void setTask(Task task) {
    }

    @Override
    public List<OrderTasksAnswer> getGoals() {
        return null;
    }

    @Override
    public void setGoals(List<OrderTasksAnswer> goals) {
    }

    @Override
    public void setEntrancePhoto(String entrancePhotoPath) {
    }

    @Override
    public String getValidityStart() {
        return validityStart;
    }

    @Override
    public String getValidityEnd()  {
        return validityEnd;
    }

    @Override
    public String getType() {
        return "task_type";
    }

    @Override
    public boolean isDirty() {
        // Dirty as soon as any question on any screen has a non-empty value; otherwise only when
        // at least one photo is counted.
        for (CustomScreen screen : getScreens()) {
            // Проверяем на вопросы
            for (CustomQuestion question : screen.getQuestions())
                if (!Strings.isNullOrEmpty(question.getValue()))
                    return true;
        }
        return getPhotoCount() > 0;
    }

    /**
     * Builds the server payload from the visit start and finish dates, the schema id as task_id,
     * and each screen's JSON under its key. A repeated key replaces the earlier screen. On
     * JSONException the error is logged and null is returned.
     */
    @Override
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("started_at", DateHelper.getServerDate(getVisitTimeInfo().getStarted()));
            json.put("finished_at", DateHelper.getServerDate(getVisitTimeInfo().getFinished()));
            json.put("task_id", getSchemaId());

            JSONObject evaluations = new JSONObject();

            for (CustomScreen screen : getScreens()) {
                evaluations.put(screen.getKey(), screen.toJson());
            }

            return json.put("evaluations", evaluations);
        } catch (JSONException e) {
            Logger.exception(CustomReport.class, e);
        }
        return null;
    }

    /**
     * Used by Parcel to rebuild Task instances through the public Parcel constructor.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public Task createFromParcel(Parcel source) {
            return new Task(source);
        }

        @Override
        public Task[] newArray(int size) {
            return new Task[size];
        }
    };
}
