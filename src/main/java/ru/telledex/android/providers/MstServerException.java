/*
 * IOException family for server error replies that can be turned into a DefaultMstAnswer. build
 * picks the subtype. A non-empty error body becomes the message of the handled variant and is
 * parsed as JSON on request. A missing body gives a variant that builds an answer from the HTTP
 * code and reason. The private constructor limits subclasses to the nested ones.
 */
package ru.telledex.android.providers;

import java.io.IOException;

import ru.telledex.android.helpers.guava.Strings;
import ru.telledex.android.models.json.DefaultMstAnswer;

public abstract class MstServerException extends IOException {


    private MstServerException(String message) {
        super(message);
    }

    public static IOException build(String errorBody, int httpCode, String httpErrorReason) {
        if (Strings.isNullOrEmpty(errorBody))
            return new MstServerUnhandledException(httpCode, httpErrorReason);
        else
            return new MstHandledException(errorBody);
    }


    public DefaultMstAnswer getDefaultMstAnswer() {
        return getDefaultMstAnswer(DefaultMstAnswer.class);
    }

    public abstract <T extends DefaultMstAnswer> T getDefaultMstAnswer(Class<T> clazz);


    private static class MstHandledException extends MstServerException {

        MstHandledException(String errorBody) {
            super(errorBody);
        }

        @Override
        public <T extends DefaultMstAnswer> T getDefaultMstAnswer(Class<T> clazz) {
            return DefaultMstAnswer.fromJson(getMessage(), clazz);

        }
    }

    private static class MstServerUnhandledException extends MstServerException {
        private final String reasonPhrase;
        private final int statusCode;

        private MstServerUnhandledException(int statusCode, String reasonPhrase) {
            // The message reads, for example, "500 : Internal Server Error".
            super(statusCode + " : " + reasonPhrase);
            this.statusCode = statusCode;
            this.reasonPhrase = reasonPhrase;
        }

        @Override
        public <T extends DefaultMstAnswer> T getDefaultMstAnswer(Class<T> clazz) {
            // Needs a no-argument constructor on clazz; any reflection or setter failure is
            // printed and the method returns null.
            try {
                final T t = clazz.newInstance();
                t.setHTTPCode(statusCode);
                t.setStatus(reasonPhrase);
                t.setErrors(new String[]{reasonPhrase});
                return t;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }


}
