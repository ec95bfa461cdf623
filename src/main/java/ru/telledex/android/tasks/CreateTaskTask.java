/*
 * Sends a "LocationProblem" event for one trade point to the hotline service in the background and
 * reports the outcome to a handler on the main thread. doInBackground takes the point id and text,
 * parses the server's JSON reply, and returns {"200"} on HTTP 200, the server's error list when
 * one is given, or null otherwise; an exception is kept in the inherited field instead.
 * onPostExecute then calls onError when an exception was stored, otherwise onFinish with the
 * returned array.
 */
package ru.telledex.android.tasks;

import ru.telledex.android.App;
import ru.telledex.android.helpers.guava.GuavaSubstitute;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.models.json.DefaultMstAnswer;
import ru.telledex.android.models.json.events.EventContent;

@Deprecated
public class CreateTaskTask extends BaseTask<String, Void, String[]> {

    private OnCallbackHandler callbackHandler;

    public OnCallbackHandler getCallbackHandler() {
        return callbackHandler;
    }

    public void setCallbackHandler(OnCallbackHandler callbackHandler) {
        this.callbackHandler = callbackHandler;
    }

    @Override
    protected String[] doInBackground(String... params) {
        String tid = null;
        try {
            // Expects params[0] as a numeric point id and params[1] as the text; fewer entries or
            // a non-numeric id throws and ends in the catch below with the exception stored.
            tid = params[0];
            String text = params[1];
            EventContent eventContent = EventContent.createNewEvent(
                    "LocationProblem",
                    Long.parseLong(tid),
                    text);
            Logger.info(CreateTaskTask.class,
                    "Отправляем задачу:" + text + " для точки: " + tid);
            DefaultMstAnswer mstAnswer = App
                    .gson()
                    .fromJson(
                            App.network().hotlineTaskEvent(eventContent),
                            DefaultMstAnswer.class);
            // A reply with a code other than 200 and no error list falls through to return null
            // without storing an exception.
            if (mstAnswer != null && mstAnswer.getHTTPCode() == 200) {
                Logger.info(CreateTaskTask.class, "Задача для точки: " + tid + " успешно добавлена");
                return new String []{"200"};
            } else if (mstAnswer != null && mstAnswer.getErrors() != null) {
                String concatenatedErrors = GuavaSubstitute.join(',', mstAnswer.getErrors());
                Logger.info(CreateTaskTask.class,
                        "При выполнении задачи для точки: " + tid + " возникли ошибки: " + concatenatedErrors);
                return mstAnswer.getErrors();
            }
        } catch (Exception e) {
            Logger.exception(CreateTaskTask.class,
                    "При выполнении задачи для точки возникли ошибки", e);
            this.e = e;
        }
       return null;
    }

    @Override
    protected void onPostExecute(String[] strings) {
        super.onPostExecute(strings);
        // Cancelled tasks and tasks without a handler deliver nothing, so the handler has to be
        // set before the task finishes.
        if (isCancelled() || callbackHandler == null) {
            return;
        }
        if (e != null) {
            callbackHandler.onError(e);
        } else  {
            // strings is null here when the reply was missing or had neither code 200 nor errors.
            callbackHandler.onFinish(strings);
        }
    }

    @Deprecated
    public interface OnCallbackHandler extends BaseTask.OnCallbackHandler{
        @Deprecated
        void onFinish(String [] code);
    }
}
