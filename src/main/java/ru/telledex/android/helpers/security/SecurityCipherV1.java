/*
 * Encrypts strings with AES/CBC/PKCS5Padding under a fixed built-in key. Each encryption uses a
 * fresh random IV, which is put in front of the ciphertext and then Base64-encoded without line
 * breaks. Decryption splits the first block back out as the IV. Any failure returns the input
 * unchanged.
 */
package ru.telledex.android.helpers.security;

import android.util.Base64;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityCipherV1 implements IDataCipher {
    private final String AES_MODE = "AES/CBC/PKCS5Padding";
    private final static String KEY = "YOUR_32_CHAR_AES_KEY_PLACEHOLDER";
    private final static String UTF_8 = "UTF-8";

    private final SecretKeySpec spec;

    public SecurityCipherV1() {
        try {
            // Failure to build the key is rethrown as a RuntimeException, so construction itself
            // fails.
            spec = new SecretKeySpec(KEY.getBytes(UTF_8), "AES");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String encrypt(String message) {
        try {
            Cipher cipher = Cipher.getInstance(AES_MODE);
            byte[] iv = new byte[cipher.getBlockSize()];
            // A new random IV makes repeated encryptions of the same message differ.
            new SecureRandom().nextBytes(iv);
            cipher.init(Cipher.ENCRYPT_MODE, spec, new IvParameterSpec(iv));
            // Layout is IV (16 bytes) followed by ciphertext. Example: a 5-byte message pads to 16
            // bytes, giving 32 bytes in total and 44 Base64 characters.
            return Base64.encodeToString(getCombinedArray(iv, cipher.doFinal(message.getBytes(UTF_8))), Base64.NO_WRAP);
        } catch (Exception e) {
            return message;
        }
    }

    @Override
    public String decrypt(String encryptedText) {
        try {
            Cipher cipher = Cipher.getInstance(AES_MODE);
            byte[] decoded = Base64.decode(encryptedText, Base64.NO_WRAP);
            byte[] iv = Arrays.copyOfRange(decoded, 0, cipher.getBlockSize());
            // Input shorter than one block makes the start index exceed the length, so copyOfRange
            // throws and the catch returns the input.
            byte[] message = Arrays.copyOfRange(decoded, cipher.getBlockSize(), decoded.length);
            cipher.init(Cipher.DECRYPT_MODE, spec, new IvParameterSpec(iv));
            return new String(cipher.doFinal(message), UTF_8);
        } catch (Exception e) {
            return encryptedText;
        }
    }

    /**
     * Returns one followed by two in a new array.
     */
    private static byte[] getCombinedArray(byte[] one, byte[] two) {
        byte[] combined = new byte[one.length + two.length];

        for (int i = 0; i < combined.length; i++) {
            combined[i] = (i < one.length) ? one[i] : two[i - one.length];
        }

        return combined;
    }
}
