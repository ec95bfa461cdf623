/*
 * GET of the encryption key for a given version, e.g. 3 gives /api/encryption/key.json?version=3.
 */
package ru.telledex.android.providers.fetchers;

class EncryptKeyFetcher extends NetworkGet {
    private long keyVersion;

    EncryptKeyFetcher(long keyVersion) {
        this.keyVersion = keyVersion;
    }

    @Override
    public String getUriSuffix() {
        return "/api/encryption/key.json" + "?version=" + keyVersion;
    }
}
