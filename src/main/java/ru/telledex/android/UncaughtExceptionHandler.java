/*
 * Crash handler that logs the thread name and throwable of an uncaught exception, then hands the
 * same thread and throwable to the default handler that was installed when this object was
 * constructed.
 */
package ru.telledex.android;

import ru.telledex.android.helpers.logs.Logger;

final class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

  private final Thread.UncaughtExceptionHandler defaultHandler;

  UncaughtExceptionHandler() {
    this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
  }

  @Override
  public void uncaughtException(Thread thread, Throwable ex) {
    final String threadName = thread.getName();
    Logger.exception(UncaughtExceptionHandler.class, "fatal exception in thread : " + threadName, ex);

    defaultHandler.uncaughtException(thread, ex);
  }
}
