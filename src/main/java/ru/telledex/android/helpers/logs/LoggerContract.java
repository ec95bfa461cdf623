/*
 * Declares the level methods a logger instance provides, matching Logger's static methods;
 * DefaultLogger forwards each one there.
 */
package ru.telledex.android.helpers.logs;

public interface LoggerContract {
    void debug(Object caller, String msg);
    void info(Class caller, String msg);
    void warn(Class caller, String msg);
    void error(Class caller, String msg);
    void exception(Class caller, String msg, Throwable e);
    void exception(Class caller, Throwable e);

}
