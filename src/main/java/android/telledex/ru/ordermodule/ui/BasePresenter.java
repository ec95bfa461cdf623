/*
 * Holds the view and navigation only between bindView and unbindView, so work that finishes later
 * can test for a bound view before touching it. Subclasses supply the loading, the view update and
 * the readiness test that bindView uses.
 */
package android.telledex.ru.ordermodule.ui;

import android.support.annotation.NonNull;
import android.telledex.ru.ordermodule.navigation.Navigation;

/**
 * Базовый презентер: держит вид и навигацию, пока экран на переднем плане. При привязке вида
 * показывает уже загруженные данные или запускает загрузку.
 */
public abstract class BasePresenter<V extends BaseView> {

    private V view;
    private Navigation navigation;

    /**
     * Both references are set before setupDone is checked, so updateView and loadData can already
     * use getView and getNavigation.
     */
    public void bindView(@NonNull V view, @NonNull Navigation navigation) {
        this.view = view;
        this.navigation = navigation;
        if (setupDone()) {
            updateView();
        } else {
            loadData();
        }
    }

    /**
     * After this call, getView and getNavigation return null until the next bindView;
     * viewIsNotNull and navigationIsNotNull test for that.
     */
    public void unbindView() {
        this.view = null;
        this.navigation = null;
    }

    protected V getView() {
        return view;
    }

    protected Navigation getNavigation() {
        return navigation;
    }

    protected boolean viewIsNotNull() {
        return view != null;
    }

    protected boolean navigationIsNotNull() {
        return navigation != null;
    }

    protected abstract void loadData();

    protected abstract void updateView();

    protected abstract boolean setupDone();
}
