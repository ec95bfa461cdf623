package ru.telledex.android.models.baseReport;

/**
 * Данное исключение отклоняет отправку фотографий т.к.
 * их число не соответствует заявленному
 */
public class IllegalPhotoCountException extends IllegalArgumentException {
    public IllegalPhotoCountException(String s) {
        super(s);
    }
}
