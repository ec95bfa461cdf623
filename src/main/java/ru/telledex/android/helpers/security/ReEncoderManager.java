/*
 * Re-encrypts data from the current key to the server key, using encoders collected in order by a
 * Builder. encode reads both keys and the server version once. It calls begin on every encoder,
 * then encode(currentKey, serverKey) on each in turn. The current key and version are then
 * replaced with the server's, and markSuccessful is called on each encoder. An exception in any
 * encode or in the key update stops the remaining steps and is logged. end always runs on every
 * encoder.
 */
package ru.telledex.android.helpers.security;

import java.util.ArrayList;
import java.util.List;

import ru.telledex.android.App;
import ru.telledex.android.helpers.logs.FileLogger;
import ru.telledex.android.helpers.logs.Logger;

/**
 * Класс, осуществляющий перешифровку данных на новые ключи
 */
public class ReEncoderManager {
    private final IKeyStorage keyStorage;
    private final List<DataReEncoder> encoders;

    private ReEncoderManager(Builder builder) {
        this.keyStorage = builder.keyStorage;
        // This is the builder's own list, not a copy, so encoders added to the builder after
        // build() also take part.
        this.encoders = builder.encoders;
    }

    public void encode() {
        Logger.info(ReEncoderManager.class, "Начинаем перешифрование данных.");
        String currentKey = keyStorage.getCurrentSecretKey();
        String serverKey = keyStorage.getServerSecretKey();
        // The server version is read before re-encoding, and that value is the one saved as the
        // current version.
        long version = keyStorage.getServerSecretKeyVersion();

        for (DataReEncoder dataReEncoder : encoders) {
            // These calls are outside the try, so an exception from begin leaves encode without
            // calling end on any encoder.
            dataReEncoder.begin();
        }

        try {
            // Перешифруем данные на серверный ключ, если ошибки не произошло, то данные сами станут
            // актуальными.
            for (DataReEncoder dataReEncoder : encoders) {
                dataReEncoder.encode(currentKey, serverKey);
            }

            // Обновим текущий ключ (все данные перешифрованы), если все произошло без ошибок.
            updateCurrentKey(serverKey, version);

            for (DataReEncoder dataReEncoder : encoders) {
                dataReEncoder.markSuccessful();
            }

            Logger.info(ReEncoderManager.class, "Перешифрование прошло успешно.");
        } catch (Exception e) {
            String exceptionMessage = e.getMessage();
            Logger.error(ReEncoderManager.class, "Произошла ошибка при перешифрованиии: " + exceptionMessage);
            // The finally block still runs, so every encoder gets end even on failure.
            // markSuccessful is not called.
            return;
        } finally {
            for (DataReEncoder dataReEncoder : encoders) {
                dataReEncoder.end();
            }
        }
    }

    private void updateCurrentKey(String key, long version) {
        // The version is written before the key, and both use apply, which updates memory at once
        // and writes to disk later.
        keyStorage.setCurrentSecretKeyVersion(version);
        keyStorage.setCurrentSecretKey(key);

        // Очистим текущий кеш, теперь шифруем новым ключом.
        App.getInstance().resetDataCipher();

        FileLogger.clearUserLogFiles();
    }

    /**
     * Collects a required key storage and any number of encoders. The encoders run in the order
     * they were added.
     */
    public static class Builder {
        private final IKeyStorage keyStorage;
        private final List<DataReEncoder> encoders = new ArrayList<>();

        public Builder(IKeyStorage keyStorage) {
            this.keyStorage = keyStorage;
        }

        public Builder addEncoder(DataReEncoder dataReEncoder) {
            this.encoders.add(dataReEncoder);
            return this;
        }

        public Builder addEncoders(List<DataReEncoder> dataReEncoders) {
            this.encoders.addAll(dataReEncoders);
            return this;
        }

        public ReEncoderManager build() {
            return new ReEncoderManager(this);
        }
    }
}
