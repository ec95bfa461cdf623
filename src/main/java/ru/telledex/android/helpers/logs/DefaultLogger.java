/*
 * Adapts the static Logger calls to the LoggerContract interface: each instance method passes its
 * arguments unchanged to the Logger method of the same name, so code holding a LoggerContract
 * reaches the log4j output that FileLogger configures.
 */
package ru.telledex.android.helpers.logs;

public class DefaultLogger implements LoggerContract {
    @Override
    public void debug(Object caller, String msg) {
        Logger.debug(caller, msg);
    }

    @Override
    public void info(Class caller, String msg) {
        Logger.info(caller, msg);
    }

    @Override
    public void warn(Class caller, String msg) {
        Logger.warn(caller, msg);
    }

    @Override
    public void error(Class caller, String msg) {
        Logger.error(caller, msg);
    }

    @Override
    public void exception(Class caller, String msg, Throwable e) {
        Logger.exception(caller, msg, e);
    }

    @Override
    public void exception(Class caller, Throwable e) {
        Logger.exception(caller, e);
    }
}
