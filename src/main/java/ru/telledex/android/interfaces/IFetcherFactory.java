/*
 * Declares the app's network calls, most of them returning a String. The login, second-factor and
 * logout calls declare only IOException. Token refresh adds SessionCreateException and
 * InvalidTokenException, and resetPassword adds SessionExpiredException. Every other call declares
 * IOException and SessionCreateException, so callers must handle both.
 */
package ru.telledex.android.interfaces;

import android.support.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

import org.joda.time.DateTime;

import ru.telledex.android.models.baseReport.IVisit;
import ru.telledex.android.models.json.Feedback;
import ru.telledex.android.models.json.Session;
import ru.telledex.android.models.json.events.EventContent;
import ru.telledex.android.models.report.BaseReportPhoto;
import ru.telledex.android.providers.ProgressListener;
import ru.telledex.android.providers.SessionExpiredException;
import ru.telledex.android.providers.auth.errors.InvalidTokenException;
import ru.telledex.android.providers.auth.errors.SessionCreateException;

public interface IFetcherFactory {
    /**
     * Login variants take the same client id, secret and type; loginWith2Factor adds the second
     * factor from requestSecondFactor.
     */
    String login(String username, String password, String clientId, String clientSecret, String clientType) throws IOException;
    String loginWith2Factor(String username, String password, String secondFactor, String clientId, String clientSecret, String clientType) throws IOException;
    String requestSecondFactor(String username, String password, String clientId, String clientSecret, String clientType) throws IOException;
    /**
     * The only call declaring InvalidTokenException, which callers must catch in addition to
     * session-creation and I/O errors.
     */
    String refreshAccessToken(String refreshToken, String clientId, String clientSecret, String clientType) throws IOException, SessionCreateException, InvalidTokenException;
    /**
     * Takes only an email and declares SessionExpiredException rather than SessionCreateException.
     */
    String resetPassword(String email) throws IOException, SessionExpiredException;
    String businessList() throws IOException, SessionCreateException;
    /**
     * sendVisit, sendStartVisit and updateVisit all take the same IVisit type.
     */
    String sendVisit(IVisit visit) throws IOException, SessionCreateException;
    String sendStartVisit(IVisit visit) throws IOException, SessionCreateException;
    String updateVisit(IVisit visit) throws IOException, SessionCreateException;
    String sendReportPhoto(BaseReportPhoto photo) throws IOException, SessionCreateException;
    /**
     * The only call with no result. Success is signalled by returning without an exception.
     */
    void userAgreement(String agreementVersion) throws IOException, SessionCreateException;
    String getVisitPlan() throws IOException,SessionCreateException;
    /**
     * Collection arguments are the ids of the items to fetch, each sent as an "ids[]" query
     * parameter.
     */
    String locations(Collection<Long> tradePointIds) throws IOException, SessionCreateException;
    /**
     * Planogram, plan template and schema ids are Integer, while trade point and report ids are
     * Long, so callers must pass the matching boxed type.
     */
    String planogramImages(Collection<Integer> planogramIds) throws IOException, SessionCreateException;
    String reportAnswers(Collection<Long> reportIds) throws IOException, SessionCreateException;
    String planValues(Collection<Integer> planTemplateIds) throws IOException, SessionCreateException;
    String questionaries(Collection<Integer> schemaIds) throws IOException, SessionCreateException;
    /**
     * kpiTradePoints and kpiUsers take the same template id and user id pair.
     */
    String kpiTradePoints(long templateId, long userId) throws IOException, SessionCreateException;
    String tradePointsVerions() throws IOException, SessionCreateException;
    String downloadTradePoints(int teamId) throws IOException, SessionCreateException;
    String kpiContent(long userId) throws IOException, SessionCreateException;
    String kpiUsers(long templateId, long userId) throws IOException, SessionCreateException;
    String kpiTemplates(long businessId) throws IOException, SessionCreateException;
    /**
     * Besides the file and its Feedback, this call takes a secret key version and a
     * ProgressListener.
     */
    String sendFeedback(File feedbackFile, Feedback feedback, long secretKeyVersion, ProgressListener progressListener) throws IOException, SessionCreateException;
    /**
     * The merch flag selects the merch statistics endpoint; the user id and region code filter the
     * request when set.
     */
    String managementStatistics(long userId, String regionCode, boolean merch) throws IOException, SessionCreateException;
    String suspiciousApps() throws IOException, SessionCreateException;
    /**
     * The only call taking an IFlavor alongside its EventContent.
     */
    String hotlineCreateEvent(EventContent eventContent, IFlavor flavor) throws IOException, SessionCreateException;
    String hotlineEvents(String externalId, long anchorIdx, int offset, int count) throws IOException, SessionCreateException;
    String hotlineTaskEvent(EventContent eventContent) throws IOException, SessionCreateException;
    String hotlineAnswerEvent(EventContent eventContent) throws IOException, SessionCreateException;
    /**
     * The month and day variants share one parameter list: template id, external id and a DateTime
     * start and end.
     */
    String kpiMonthByTradePoint(long kpiTemplateId,String externalId,DateTime startDate,DateTime endDate) throws IOException, SessionCreateException;
    String kpiDayByTradePoint(long kpiTemplateId, String externalId, DateTime startDate, DateTime endDate) throws IOException, SessionCreateException;
    String nearby(double latitude, double longitude) throws IOException, SessionCreateException;

    /**
     * Fetches one schema (check-in type) by its id.
     */
    String schema(long schemaId) throws IOException, SessionCreateException;

    String encryptionKey(long keyVersion) throws IOException, SessionCreateException;

    /**
     * Takes a location id and an offset.
     */
    String wall(long locationId, int offset) throws IOException, SessionCreateException;

    /**
     * Unlike login, this takes no client type but needs the current Session, which must not be
     * null.
     */
    String logout(String refreshToken, String clientId, String clientSecret, @NonNull Session session) throws IOException;
}
