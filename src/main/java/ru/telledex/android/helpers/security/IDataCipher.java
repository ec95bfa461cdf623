package ru.telledex.android.helpers.security;

/**
 * Класс, осуществляющий шифрование и дешифрование данных.
 */
public interface IDataCipher {

    /**
     * Зашифровать текст
     *
     * @param message Текст
     * @return Зашифрованный текст
     */
    String encrypt(String message);

    /**
     * Расшифровать данные
     *
     * @param encryptedText Зашифрованный текст
     * @return Расшифрованный текст
     */
    String decrypt(String encryptedText);
}
