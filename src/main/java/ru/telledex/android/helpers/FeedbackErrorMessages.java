package ru.telledex.android.helpers;

import android.content.Context;

import java.net.SocketException;
import java.net.UnknownHostException;

import ru.telledex.android.R;

public class FeedbackErrorMessages {

    /**
     * @param context контекст приложения
     * @param exception исключение вызвавшее ошибку, в зависимости от исключения будут выбраны причины ошибки
     * @return строку с причиной ошибки
     */
    public static String getReasonMessage(Context context, Exception exception){
        // A null exception gets the generic message instead of failing.
        if (exception == null) {
            return context.getString(R.string.wtf_error);
        }
        // Only host lookup and socket failures are reported as connection errors; all others get
        // the generic text.
        if (exception instanceof UnknownHostException || exception instanceof SocketException){
            return context.getString(R.string.connection_error);
        } else {
            return context.getString(R.string.wtf_error);
        }
    }

    /**
     * Сообщение о неудачной попытке отправки отчета + причина ошибки
     */
    public static String getFullMessage(Context context, Exception exception){
        // Reason first, then the send-failure text, joined by ". ".
        return getReasonMessage(context, exception).concat(". ").concat(context.getString(R.string.feedback_send_error));
    }

}
