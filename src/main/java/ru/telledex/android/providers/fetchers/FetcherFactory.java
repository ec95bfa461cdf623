/*
 * Maps each client operation to one request object, hands it to the network provider given at
 * construction and returns the response text. Authentication calls go through fetchOrThrow with an
 * explicit session argument, which is null except on logout, and wrap SessionExpiredException and
 * InvalidTokenException in IOException. The refresh call is the exception: it lets
 * InvalidTokenException through as its own type. All other calls use fetch, whose
 * SessionCreateException reaches the caller unchanged. A few calls choose a request variant from
 * their inputs: the app flavor for hotline creation, and a -1 sentinel for the KPI filters.
 */
package ru.telledex.android.providers.fetchers;

import android.support.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

import org.joda.time.DateTime;

import ru.telledex.android.interfaces.IFetcherFactory;
import ru.telledex.android.interfaces.IFlavor;
import ru.telledex.android.interfaces.INetworkProvider;
import ru.telledex.android.models.baseReport.IVisit;
import ru.telledex.android.models.json.Feedback;
import ru.telledex.android.models.json.Session;
import ru.telledex.android.models.json.events.EventContent;
import ru.telledex.android.models.report.BaseReportPhoto;
import ru.telledex.android.providers.ProgressListener;
import ru.telledex.android.providers.SessionExpiredException;
import ru.telledex.android.providers.auth.errors.InvalidTokenException;
import ru.telledex.android.providers.auth.errors.SessionCreateException;
import ru.telledex.android.providers.kpi.KpiMode;

public class FetcherFactory implements IFetcherFactory {
    /**
     * The only state in the factory. Every method delegates to it, so the factory keeps no
     * per-request data.
     */
    private INetworkProvider provider;

    /**
     * Package-private, so instances are created only from within this package.
     */
    FetcherFactory(@NonNull INetworkProvider provider) {
        this.provider = provider;
    }

    @Override
    public String login(String login,
                        String password,
                        String clientId,
                        String clientSecret,
                        String clientType) throws IOException {
        try {
            // Passes null for the session, as do the other unauthenticated calls; only logout
            // passes one. Token errors are wrapped, so this method declares IOException alone.
            return provider.fetchOrThrow(new SessionLoginFetcher(login, password, clientId, clientSecret, clientType), null);
        }
        catch (SessionExpiredException | InvalidTokenException e) {
            throw new IOException(e);
        }
    }

    @Override
    public String refreshAccessToken(String refreshToken,
                                     String clientId,
                                     String clientSecret,
                                     String clientType) throws IOException, InvalidTokenException {
        try {
            // Unlike the other auth calls, InvalidTokenException is not wrapped and reaches the
            // caller as declared. Only SessionExpiredException becomes an IOException.
            return provider.fetchOrThrow(new RefreshSessionFetcher(refreshToken, clientId, clientSecret, clientType), null);
        }
        catch (SessionExpiredException e) {
            throw new IOException(e);
        }
    }

    @Override
    public String logout(String refreshToken,
                         String clientId,
                         String clientSecret,
                         @NonNull Session session) throws IOException {
        try {
            // The revoke reply is discarded and null is always returned. A failure is reported
            // only through the IOException.
            provider.fetchOrThrow(new RevokeSessionFetcher(refreshToken, clientId, clientSecret), session);
            return null;
        }
        catch (SessionExpiredException | InvalidTokenException e) {
            throw new IOException(e);
        }
    }

    @Override
    public String resetPassword(String login) throws IOException {
        try {
            // Needs only the login; the reply text is returned as is.
            return provider.fetchOrThrow(new SessionPasswordResetFetcher(login), null);
        }
        catch (SessionExpiredException | InvalidTokenException e) {
            throw new IOException(e);
        }
    }

    @Override
    public String loginWith2Factor(String login,
                                   String password,
                                   String secondFactor,
                                   String clientId,
                                   String clientSecret,
                                   String clientType) throws IOException {
        try {
            // The argument order differs from this method's own: the request takes clientType
            // before clientId and clientSecret.
            return provider.fetchOrThrow(new TwoFactorAuthFetcher(login, password, secondFactor, clientType, clientId, clientSecret), null);
        }
        catch (SessionExpiredException | InvalidTokenException e) {
            throw new IOException(e);
        }
    }

    @Override
    public String requestSecondFactor(String login,
                                      String password,
                                      String clientId,
                                      String clientSecret,
                                      String clientType) throws IOException {
        // Identical to login: the same password request is sent and its reply is returned
        // unchanged.
        return login(login, password, clientId, clientSecret, clientType);
    }

    @Override
    public void userAgreement(String tk) throws IOException, SessionCreateException {
        // The reply text of the agreement request is dropped; only exceptions reach the caller.
        provider.fetch(new UserAgreementFetcher(tk));
    }

    @Override
    public String suspiciousApps() throws IOException, SessionCreateException {
        return provider.fetch(new SuspiciousAppsFetcher());
    }

    @Override
    public String encryptionKey(long secretKeyVersion) throws IOException, SessionCreateException {
        // The key version is passed unchanged into the key request's query string.
        return provider.fetch(new EncryptKeyFetcher(secretKeyVersion));
    }

    @Override
    public String nearby(double latitude, double longitude) throws IOException, SessionCreateException {
        // Coordinates are passed as doubles, in latitude then longitude order.
        return provider.fetch(new NearbyLocationsFetcher(latitude,longitude));
    }

    @Override
    public String wall(long locationId, int offset) throws IOException, SessionCreateException {
        return provider.fetch(new WallFetcher(locationId, offset));
    }

    @Override
    public String getVisitPlan() throws IOException, SessionCreateException {
        return provider.fetch(new VisitPlanFetcher());
    }

    @Override
    public String hotlineCreateEvent(EventContent content, IFlavor flavor) throws IOException, SessionCreateException {
        NetworkPost networkPost;
        // The merch flavor posts a location problem form. Every other flavor posts an order form,
        // which is the same request hotlineTaskEvent always sends.
        if (flavor.isMerchFlavor()) {
            networkPost = new HotlineProblemFetcher(content);
        } else {
            networkPost = new HotlineTaskFetcher(content);
        }
        return provider.fetch(networkPost);
    }

    @Override
    public String hotlineAnswerEvent(EventContent content) throws IOException, SessionCreateException {
        // Sent as a PUT to either the order or the report matching the event type carried in
        // content.
        return provider.fetch(new HotlineTaskAnswerFetcher(content));
    }

    @Override
    public String hotlineTaskEvent(EventContent content) throws IOException, SessionCreateException {
        // Always the order form, whatever the app flavor.
        return provider.fetch(new HotlineTaskFetcher(content));
    }

    @Override
    public String hotlineEvents(@NonNull String externalId, long anchorIdx, int offset, int count) throws IOException, SessionCreateException {
        // Parameters go straight to the paged events request; a non-positive anchorIdx leaves the
        // anchor out of the query.
        return provider.fetch(new EventsFetcher(externalId, anchorIdx, offset, count));
    }

    @Override
    public String schema(long schemaId) throws IOException, SessionCreateException {
        return provider.fetch(new SchemaFetcher(schemaId));
    }

    @Override
    public String sendStartVisit(IVisit visit) throws IOException, SessionCreateException {
        return provider.fetch(new VisitStartFetcher(visit));
    }

    @Override
    public String sendReportPhoto(BaseReportPhoto photo) throws IOException, SessionCreateException {
        return provider.fetch(new ReportPhotoFetcher(photo));
    }

    @Override
    public String sendVisit(IVisit visit) throws IOException, SessionCreateException {
        return provider.fetch(new VisitSendFetcher(visit));
    }

    @Override
    public String updateVisit(IVisit visit) throws IOException, SessionCreateException {
        return provider.fetch(new VisitUpdateFetcher(visit));
    }

    @Override
    public String questionaries(@NonNull Collection<Integer> questionaryIds) throws IOException, SessionCreateException {
        // Questionary, plan template and planogram ids are Integer collections, while locations
        // and report answers take Long ids.
        return provider.fetch(new QuestionaryFetcher(questionaryIds));
    }

    @Override
    public String planValues(@NonNull Collection<Integer> planTemplateIds) throws IOException, SessionCreateException {
        return provider.fetch(new PlanTemplatesFetcher(planTemplateIds));
    }

    @Override
    public String planogramImages(@NonNull Collection<Integer> planogramIds) throws IOException, SessionCreateException {
        return provider.fetch(new PlanogramFetcher(planogramIds));
    }

    @Override
    public String locations(@NonNull Collection<Long> tradePointIds) throws IOException, SessionCreateException {
        return provider.fetch(new LocationsFetcher(tradePointIds));
    }

    @Override
    public String reportAnswers(@NonNull Collection<Long> reportIds) throws IOException, SessionCreateException {
        return provider.fetch(new ReportAnswersFetcher(reportIds));
    }

    @Override
    public String kpiContent(long userId) throws IOException, SessionCreateException {
        KpiContentTypeFetcher kpiContentTypeFetcher;

        // -1 means no user filter, so the no-argument request is used.
        if (userId == -1) {
            kpiContentTypeFetcher = new KpiContentTypeFetcher();
        } else {
            kpiContentTypeFetcher = new KpiContentTypeFetcher(userId);
        }

        return provider.fetch(kpiContentTypeFetcher);
    }

    @Override
    public String kpiTemplates(long businessId) throws IOException, SessionCreateException {
        KpiTemplatesFetcher kpiTemplatesFetcher;

        // -1 means no business filter, so all templates are requested.
        if (businessId == -1L) {
            kpiTemplatesFetcher = new KpiTemplatesFetcher();
        } else {
            kpiTemplatesFetcher = new KpiTemplatesFetcher(businessId);
        }

        return provider.fetch(kpiTemplatesFetcher);
    }

    /**
     * если передаем -1 в параметр userId, то загружаем все торговые точки плана,
     * иначе загружаем торговые точки для указанного сотрудника
     */
    @Override
    public String kpiTradePoints(long templateId, long userId) throws IOException, SessionCreateException {
        KpiTradePointListFetcher kpiTradePointListFetcher;

        // The plan template id is always part of the request; only the user filter depends on the
        // -1 sentinel.
        if (userId == -1) {
            kpiTradePointListFetcher = new KpiTradePointListFetcher(templateId);
        } else {
            kpiTradePointListFetcher = new KpiTradePointListFetcher(templateId, userId);
        }

        return provider.fetch(kpiTradePointListFetcher);
    }

    @Override
    public String kpiUsers(long templateId, long userId) throws IOException, SessionCreateException {
        KpiUserListFetcher kpiUserListFetcher;

        // -1 means no user filter, so all users of the plan are requested.
        if (userId == -1) {
            kpiUserListFetcher = new KpiUserListFetcher(templateId);
        } else {
            kpiUserListFetcher = new KpiUserListFetcher(templateId, userId);
        }
        return provider.fetch(kpiUserListFetcher);
    }

    @Override
    public String kpiDayByTradePoint(long kpiTemplateId, String externalId, DateTime startDate, DateTime endDate) throws IOException, SessionCreateException {
        // Day and month queries share one request class and differ only in the KpiMode passed. The
        // date bounds and external id are forwarded unchanged.
        return provider.fetch(new KpiTradePointFetcher(kpiTemplateId, externalId, startDate, endDate, KpiMode.DAY));
    }

    @Override
    public String kpiMonthByTradePoint(long kpiTemplateId, String externalId, DateTime startDate, DateTime endDate) throws IOException, SessionCreateException {
        return provider.fetch(new KpiTradePointFetcher(kpiTemplateId, externalId, startDate, endDate, KpiMode.MONTH));
    }

    @Override
    public String businessList() throws IOException, SessionCreateException {
        return provider.fetch(new BusinessListFetcher());
    }

    @Override
    public String managementStatistics(long userId, String regionCode, boolean merch) throws IOException, SessionCreateException {
        // The merch flag is forwarded to the statistics request as given, independent of any
        // IFlavor.
        return provider.fetch(new StatisticsFetcher(userId, regionCode, merch));
    }

    @Override
    public String tradePointsVerions() throws IOException, SessionCreateException {
        // Reads location versions through a parameterless GET with a fixed path.
        return provider.fetch(new HierarchyVersionFetcher());
    }

    @Override
    public String downloadTradePoints(int teamId) throws IOException, SessionCreateException {
        // teamId is an int here, unlike the long ids used by other calls in this class.
        return provider.fetch(new TradePointsDbFetcher(teamId));
    }

    @Override
    public String sendFeedback(File feedbackFile, Feedback feedback, long secretKeyVersion, ProgressListener progressListener) throws IOException, SessionCreateException {
        // The progress listener is handed through to the multipart file part, so it is notified as
        // the zip file is written to the request.
        return provider.fetch(new FeedbackFetcher(feedbackFile, feedback, secretKeyVersion, progressListener));
    }
}
