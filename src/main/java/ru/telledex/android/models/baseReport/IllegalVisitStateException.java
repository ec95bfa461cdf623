/*
 * An IllegalStateException that carries one of four int codes for why a visit cannot proceed. The
 * codes are listed in the ExceptionType annotation, and callers read them back with
 * getExceptionType.
 */
package ru.telledex.android.models.baseReport;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class IllegalVisitStateException extends IllegalStateException {

    /**
     * SOURCE retention limits the check to build-time tools, and nothing validates the value at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({FILL_REQUIRED_QUESTIONARIES,
            MAKE_PHOTO_AND_FILL_REQUIRED_QUESTIONARIES,
            FILL_AT_LEAST_ONE_QUESTIONARY,
            MAKE_PHOTO_AND_FILL_AT_LEAST_ONE_QUESTIONARY})
    public @interface ExceptionType {
    }

    public static final int FILL_REQUIRED_QUESTIONARIES = 1;
    public static final int MAKE_PHOTO_AND_FILL_REQUIRED_QUESTIONARIES = 2;
    public static final int FILL_AT_LEAST_ONE_QUESTIONARY = 3;
    public static final int MAKE_PHOTO_AND_FILL_AT_LEAST_ONE_QUESTIONARY = 4;

    private int exceptionType;

    /**
     * No message is passed, so getMessage returns null and the type code is the only payload.
     */
    public IllegalVisitStateException(@ExceptionType int exceptionType) {
        this.exceptionType = exceptionType;
    }

    @ExceptionType
    public int getExceptionType() {
        return exceptionType;
    }

}
