/*
 * Presenter contract with start and stop lifecycle hooks.
 */
package ru.telledex.android.mvp;

public interface BasePresenter {

    void start();

    void stop();
}
