/*
 * Server answer holding a custom report schema, planogram images and a list of task schemas, of
 * which callers get only the first.
 */
package ru.telledex.android.models.customreport.json;

import java.util.ArrayList;
import java.util.List;

import ru.telledex.android.models.PlanogramImage;
import ru.telledex.android.models.json.DefaultMstAnswer;

public class CustomReportAnswerJson extends DefaultMstAnswer {
    private ArrayList<PlanogramImage> planogramImages;
    private SchemaJson customReport;
    private List<TaskSchemaJson> tasks;

    public SchemaJson getCustomReport() {
        return customReport;
    }

    public ArrayList<PlanogramImage> getPlanogramImages() {
        return planogramImages;
    }

    /**
     * Returns null when the tasks list is absent or empty; otherwise only element 0, so three
     * tasks yield just the first.
     */
    public TaskSchemaJson getTaskScheme() {
        if (tasks == null || tasks.isEmpty()) return null;
        else return tasks.get(0);
    }
}
