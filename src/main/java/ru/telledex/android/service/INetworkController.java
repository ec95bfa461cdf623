/*
 * Contract for loading the visit plan and the visit info for one target, caching related data
 * through the given repository and fetcher factory. NetworkController implements it, and
 * CachingNetworkController wraps an implementation.
 */
package ru.telledex.android.service;

import java.io.IOException;

import ru.telledex.android.database.IRepository;
import ru.telledex.android.interfaces.IFetcherFactory;
import ru.telledex.android.models.ITarget;
import ru.telledex.android.models.VisitInfo;
import ru.telledex.android.providers.auth.errors.SessionCreateException;

public interface INetworkController {
    boolean getPlanned(IRepository repository, IFetcherFactory fetcherFactory) throws IOException, SessionCreateException;

    VisitInfo getVisitInfo(ITarget task, IRepository repository, IFetcherFactory fetcherFactory) throws IOException, SessionCreateException;
}
