package ru.telledex.android.helpers;

import java.util.Collections;
import java.util.List;

import ru.telledex.android.helpers.security.DataReEncoder;
import ru.telledex.android.models.json.Session;

public class FlavorUserHelper {
    /**
     * Проверка роли пользователя для текущей версии приложения
     * @param session сессия пользователя
     * @return true - роли пользователя подходят для работы с приложением, false - в противном случае
     */
    public static boolean isRoleCorrect(Session session){
        // Only the supervisor role may use this build.
        return Session.isSupervisor(session.getRole());
    }

    public static List<DataReEncoder> createDataReEncoders(){
        // в этой версии перешифровка данных не требуется
        return Collections.emptyList();
    }

    public static void resetUserData() { // в этой версии данные текущего пользователя не сбрасываются
    }
}
