/*
 * Turns provider calls into result wrappers, so network and session failures never escape as
 * exceptions. Each method runs the given fetcher through the provider, parses the response text
 * into an answer class, and stores one field of it as the wrapper's data with success set. An
 * IOException, which also covers unparseable JSON, becomes SOME_ERROR, and a
 * SessionExpiredException becomes SESSION_ERROR, both with success false. Callers therefore branch
 * on the wrapper instead of catching.
 */
package android.telledex.ru.ordermodule.network;

import android.telledex.ru.ordermodule.OrderKit;
import android.telledex.ru.ordermodule.models.HistoricalOrder;
import android.telledex.ru.ordermodule.models.Location;
import android.telledex.ru.ordermodule.models.Sku;
import android.telledex.ru.ordermodule.network.responses.LocationHistoryAnswer;
import android.telledex.ru.ordermodule.network.responses.LocationsAnswer;
import android.telledex.ru.ordermodule.network.responses.OrderSkusAnswer;
import android.telledex.ru.ordermodule.network.responses.SkusAnswer;
import android.telledex.ru.ordermodule.network.responses.wrappers.GetLocationHistoryWrapper;
import android.telledex.ru.ordermodule.network.responses.wrappers.GetLocationsWrapper;
import android.telledex.ru.ordermodule.network.responses.wrappers.GetOrderSkusWrapper;
import android.telledex.ru.ordermodule.network.responses.wrappers.GetSkuWrapper;
import android.telledex.ru.ordermodule.network.responses.wrappers.LoadError;
import android.telledex.ru.ordermodule.network.responses.wrappers.PostOrderWrapper;
import android.telledex.ru.ordermodule.utils.OrderManager;

import java.io.IOException;
import java.util.List;

/**
 * Репозиторий данных, {@link INetworkProvider} выполняет
 * запросы
 */
public class Repository implements IRepository {

    /**
     * Провайдер, выполняющий запросы
     */
    private INetworkProvider mNetworkProvider;

    /**
     * Конструктор
     *
     * @param provider {@link #mNetworkProvider}
     */
    public Repository(INetworkProvider provider) {
        // The provider handles sessions and parsing, so this class only maps outcomes.
        mNetworkProvider = provider;
    }

    /**
     * Получить товарные остатки для текущей точки заказа
     *
     * @return {@link GetSkuWrapper}
     */
    public GetSkuWrapper getSkus(INetworkFetcher fetcher) {

        // Created before the try so the same object is returned on success and on either failure.
        GetSkuWrapper wrapper = new GetSkuWrapper();

        try {
            // Only the skus list is kept from the parsed answer.
            List<Sku> skus = mNetworkProvider.fetch(fetcher, SkusAnswer.class).skus;
            wrapper.setSuccess(true);
            wrapper.setData(skus);
        } catch (IOException e) {
            wrapper.setSuccess(false);
            wrapper.setErrorCode(LoadError.SOME_ERROR);
        } catch (SessionExpiredException e) {
            wrapper.setSuccess(false);
            wrapper.setErrorCode(LoadError.SESSION_ERROR);
        }

        return wrapper;
    }

    public PostOrderWrapper postOrder(OrderKit.OrderAnalytics analytics,
                                      OrderManager orderManager,
                                      INetworkFetcher getVanSales) {

        PostOrderWrapper wrapper = new PostOrderWrapper();

        try {
            // The response text is discarded; a send counts as successful when the fetch returns
            // without throwing.
            mNetworkProvider.fetch(getVanSales);
            // resetOrder and the Order Sent event run only after a send that did not throw, so a
            // failed send leaves the order unreset for another try.
            orderManager.resetOrder();
            wrapper.setSuccess(true);
            analytics.logAnalyticsEvent("Order Sent");

        } catch (IOException e) {
            wrapper.setSuccess(false);
            wrapper.setErrorCode(LoadError.SOME_ERROR);
        } catch (SessionExpiredException e) {
            // A session failure reaches here only after the provider's retry with a reopened
            // session also failed.
            wrapper.setSuccess(false);
            wrapper.setErrorCode(LoadError.SESSION_ERROR);
        }

        return wrapper;
    }

    public GetLocationsWrapper getLocations(INetworkFetcher fetcher) {

        GetLocationsWrapper wrapper = new GetLocationsWrapper();

        try {
            // Keeps the locations list from the parsed answer; the error mapping matches getSkus.
            List<Location> locations = mNetworkProvider.fetch(fetcher, LocationsAnswer.class).locations;
            wrapper.setSuccess(true);
            wrapper.setData(locations);
        } catch (IOException e) {
            wrapper.setSuccess(false);
            wrapper.setErrorCode(LoadError.SOME_ERROR);
        } catch (SessionExpiredException e) {
            wrapper.setSuccess(false);
            wrapper.setErrorCode(LoadError.SESSION_ERROR);
        }

        return wrapper;
    }

    public GetLocationHistoryWrapper getLocationHistory(INetworkFetcher fetcher) {

        GetLocationHistoryWrapper wrapper = new GetLocationHistoryWrapper();

        try {
            // Keeps the history list of past orders from the parsed answer.
            List<HistoricalOrder> history = mNetworkProvider.fetch(fetcher, LocationHistoryAnswer.class).history;
            wrapper.setSuccess(true);
            wrapper.setData(history);
        } catch (IOException e) {
            wrapper.setSuccess(false);
            wrapper.setErrorCode(LoadError.SOME_ERROR);
        } catch (SessionExpiredException e) {
            wrapper.setSuccess(false);
            wrapper.setErrorCode(LoadError.SESSION_ERROR);
        }

        return wrapper;
    }

    public GetOrderSkusWrapper getOrderSkus(INetworkFetcher fetcher) {

        GetOrderSkusWrapper wrapper = new GetOrderSkusWrapper();

        try {
            // Unlike the other loaders, the data here is one HistoricalOrder rather than a list.
            HistoricalOrder order = mNetworkProvider.fetch(fetcher, OrderSkusAnswer.class).order;
            wrapper.setSuccess(true);
            wrapper.setData(order);
        } catch (IOException e) {
            wrapper.setSuccess(false);
            wrapper.setErrorCode(LoadError.SOME_ERROR);
        } catch (SessionExpiredException e) {
            wrapper.setSuccess(false);
            wrapper.setErrorCode(LoadError.SESSION_ERROR);
        }

        return wrapper;
    }
}
