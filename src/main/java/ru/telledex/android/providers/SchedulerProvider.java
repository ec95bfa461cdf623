/*
 * Supplies RxJava schedulers for computation, IO and UI work.
 */
package ru.telledex.android.providers;

import io.reactivex.Scheduler;

public interface SchedulerProvider {

    Scheduler computation();

    Scheduler io();

    Scheduler ui();
}
