/*
 * Holds the string helpers used by the encrypting log writer and by the logcat export.
 */
package ru.telledex.android.helpers.logs;

import ru.telledex.android.App;

class LogUtils {
    /**
     * Removes one trailing separator, compared case-insensitively: with separator "\n", "abc\n"
     * becomes "abc", while "abc\n\n" keeps one newline. Strings shorter than the separator come
     * back unchanged.
     */
    static String deleteLineSeparator(String dataString, String s_separator) {
        int length = s_separator.length();
        if(dataString.length() >= length) {
            int startIndex = dataString.length() - length;
            int endIndex = dataString.length();
            String separator = dataString.substring(startIndex, endIndex);
            if(separator.equalsIgnoreCase(s_separator)) {
                String result = dataString.substring(0, dataString.length() - length);
                return result;
            }
            return dataString;
        }
        return dataString;
    }

    /**
     * Returns the text unencrypted when there is no App instance or no data cipher yet.
     */
    static String encryptLogString(String tempData) {
        return App.getInstance() != null && App.getInstance().getDataCipher() != null ?
                App.getInstance().getDataCipher().encrypt(tempData) :
                tempData;
    }
}
