/*
 * Hands out RxJava schedulers through one shared instance. computation and io return RxJava's
 * shared pools, and ui returns the Android main-thread scheduler, so callers can move work off the
 * main thread and back.
 */
package ru.telledex.android.providers;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The schedulers the app runs on: RxJava's computation and io pools and the Android main thread.
 */
public class AppSchedulerProvider implements SchedulerProvider {

    private static AppSchedulerProvider instance;

    /**
     * Synchronized so that two threads calling it at once cannot each create an instance.
     */
    public static synchronized AppSchedulerProvider getInstance() {
        if (instance == null) {
            instance = new AppSchedulerProvider();
        }
        return instance;
    }

    private AppSchedulerProvider() {
    }

    @Override
    public Scheduler computation() {
        return Schedulers.computation();
    }

    @Override
    public Scheduler io() {
        return Schedulers.io();
    }

    @Override
    public Scheduler ui() {
        return AndroidSchedulers.mainThread();
    }
}
