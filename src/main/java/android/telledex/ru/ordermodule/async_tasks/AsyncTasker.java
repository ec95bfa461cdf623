/*
 * Runs a subclass's background work on an Android AsyncTask and reports the outcome through a
 * DownloadCallback. The platform calls onPreExecute first, then the subclass's doInBackground off
 * the main thread, then onPostExecute. onPostExecute signals finish before it sends the returned
 * wrapper to success with its data or to error with its code.
 */
package android.telledex.ru.ordermodule.async_tasks;

import android.telledex.ru.ordermodule.network.responses.wrappers.DefaultResponseWrapper;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

public abstract class AsyncTasker<D, P extends AsyncTaskerParams, R extends DefaultResponseWrapper<D>> {

    public interface DownloadCallback<D> {
        void onStartAsyncTask();
        void onFinishAsyncTask();
        void onAsyncTaskSuccess(D data);
        void onAsyncTaskError(int errorCode);
    }

    /**
     * Each call builds a new LoadTask, because an AsyncTask instance can be executed only once.
     */
    public void execute(@NonNull DownloadCallback<D> callback, P... params) {
        new LoadTask(callback).execute(params);
    }

    /**
     * Subclasses must return a non-null wrapper, since onPostExecute calls isSuccess on it
     * directly.
     */
    protected abstract R doInBackground(P... params);

    private class LoadTask extends AsyncTask<P, Void, R> {
        private DownloadCallback<D> mCallback;

        LoadTask(DownloadCallback<D> callback) {
            mCallback = callback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mCallback.onStartAsyncTask();
        }

        @SafeVarargs
        @Override
        protected final R doInBackground(P... params) {
            return AsyncTasker.this.doInBackground(params);
        }

        @Override
        protected void onPostExecute(R result) {
            super.onPostExecute(result);
            // Finish is reported before success or error, so the callback can end any progress
            // state first.
            mCallback.onFinishAsyncTask();

            if(result.isSuccess()) {
                mCallback.onAsyncTaskSuccess(result.getData());
            } else {
                mCallback.onAsyncTaskError(result.getErrorCode());
            }
        }
    }
}
