package android.telledex.ru.ordermodule.utils;

import android.telledex.ru.ordermodule.ui.BasePresenter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide holder for presenters by tag, so they can be restored.
 */
public class PresenterManager {

    private static PresenterManager instance;

    private final Map<String, BasePresenter<?>> presenters = new HashMap<String,
            BasePresenter<?>>();

    /**
     * Restores a presenter and removes it from the manager. <b>Caution:</b> if there is no
     * presenter with the given tag, <code>null</code> is returned.
     *
     * @param tag the tag the presenter was saved with
     * @return the presenter or <code>null</code> if there is no presenter with the given tag
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public <P extends BasePresenter<?>> P restorePresenter(@NonNull String tag) {
        BasePresenter<?> presenter = presenters.get(tag);
        if (presenter != null) {
            presenters.remove(tag);
            return (P) presenter;
        }
        return null;
    }

    /**
     * Saves a presenter with the given tag.
     *
     * @param presenter the presenter to save
     * @param tag       the tag to save the presenter with. A presenter saved earlier with
     *                  the same tag is replaced.
     */
    public void savePresenter(@NonNull final BasePresenter<?> presenter, @NonNull String tag) {
        presenters.put(tag, presenter);
    }

    private PresenterManager() {
    }

    public static PresenterManager getInstance() {
        if (instance == null) {
            instance = new PresenterManager();
        }

        return instance;
    }

    public void exitModule() {
        presenters.clear();
    }
}
