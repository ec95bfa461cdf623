/*
 * Holds a loader's outcome: a failure flag, the exception behind it if any, and the answer, which
 * the constructor allows even when failed.
 */
package ru.telledex.android.tasks;

public class LoaderAnswer<D> {

    private Exception e;
    private D answer;
    private boolean failed;

    public LoaderAnswer(boolean failed, Exception e, D answer) {
        this.failed = failed;
        this.e = e;
        this.answer = answer;
    }

    public boolean isFailed() {
        return failed;
    }

    public Exception getException() {
        return e;
    }

    public D getAnswer() {
        return answer;
    }
}
