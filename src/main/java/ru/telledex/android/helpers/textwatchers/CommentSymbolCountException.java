/*
 * Reports a comment whose length is out of bounds. type is TOO_SHORT or TOO_LONG, and the shown
 * validator passes the limit that was broken as value.
 */
package ru.telledex.android.helpers.textwatchers;

public class CommentSymbolCountException extends IllegalArgumentException {

    public static final int TOO_SHORT = 0;
    public static final int TOO_LONG = 1;

    public final int type;
    public final int value;

    CommentSymbolCountException(String message, int type, int value) {
        super(message);
        this.type = type;
        this.value = value;
    }
}
