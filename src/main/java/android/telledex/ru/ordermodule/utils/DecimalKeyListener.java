/*
 * Limits typing to the twelve characters in ACCEPTED_CHARS and asks for a numeric keyboard that
 * has a decimal flag.
 */
package android.telledex.ru.ordermodule.utils;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/**
 * Ввод дробного количества: цифры и разделитель - точка или запятая.
 */
public class DecimalKeyListener extends NumberKeyListener {

    /**
     * Both separators pass, and the listener only filters characters: it does not limit how many
     * separators are typed.
     */
    private static final char[] ACCEPTED_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '.', ','};

    @Override
    protected char[] getAcceptedChars() {
        return ACCEPTED_CHARS;
    }

    @Override
    public int getInputType() {
        return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
    }
}
