/*
 * Unchecked exception raised for a pin code mode that is not handled; its message names the mode.
 */
package ru.telledex.android.activities.pincode.error;

import ru.telledex.android.activities.pincode.Mode;

public class NotExpectedModeException extends RuntimeException {
    public NotExpectedModeException(Mode mode) {
        super("Not expected mode: " + mode);
    }
}
