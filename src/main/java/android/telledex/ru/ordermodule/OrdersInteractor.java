/*
 * Re-encrypts the host's cached order data after a cipher change, without opening any screen. It
 * first builds a reduced OrderKit from the context, logger and user, which also replaces the
 * static kit. It then asks the cache repository to re-encrypt with the old and new ciphers and
 * logs the outcome through the kit's logger.
 */
package android.telledex.ru.ordermodule;

import android.content.Context;
import android.telledex.ru.ordermodule.db.ICacheRepository;
import android.support.annotation.NonNull;

public class OrdersInteractor {

    /**
     * Call this method, when encryption key changed
     * Method will re-encrypt saved data and will return true, if encryption success, otherwise false
     * <p>
     * WARN: This method doesn't open Fragment/Activity
     */
    public boolean onEncryptionKeyChanged(@NonNull Context context, @NonNull OrderKit.OrderLogger logger, @NonNull String user,
                                          @NonNull ICacheRepository repository, @NonNull OrderKit.OrderCipher oldCipher,
                                          @NonNull OrderKit.OrderCipher newCipher) {
        logger.logInfo(OrdersInteractor.class, "try to re encrypt saved data");
        // A null kit means the context or user failed validation, so no re-encryption is
        // attempted.
        OrderKit orderKit = initOrderKit(context, logger, user);
        if (orderKit == null)
            return false;
        // The repository's result picks the logged message and is returned as is.
        boolean encryptionSuccess = repository.reEncryptCache(oldCipher, newCipher);
        if (encryptionSuccess) {
            orderKit.getLogger().logInfo(OrdersInteractor.class, "saved data successful re encrypted");
            return true;
        } else {
            orderKit.getLogger().logError(OrdersInteractor.class, "failed to re encrypt saved data. All data was dropped");
            return false;
        }
    }

    /**
     * Turns the builder's IllegalArgumentException into null for the caller.
     */
    private OrderKit initOrderKit(@NonNull Context context, @NonNull OrderKit.OrderLogger logger, @NonNull String user) {
        OrderKit orderKit;
        try {
            orderKit = new OrderKit.InteractionBuilder()
                    .context(context)
                    .logger(logger)
                    .user(user)
                    .build();
        } catch (IllegalArgumentException e) {
            return null;
        }
        return orderKit;
    }
}
