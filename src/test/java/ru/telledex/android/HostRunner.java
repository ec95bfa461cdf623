package ru.telledex.android;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.security.Security;

import stub.keystore.AndroidKeyStoreProvider;

/** Robolectric as the app's host, with the device's key store that the app's cipher needs. */
public class HostRunner extends RobolectricTestRunner {

    static {
        // Registered once per JVM, before any test runs, under the name the app's cipher asks for.
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new AndroidKeyStoreProvider());
        }
    }

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }
}
