package ru.telledex.android.activities.pincode;

/**
 * What the PIN screen is opened for: the usual PIN check (or setting a first PIN), or changing the
 * PIN.
 */
public enum Mode {
    /**
     * The mode PinCodeActivity gives every presenter it creates.
     */
    DEFAULT,
    PIN_CHANGE
}
