/*
 * Callbacks a report fragment gets from its host activity: the current visit, its questionaries
 * and target, and hooks to save, send or start a questionary.
 */
package ru.telledex.android.fragments.customreport;

import ru.telledex.android.models.ITarget;
import ru.telledex.android.models.baseReport.IVisit;
import ru.telledex.android.models.baseReport.Questionary;

public interface IVisitListener {
    IVisit getVisit();

    void setVisit(IVisit visit);

    Questionary getQuestionary(int type);

    void saveVisit();

    void sendToServer();

    void onStartQuestionary(int tag);

    ITarget getTarget();
}
