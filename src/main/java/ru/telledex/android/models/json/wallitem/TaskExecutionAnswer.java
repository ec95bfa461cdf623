/*
 * Response for a task execution: maps the JSON keys performer, answer, event_status and
 * answer_time onto executor, executorText, taskStatus and a Joda DateTime, exposed through
 * getters.
 */
package ru.telledex.android.models.json.wallitem;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

import ru.telledex.android.models.json.DefaultMstAnswer;

public class TaskExecutionAnswer extends DefaultMstAnswer {

    @SerializedName("event_id")
    private int eventId;

    @SerializedName("performer")
    private String executor;

    @SerializedName("answer")
    private String executorText;

    @SerializedName("event_status")
    private String taskStatus;

    /**
     * Returned by getTime; the JSON key is answer_time.
     */
    @SerializedName("answer_time")
    private DateTime answer_time;

    public DateTime getTime() {
        return answer_time;
    }

    public String getExecutor() {
        return executor;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public String getExecutorText() {
        return executorText;
    }
}
