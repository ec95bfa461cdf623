package ru.telledex.android.interfaces.mvc;

import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Drives the navigation drawer; the host passes on its configuration changes, menu and back
 * presses, and saved state.
 */
public interface NavDrawerPresenter {

    /**
     * Синхронизируем состояние view при переходе на нее
     */
    void syncState();

    /**
     * Обработаем изменение конфигурации view когда пользователь, например,
     * сменил ориентацию экрана
     */
    void onConfigurationChanged(Configuration newConfig);

    /**
     * Инициализируем presenter
     *
     * @param savedInstanceState - состояние до пересоздания view
     */
    void init(Bundle savedInstanceState);

    /**
     * Нажатие на клавишу меню
     */
    void onMenuPressed();

    /**
     * Получаем состояние меню
     */
    Bundle getState();

    /**
     * Нажатие на клавишу возврата
     */
    boolean onBackPressed();

}
