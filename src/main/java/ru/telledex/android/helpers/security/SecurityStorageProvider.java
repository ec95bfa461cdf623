/*
 * Gives static access to the key and PIN storage singletons, each built with the App's security
 * cipher. injectPinStorage replaces the PIN singleton, so later providePinStorage calls return the
 * injected object.
 */
package ru.telledex.android.helpers.security;

import ru.telledex.android.App;

public class SecurityStorageProvider {

    public static IKeyStorage provideKeyStorage() {
        return KeyStorage.getInstance(App.getInstance().getSecurityCipher());
    }

    public static IPinStorage providePinStorage() {
        return PinStorage.getInstance(App.getInstance().getSecurityCipher());
    }

    public static void injectPinStorage(final IPinStorage pinStorage) {
        PinStorage.injectInstance(pinStorage);
    }
}
