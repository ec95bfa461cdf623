package ru.telledex.android.interfaces.mvc;

import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

import java.util.ArrayList;

import ru.telledex.android.interfaces.ViewMvc;
import ru.telledex.android.models.json.management.Business;

/**
 * Drawer panel view: opening and closing, item selection and the list of businesses.
 */
public interface NavigationDrawerView extends ViewMvc {

    /**
     * Получаем текущий выбранный пункт
     */
    int getCurrentItemId();

    /**
     * Инициализация панели меню и установка маркера на totalTarget
     */
    void init(boolean hasBusinesses, int totalTargetId);

    /**
     * Закрыть панель навигации
     */
    void close();

    /**
     * Открыть панель навигации
     */
    void open();

    /**
     * Возвращает true, если навигация открыта
     */
    boolean isOpened();

    /**
     * Включить/отключить панель навигации
     */
    void enable(boolean enable);

    /**
     * Получить заголовок панели меню
     */
    View getHeaderView();

    /**
     * Устанавливаем слушателя изменения статуса панели навигации
     */
    void setToggleListener(ActionBarDrawerToggle listener);

    /**
     * Заполнить список бизнесов
     */
    void fillList(ArrayList<Business> businessesList);

    /**
     * Выбрать текущий пункт
     */
    void selectItem(int itemId);

    /**
     * Отчистить список выбора бизнес услуг и сбросить к
     * исходному состоянию
     */
    void resetList();

    /**
     * Receives the drawer item clicks.
     */
    void setNavigationClickListener(NavDrawerClickListener listener);
}
