/*
 * An exception that carries which other app a step needs, as one of four int codes. The
 * ExceptionType IntDef is kept in source only and marks the field so lint can check values against
 * those codes. The code is set once in the constructor and read back with getExceptionType.
 */
package ru.telledex.android.activities;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NeedOtherAppException extends Exception {

    public static final int TYPE_NEED_MERCH = 1;
    public static final int TYPE_NEED_TDM = 2;
    public static final int TYPE_NEED_FI = 3;
    public static final int TYPE_NEED_MANAGER = 4;

    @ExceptionType
    private int exceptionType;

    @IntDef({
                    TYPE_NEED_MERCH,
                    TYPE_NEED_TDM,
                    TYPE_NEED_FI,
                    TYPE_NEED_MANAGER
            })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ExceptionType {

    }

    public NeedOtherAppException(int exceptionType) {
        this.exceptionType = exceptionType;
    }

    public int getExceptionType() {
        return exceptionType;
    }
}
