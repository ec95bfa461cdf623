/*
 * Marks a parcelable task with an optional flag and validity strings.
 */
package ru.telledex.android.models.legacy;

import android.os.Parcelable;

@Deprecated
public interface ITask extends Parcelable {

    boolean isOptional();

    String getValidityStart();

    String getValidityEnd();
}
