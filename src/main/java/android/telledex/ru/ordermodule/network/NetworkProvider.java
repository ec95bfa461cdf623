package android.telledex.ru.ordermodule.network;

import android.telledex.ru.ordermodule.OrderKit;
import android.telledex.ru.ordermodule.models.OrderSession;
import android.telledex.ru.ordermodule.utils.GuavaSubstitute;
import android.telledex.ru.ordermodule.utils.JsonParser;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public class NetworkProvider implements INetworkProvider {

    private OrderKit.OrderRepository mOrderRepository;
    private OrderKit.OrderLogger mLogger;

    public NetworkProvider(OrderKit.OrderRepository repository,
                           OrderKit.OrderLogger logger) {
        mOrderRepository = repository;
        mLogger = logger;
    }

    /**
     * Выполнить запрос от имени текущего пользователя. Репозиторий берет
     * данные для сессии, чтобы вызвать {@link INetworkFetcher#prepare(String, long)}.
     * Если сессия не активна, то репозиторий переоткрывает сессию и вызывает
     * {@link INetworkFetcher#prepare(String, long)}.
     * <p>
     * ВНИМАНИЕ! {@link #fetch(INetworkFetcher)} выполняет запрос в вызывающем потоке,
     * переноси вызов в отдельный поток вызовом
     * <pre>
     * {@code
     * new Thread(new Runnable() {
     *
     *      @Override
     *      public void run() {
     *          String result = fetch(getSkusFetcher);
     *      }
     *  });
     * }
     * </pre>
     *
     * @param fetcher реализация интерфейса {@link INetworkFetcher}, которая
     *                подготовит данные для запроса {@link INetworkFetcher#prepare(String, long)},
     *                обработает ответ сервера {@link INetworkFetcher#process(okhttp3.Response)},
     *                логирует {@link INetworkFetcher#logResult(OrderKit.OrderLogger, String)}.
     * @return ответ сервера
     * @throws IOException в случае проблем с сетью
     */
    public String fetch(INetworkFetcher fetcher) throws IOException, SessionExpiredException {

        // If token or company id is empty, the session is reopened once before the first request.
        // If the server then reports an expired session, the request is tried once more with a new
        // token.
        OrderSession session = mOrderRepository.getSession();

        long companyId = session.getBusinessId();
        String token = session.getAuthToken();

        try {
            // Нет данных для сессии
            if (GuavaSubstitute.isNullOrEmpty(token) || companyId == 0) {
                session = mOrderRepository.reopenSession();
                token = session.getAuthToken();
                companyId = session.getBusinessId();
            }

            return fetchOrThrow(fetcher, token, companyId);

        } catch (SessionExpiredException e) {

            mLogger.logError(NetworkProvider.class, "failed to fetch "
                    + fetcher.getClass().getSimpleName()
                    + ". Reason: " + e.getMessage());

            try {
                mLogger.logWarn(NetworkProvider.class, "try to reopen session and recall "
                        + fetcher.getClass().getSimpleName());
                // The retry gets a new token but keeps the company id read before the failure.
                return fetchOrThrow(fetcher, mOrderRepository.reopenSession().getAuthToken(), companyId);

            } catch (SessionExpiredException sessionExpiredException) {

                // This log line shows the message of the first failure, not of the retry.
                mLogger.logError(NetworkProvider.class, "failed to fetch "
                        + fetcher.getClass().getSimpleName()
                        + ". Reason: " + e.getMessage());
                throw new SessionExpiredException();

            } catch (IOException ioException) {

                // try to reopen session failed
                throw new IOException();
            }
        } catch (IOException e) {

            mLogger.logError(NetworkProvider.class, "failed to fetch "
                    + fetcher.getClass().getSimpleName()
                    + ". Reason: " + e.getMessage());
            // Network failures are logged and rethrown wrapped, with the original exception as the
            // cause.
            throw new IOException(e);
        }
    }

    public <T> T fetch(INetworkFetcher networkFetcher, Class<T> tClass) throws IOException, SessionExpiredException {
        // A session or network error stops this before any parsing starts.
        return fetch(fetch(networkFetcher), tClass);
    }

    public <T> T fetch(String value, Class<T> tClass) throws IOException {
        try {
            // A JSON syntax error becomes an IOException, so callers handle parsing and network
            // failures the same way.
            return JsonParser.getParser().fromJson(value, tClass);
        } catch (JsonSyntaxException e) {
            mLogger.logError(NetworkProvider.class, "failed to parse fetched data");
            throw new IOException();
        }
    }


    /**
     * Аналог {@link #fetch} но без проверки сессии
     * и обработки {@link SessionExpiredException}
     *
     * @param fetcher   {@link INetworkFetcher}
     * @param token     быть не null!
     * @param companyId > 0
     * @return результат
     * @throws IOException             {@link okhttp3.Call}, {@link INetworkFetcher#process(Response)}
     * @throws SessionExpiredException {@link INetworkFetcher#checkStatusCode(Response, OrderKit.OrderLogger)}
     */
    public String fetchOrThrow(INetworkFetcher fetcher,
                               String token,
                               long companyId) throws IOException, SessionExpiredException {

        mLogger.logInfo(NetworkProvider.class, "apply "
                + fetcher.getClass().getSimpleName()
                + " with companyId: " + companyId);

        // The request is built before the try block, so an exception from prepare leaves no
        // response to close.
        Request request = fetcher.prepare(token, companyId);
        String result;
        Response response = null;

        try {
            response = fetcher.getOkClient().newCall(request).execute();
            // The status check comes before process, so an expired session throws before the body
            // is read.
            fetcher.checkStatusCode(response, mLogger);
            result = fetcher.process(response);
            fetcher.logResult(mLogger, result);
            return result;
        } finally {
            // The body is closed after success and after failure alike, so the connection is
            // released. Response is null when execute itself threw.
            if (response != null) {
                response.body().close();
            }
        }
    }
}
