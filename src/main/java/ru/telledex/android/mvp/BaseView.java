/*
 * View contract that receives its presenter of type T.
 */
package ru.telledex.android.mvp;

public interface BaseView<T> {

    void setPresenter(T presenter);
}
