/*
 * Encrypts each string that log4j writes to the file. The layout's trailing separator is stripped
 * first and added back after encryption, so every event becomes one encrypted line.
 */
package ru.telledex.android.helpers.logs;

import java.io.Writer;

import org.apache.log4j.Layout;
import org.apache.log4j.helpers.CountingQuietWriter;
import org.apache.log4j.spi.ErrorHandler;

class MstCountingQuietWriter extends CountingQuietWriter {

    MstCountingQuietWriter(Writer writer, ErrorHandler eh) {
        super(writer, eh);
    }

    @Override
    public void write(String string) {
        string = LogUtils.deleteLineSeparator(string, Layout.LINE_SEP);
        string = LogUtils.encryptLogString(string);
        super.write(string + Layout.LINE_SEP);
    }
}
