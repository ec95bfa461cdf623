package ru.telledex.android.interfaces.mvc;

import android.view.View;

import ru.telledex.android.interfaces.ViewMvc;
import ru.telledex.android.models.json.management.Business;

/**
 * Header of the navigation drawer: shows the current business, the app version and a drop-down
 * that expands to pick another business.
 */
public interface NavDrawerHeaderView extends ViewMvc {

    /**
     * Включить или выключить выпадающий список
     */
    void enableDropDown(boolean enabled);

    /**
     * Установим ту бизнес сущность, которая отображается
     * сейчас для пользователя
     */
    void setCurrentBusiness(Business currentBusiness);

    /**
     * Разверната ли шторка или свернута
     */
    boolean isExpanded();

    /**
     * Установим обработчик для нажатия на поле отображающее
     * текущий бизнес
     */
    void setOnUserNameClickListener(View.OnClickListener listener);

    /**
     * развернем или свернем отображение для выбора бизнес сущностей
     * с разным типом отображения
     */
    void expand(boolean expand);

    /**
     * Показать версию приложения
     */
    void setVersion(String version);
}
