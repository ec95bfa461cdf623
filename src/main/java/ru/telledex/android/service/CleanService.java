/*
 * Background IntentService that deletes old leftover photos and drafts through
 * CleanOldDraftsUseCase. It builds a new ImageFileUtils and Repository for each run.
 */
package ru.telledex.android.service;

import android.app.IntentService;
import android.content.Intent;

import ru.telledex.android.App;
import ru.telledex.android.database.Repository;
import ru.telledex.android.helpers.ImageFileUtils;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.usecase.CleanOldDraftsUseCase;

public class CleanService extends IntentService {
    private static final Class TAG = CleanService.class;

    public CleanService() {
        super("cleaner service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            Logger.info(TAG, "запущена очистка забытых старых фотографий и черновиков...");
            // Cleaning needs the app's data cipher; if the application instance or the cipher is
            // absent, the run ends with just a log entry.
            if (App.getInstance() == null || App.getInstance().getDataCipher() == null) {
                Logger.info(TAG, "Шифратор не инициализирован. Очистка невозможна.");
                return;
            }
            ImageFileUtils imageFileUtils = new ImageFileUtils(this);
            Repository repository = new Repository();
            new CleanOldDraftsUseCase(imageFileUtils, repository).executeUseCase();
            Logger.info(TAG, "очищено");
        } catch (Exception e) {
            Logger.exception(TAG, e);
        }
    }
}
