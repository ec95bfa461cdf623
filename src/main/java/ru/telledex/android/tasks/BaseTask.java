/*
 * Base for background tasks: keeps an exception caught during work for subclasses and declares the
 * error callback their handlers extend.
 */
package ru.telledex.android.tasks;

import android.os.AsyncTask;
import android.os.Build;

public abstract class BaseTask <Params, Progress, Result>
        extends AsyncTask<Params, Progress, Result>
{
    protected Exception e;

    public AsyncTask<Params, Progress, Result> executeAsyncTask(Params... p)
    {
        // From Honeycomb on, the shared thread pool lets tasks run concurrently instead of queuing
        // one after another.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            return executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, p);
        return execute(p);
    }

    public interface OnCallbackHandler {
        void onError(Exception e);
    }

}
