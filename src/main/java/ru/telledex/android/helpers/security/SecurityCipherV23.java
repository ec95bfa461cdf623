/*
 * Encrypts and decrypts strings with an RSA key pair held in the Android Keystore under a fixed
 * alias. The pair is created on first construction and loaded on later ones. Encryption uses the
 * public key with OAEP (SHA-256, with MGF1 over SHA-1). Decryption uses the private key with the
 * cipher's default parameters. Output is Base64 without line breaks. Any failure returns the input
 * unchanged. Construction below API 23 throws.
 */
package ru.telledex.android.helpers.security;

import android.annotation.TargetApi;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.spec.MGF1ParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

@TargetApi(Build.VERSION_CODES.M)
public class SecurityCipherV23 implements IDataCipher {
    private final static String CIPHER_MODE = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";
    private final static String ANDROID_KEY_STORE = "AndroidKeyStore";
    private final static String ALIAS = "security_key";
    private final static String UTF_8 = "UTF-8";

    private final PrivateKey privateKey;
    private final PublicKey publicKey;

    public SecurityCipherV23() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
                // A KeyStore must be loaded before it is queried. The Android Keystore takes no
                // input stream.
                keyStore.load(null);
                if (keyStore.containsAlias(ALIAS)) {
                    // Keystore entries are not password-protected, so a null password is passed.
                    privateKey = (PrivateKey) keyStore.getKey(ALIAS, null);
                    Certificate certificate = keyStore.getCertificate(ALIAS);
                    publicKey = certificate.getPublicKey();
                } else {
                    KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(
                            KeyProperties.KEY_ALGORITHM_RSA, ANDROID_KEY_STORE);
                    // The pair is restricted to decryption with OAEP padding and SHA-256 or
                    // SHA-512 digests. No key size is given, so the default of 2048 bits applies.
                    keyPairGenerator.initialize(
                            new KeyGenParameterSpec.Builder(ALIAS, KeyProperties.PURPOSE_DECRYPT)
                                    .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                                    .build());
                    KeyPair keyPair = keyPairGenerator.generateKeyPair();
                    privateKey = keyPair.getPrivate();
                    publicKey = keyPair.getPublic();
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } else {
            // Reached on devices below API 23.
            throw new RuntimeException(String.format("Unsupported SDK version: %s", Build.VERSION.SDK_INT));
        }
    }

    @Override
    public String encrypt(String message) {
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_MODE);
            OAEPParameterSpec spec = new OAEPParameterSpec(
                    "SHA-256", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT);

            cipher.init(Cipher.ENCRYPT_MODE, publicKey, spec);

            // With a 2048-bit key and OAEP SHA-256, at most 256 - 2*32 - 2 = 190 bytes fit. Longer
            // messages throw here and are returned unencrypted.
            byte[] encryptedBytes = cipher.doFinal(message.getBytes(UTF_8));
            return Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
        } catch (Exception e) {
            return message;
        }
    }

    @Override
    public String decrypt(String encryptedText) {
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_MODE);
            // No OAEP spec is passed, so the provider's defaults for CIPHER_MODE apply.
            cipher.init(Cipher.DECRYPT_MODE, privateKey);

            byte[] decoded = Base64.decode(encryptedText, Base64.NO_WRAP);
            byte[] decrypted = cipher.doFinal(decoded);
            return new String(decrypted, UTF_8);
        } catch (Exception e) {
            return encryptedText;
        }
    }
}
