/*
 * Member-less annotation kept only in source and dropped at compilation.
 */
package ru.telledex.android.helpers.camera;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface FlashMode {
}
