/*
 * IOException subtype for an agreement that is already confirmed, built either from a message or
 * by wrapping another IOException.
 */
package ru.telledex.android.providers;

import java.io.IOException;

public class AlreadyConfirmedAgreementException extends IOException {
    public AlreadyConfirmedAgreementException(String s) {
        super(s);
    }

    public AlreadyConfirmedAgreementException(IOException e) {
        super(e);
    }
}
