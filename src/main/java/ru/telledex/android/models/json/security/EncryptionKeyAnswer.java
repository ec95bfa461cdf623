/*
 * Holds an encryption key string and its numeric version.
 */
package ru.telledex.android.models.json.security;

public class EncryptionKeyAnswer {
    public String encryptionKey;
    public long encryptionKeyVersion;
}
