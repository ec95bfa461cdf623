package ru.telledex.android.helpers.security;

import android.support.annotation.NonNull;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Вспомогательный класс для работы с шифрованием.
 */
public class SecurityUtils {

    /**
     * Repeats the string until it has at least 16 chars, then cuts it to 16. Example: "abc"
     * becomes "abcabcabcabcabca".
     */
    public static String convertTo128bit(String hash) {
        // Пустую строку нельзя дополнить повторением
        if (hash.isEmpty()) {
            return hash;
        }
        while (hash.length() < 16) {
            hash += hash;
        }
        return hash.substring(0, 16);
    }

    /**
     * Возвращает хеш строки в шестнадцатеричном виде.
     *
     * @param algorithm имя алгоритма хеширования, например: MD5, SHA-1, SHA-256
     * @param value     входная строка
     * @return хеш строки
     */
    @NonNull
    public static String getHash(String algorithm, String value) {
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            // Hashes the first value.length() bytes. US-ASCII encodes one byte per char.
            md.update(value.getBytes(Charset.forName("US-ASCII")), 0, value.length());
            byte[] magnitude = md.digest();
            BigInteger bi = new BigInteger(1, magnitude);

            // The width is twice the digest length, so leading zeros are kept. A 16-byte MD5 gives
            // 32 hex chars.
            return String.format("%0" + (magnitude.length << 1) + "x", bi);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // An unknown algorithm gives an empty string, and get128bitHash returns that unchanged.
        return "";
    }

    /**
     * Возвращает первые 16 символов хеша строки value
     */
    public static String get128bitHash(String algorithm, String value) {
        return convertTo128bit(getHash(algorithm, value));
    }
}
