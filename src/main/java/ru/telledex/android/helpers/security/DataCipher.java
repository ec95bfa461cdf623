/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using the UTF-8 bytes of
 * a key given at construction. The ciphertext is carried as Base64 text without line breaks. An IV
 * of all-zero bytes is rebuilt the same way on both sides, so no IV is stored with the ciphertext.
 * An empty key, and any exception during the work, both make a method return its input unchanged.
 */
package ru.telledex.android.helpers.security;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import ru.telledex.android.helpers.guava.Strings;

/**
 * Класс, осуществляющий AES шифрование и дешифрование данных.
 */
public class DataCipher implements IDataCipher {
    private final String AES_MODE = "AES/CBC/PKCS5Padding";
    private String key;

    public DataCipher(String key) {
        // A null key becomes "" so that both methods can test isEmpty() and pass text through
        // unencrypted.
        this.key = Strings.nullToEmpty(key).isEmpty() ? "" : key;
    }

    /**
     * Зашифровать текст
     *
     * @param message Текст
     * @return Зашифрованный текст
     */
    @Override
    public String encrypt(String message) {
        if (key.isEmpty()) {
            return message;
        }

        try {
            Cipher cipher = Cipher.getInstance(AES_MODE);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[cipher.getBlockSize()]);
            // AES needs 16, 24 or 32 key bytes. Any other length makes init throw, and the catch
            // then returns the plain message.
            SecretKeySpec ks = new SecretKeySpec(key.getBytes("UTF-8"), "AES");

            cipher.init(Cipher.ENCRYPT_MODE, ks, ivSpec);

            byte[] encryptedBytes = cipher.doFinal(message.getBytes("UTF-8"));

            // Base64 output is ASCII, so decoding it with the default charset gives the same
            // characters.
            return new String(Base64.encode(encryptedBytes, Base64.NO_WRAP));

        } catch (Exception e) {
            return message;
        }
    }

    /**
     * Расшифровать текст
     *
     * @param encryptedText Зашифрованный текст
     * @return Расшифрованный текст
     */
    @Override
    public String decrypt(String encryptedText) {

        if (key.isEmpty()) {
            return encryptedText;
        }

        try {
            Cipher cipher = Cipher.getInstance(AES_MODE);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[cipher.getBlockSize()]);
            SecretKeySpec ks = new SecretKeySpec(key.getBytes("UTF-8"), "AES");

            cipher.init(Cipher.DECRYPT_MODE, ks, ivSpec);

            // Input that is not valid Base64, or that has a wrong length or padding, throws here
            // or in doFinal. The caught exception returns encryptedText as it came.
            byte[] decodedBytes = Base64.decode(encryptedText, Base64.NO_WRAP);
            byte[] result = cipher.doFinal(decodedBytes);

            return new String(result, "UTF-8");
        } catch (Exception e) {
            return encryptedText;
        }
    }
}
