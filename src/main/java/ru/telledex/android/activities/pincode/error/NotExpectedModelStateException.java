/*
 * Unchecked exception for a pin code input state and mode that do not fit together; both values
 * are formatted into the message.
 */
package ru.telledex.android.activities.pincode.error;

import ru.telledex.android.activities.pincode.Mode;
import ru.telledex.android.activities.pincode.PinCodeUiModel;

public class NotExpectedModelStateException extends RuntimeException {

    public NotExpectedModelStateException(Mode mode, PinCodeUiModel.InputState state) {
        super(String.format("Not expected inputState: %s, mode: %s", state, mode));
    }
}
