/*
 * Wraps an INetworkController so that visit info survives network trouble. A successful fetch is
 * written to VisitInfoDatabase, and a failed or empty one falls back to the repository's cached
 * copy. Plan loading passes straight through.
 */
package ru.telledex.android.service;

import java.io.IOException;

import ru.telledex.android.database.IRepository;
import ru.telledex.android.database.VisitInfoDatabase;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.interfaces.IFetcherFactory;
import ru.telledex.android.models.ITarget;
import ru.telledex.android.models.VisitInfo;
import ru.telledex.android.providers.auth.errors.SessionCreateException;

public class CachingNetworkController {
    private INetworkController controller;

    public CachingNetworkController(INetworkController controller) {
        this.controller = controller;
    }

    /**
     * Delegates unchanged; IOException and SessionCreateException reach the caller.
     */
    public boolean getPlanned(IRepository repository, IFetcherFactory fetcherFactory) throws IOException, SessionCreateException {
        return controller.getPlanned(repository, fetcherFactory);
    }

    public VisitInfo getVisitInfo(ITarget target, IRepository repository, IFetcherFactory fetcherFactory) throws IOException, SessionCreateException {
        VisitInfo info = null;
        // Only IOException is absorbed here; a SessionCreateException from the controller still
        // propagates.
        try {
            info = controller.getVisitInfo(target, repository, fetcherFactory);
        } catch (IOException e) {
            Logger.exception(this.getClass(), "не удалось загрузить данные о привязке опросников к точке", e);
        }
        // Fresh info replaces the cache entry keyed by trade point id and external id, with the
        // same version constant that NetworkController uses.
        if (info != null)
            VisitInfoDatabase.addInfo(target.getTradePointId(), target.getExternalId(), info, 20171226);
        else {
            // The result is null when nothing was cached either.
            info = repository.getVisitInfo(target.getTradePointId());
            Logger.info(this.getClass(), "наличие данных о привязке опросников в кеше: " + (info != null));
        }
        return info;
    }


}
