/*
 * Builds a visit for one target in the background: creates it for the last cached session, fills
 * it from cached data for the given visit info, may add a photo-report questionary, then sorts its
 * questionaries. A composition failure signalled by IllegalStateException is logged and yields
 * null, so callers must handle a null visit.
 */
package ru.telledex.android.tasks;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import ru.telledex.android.R;
import ru.telledex.android.database.Repository;
import ru.telledex.android.helpers.ConfigProvider;
import ru.telledex.android.helpers.IVisitConfig;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.models.ITarget;
import ru.telledex.android.models.VisitInfo;
import ru.telledex.android.models.baseReport.IVisit;
import ru.telledex.android.models.baseReport.Questionary;
import ru.telledex.android.models.baseReport.Visit;
import ru.telledex.android.models.baseReport.VisitUtils;
import ru.telledex.android.models.json.Session;
import ru.telledex.android.providers.auth.Authorization;

public class VisitLoader extends AsyncTaskLoader<IVisit> {
    private final ITarget target;
    private final VisitInfo visitInfo;

    public VisitLoader(Context context, ITarget target, VisitInfo visitInfo){
        super(context);
        this.target = target;
        this.visitInfo = visitInfo;
    }

    @Override
    public IVisit loadInBackground() {
        Session session = Authorization.getLastCachedSession();
        // Requires a cached session; the visit is bound to that session's id.
        IVisit visit = new Visit(target, session.getId());

        try {
            VisitUtils.composeVisitFromCache(new Repository(), visit, visitInfo);
        } catch (IllegalStateException e) {
            Logger.error(VisitLoader.class, e.getMessage());
            return null;
        }

        //Добавление виртуального вопроса для фото отчета, если анкет нет или он разрешен в конфиге
        IVisitConfig visitConfig = ConfigProvider.provideVisitConfig();
        // Added when the visit info lists no questionaries or the config allows photo reports; the
        // flag passed is the inverse of the required setting, so required=true passes false.
        if (visitInfo.getQuestionaryInfoList().isEmpty() || visitConfig.isPhotoReportAllowed()) {
            visit.addQuestionary(Questionary.FACTORY.createDefault(
                    getContext().getString(R.string.photo_report),
                    !visitConfig.isIsPhotoReportRequired()));

        }

        // Sorting runs last so the added photo report is ordered with the rest.
        VisitUtils.sortQuestionariesForVisit(visit);
        return visit;
    }
}
