/*
 * Asks the server to reset the password for an email in the background and wraps the outcome in a
 * LoaderAnswer. A parsed reply counts as success; a server exception keeps both the exception and
 * the answer it carries, and any other exception keeps only the exception with no answer.
 */
package ru.telledex.android.tasks;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import ru.telledex.android.App;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.models.json.DefaultMstAnswer;
import ru.telledex.android.providers.MstServerException;

public class ResetPassLoader extends AsyncTaskLoader<LoaderAnswer<DefaultMstAnswer>> {
    private String email;


    public ResetPassLoader(Context context, String email) {
        super(context);
        this.email = email;
    }


    @Override
    public LoaderAnswer<DefaultMstAnswer> loadInBackground() {
        LoaderAnswer<DefaultMstAnswer> resetPasswordLoaderAnswer;
        try {
            DefaultMstAnswer mstAnswer = App.gson().fromJson(App.network().resetPassword(email), DefaultMstAnswer.class);
            resetPasswordLoaderAnswer = new LoaderAnswer<>(false, null, mstAnswer);
        } catch (MstServerException e) {
            Logger.exception(ResetPassLoader.class, e);
            resetPasswordLoaderAnswer = new LoaderAnswer<>(true, e, e.getDefaultMstAnswer());
        } catch (Exception e) {
            Logger.exception(ResetPassLoader.class, e);
            resetPasswordLoaderAnswer = new LoaderAnswer<>(true, e, null);
        }
        return resetPasswordLoaderAnswer;
    }
}
