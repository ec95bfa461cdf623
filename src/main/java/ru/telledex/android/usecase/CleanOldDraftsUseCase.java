/*
 * Removes old draft visits together with their photo files: the repository supplies the old
 * drafts, every photo path found in them is collected and passed to the image utilities for
 * deletion, and then the repository is asked to remove old visits. The photo paths are read from
 * the loaded draft objects before the visit removal runs.
 */
package ru.telledex.android.usecase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ru.telledex.android.database.IRepository;
import ru.telledex.android.helpers.ImageFileUtils;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.models.baseReport.IVisit;
import ru.telledex.android.models.baseReport.Questionary;
import ru.telledex.android.models.customreport.CustomQuestion;
import ru.telledex.android.models.customreport.CustomScreen;

public class CleanOldDraftsUseCase implements UseCase {
    private static final Class TAG = CleanOldDraftsUseCase.class;
    private ImageFileUtils utils;
    private IRepository repository;

    public CleanOldDraftsUseCase(ImageFileUtils utils, IRepository repository) {
        this.utils = utils;
        this.repository = repository;
    }

    @Override
    public void executeUseCase() {
        List<IVisit> drafts = repository.getOldDraftVisits();
        Collection<String> fotos = getPhotos(drafts);
        Logger.debug(TAG, "старых фотографий (шт.): " + fotos.size());
        int fotoCounter = 0;
        // Only deletions that removePhotoFile reports as successful are counted, so the logged
        // number can be lower than the collected total.
        for (String foto : fotos)
            if (utils.removePhotoFile(foto))
                fotoCounter++;

        Logger.info(TAG, "успешно удалено старых фотографий: " + fotoCounter);

        Logger.debug(TAG, "удаляем старые черновики (шт): " + drafts.size());

        int drCount = repository.removeOldVisits();
        Logger.info(TAG, "успешно удалено черновиков: " + drCount);
    }

    /**
     * Walks each non-null visit: its entrance photo if present, then every photo of every question
     * on every screen of every questionnaire; duplicates are not removed, so a repeated path is
     * passed to deletion again.
     */
    List<String> getPhotos(List<IVisit> visitList) {
        List<String> result = new ArrayList<>();
        for (IVisit iVisit : visitList)
            if (iVisit != null) {
                if (iVisit.hasEntrancePhoto())
                    result.add(iVisit.getEntrancePhoto());
                List<Questionary> questionaries = iVisit.getQuestionaries();
                for (Questionary questionary : questionaries) {
                    List<CustomScreen> screens = questionary.getScreens();
                    for (CustomScreen screen : screens) {
                        List<CustomQuestion> questions = screen.getQuestions();
                        for (CustomQuestion question : questions)
                            result.addAll(question.getPhotoList());
                    }
                }
            }
        return result;
    }

}
