/*
 * Generic callback receiving one value of type T on completion.
 */
package ru.telledex.android.interfaces;

public interface OnCompleteListener<T> {
    void onComplete(T arg);
}
